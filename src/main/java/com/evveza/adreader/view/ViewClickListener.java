package com.evveza.adreader.view;

import android.view.View;

/**
 * A tap on one of the stat views (YYBiTextView, YYFrameLayout): the view and the trace of the
 * page the tap opens (after the tap was reported).
 */
public interface ViewClickListener {
    void onClick(View view, String trace);
}
