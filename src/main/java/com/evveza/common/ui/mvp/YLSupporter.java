package com.evveza.common.ui.mvp;

import android.content.Context;

/**
 * A screen that a YL helper works for: it gives the helper its context (null once gone).
 */
public interface YLSupporter {
    Context getContext();
}
