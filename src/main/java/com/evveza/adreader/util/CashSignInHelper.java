package com.evveza.adreader.util;

import com.evveza.adreader.activity.NewUserRaffleActivity;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.service.db.AppSettingsStore;
import com.evveza.adreader.service.db.StatManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * The new user's daily cash draw (the raffle of the app info): once a day, while today's draw is
 * open, the draw page is shown to the user.
 */
public final class CashSignInHelper {

    private CashSignInHelper() {
    }

    /**
     * Shows the draw page when today's draw is open and it was not shown today. from: the screen
     * asking (1 the shelf). True when it was shown.
     */
    public static boolean tryShowSignIn(BaseActivity activity, int from) {
        if (activity == null || activity.isFinishing() || !AdDelayHelper.getInstance().isRaffleOpenToday()) {
            return false;
        }
        long shown = AppSettingsStore.getRaffleShowTime();
        if (shown > 0 && AppUtil.TimeFormatter.isToday(
                new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(shown)))) {
            return false;
        }
        AppSettingsStore.setRaffleShowTime();
        HashMap<String, String> args = new HashMap<>();
        args.put("from", String.valueOf(from));
        StatManager.getInstance().track("70-1-1", "show", StatManager.getInstance().buildParams(0, "", args));
        AppUtil2.startActivity(activity, NewUserRaffleActivity.class);
        return true;
    }
}
