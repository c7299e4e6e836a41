package com.evveza.adreader.ui.main.welfare;

import android.content.Context;

import com.evveza.common.Result;

/**
 * The screen hosting the welfare page, told of the page's results.
 */
public interface WelfareCallback {
    Context getContext();

    void onResult(Result result);
}
