package com.evveza.adreader.service.analytics;

import android.text.TextUtils;
import android.widget.Toast;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.common.YYHandler;

/**
 * Takes the task text that a valid-time report answers with: the welfare page reloads on its next
 * show, a listener gets the text, and with showTip the text is shown as a toast.
 */
public final class ValidTaskHandler {

    public interface TaskListener {
        void onTask(String content);
    }

    private ValidTaskHandler() {
    }

    public static void handle(String content, TaskListener listener, boolean showTip) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        EvveZaApplication.isWelfareNeedRefresh = true;
        if (listener != null) {
            listener.onTask(content);
        }
        if (showTip) {
            YYHandler.getInstance().runOnUi(() ->
                    Toast.makeText(EvveZaApplication.getContext(), content, Toast.LENGTH_SHORT).show());
        }
    }
}
