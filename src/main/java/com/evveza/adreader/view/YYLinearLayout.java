package com.evveza.adreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * A LinearLayout that reports its taps: setBiInfo names the event (code, id, trace, extra
 * params); a ViewClickListener gets the trace of the page the tap opens.
 */
public class YYLinearLayout extends LinearLayout implements BiInfoView {

    private final ViewBiInfo biInfo = new ViewBiInfo();

    @Override
    public ViewBiInfo biInfo() {
        return biInfo;
    }

    public YYLinearLayout(Context context) {
        this(context, null);
    }

    public YYLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
