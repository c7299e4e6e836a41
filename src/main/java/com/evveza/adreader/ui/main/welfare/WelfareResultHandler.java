package com.evveza.adreader.ui.main.welfare;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.common.Result;

/**
 * A result from the welfare page means its tasks changed: the page reloads on its next show.
 */
public final class WelfareResultHandler {

    private WelfareResultHandler() {
    }

    public static void handleResult(WelfareCallback callback, Result result) {
        if (callback == null || result == null) {
            return;
        }
        EvveZaApplication.isWelfareNeedRefresh = true;
    }
}
