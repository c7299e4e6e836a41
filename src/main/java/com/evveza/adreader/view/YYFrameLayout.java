package com.evveza.adreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A FrameLayout that reports its taps: setBiInfo names the event (code, id, trace, extra params);
 * a ViewClickListener gets the trace of the page the tap opens.
 */
public class YYFrameLayout extends FrameLayout implements BiInfoView {

    private final ViewBiInfo biInfo = new ViewBiInfo();

    @Override
    public ViewBiInfo biInfo() {
        return biInfo;
    }

    public YYFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public YYFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
