package com.evveza.data.conf;

import com.evveza.adreader.util.AppUtil2;

/**
 * The user's flags of the com.lrz.multi store: whether the home-screen widget's award has been
 * received. Kept in the key-value store.
 */
public class UserConfig {

    private static final String widgetAwardReceivedKey = "widget_award_received";

    public boolean isWidgetAwardReceived() {
        return AppUtil2.getBoolean(widgetAwardReceivedKey, false);
    }

    public void setWidgetAwardReceived(boolean received) {
        AppUtil2.putBoolean(widgetAwardReceivedKey, received);
    }
}
