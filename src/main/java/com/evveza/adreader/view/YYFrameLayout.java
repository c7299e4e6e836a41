package com.evveza.adreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

/**
 * A FrameLayout that reports its taps: setBiInfo names the event (code, id, trace, extra params);
 * a ViewClickListener gets the trace of the page the tap opens.
 */
public class YYFrameLayout extends FrameLayout {

    private final ViewBiInfo biInfo = new ViewBiInfo();

    public YYFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public YYFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBiInfo(String code, int id, String trace, HashMap<String, String> args) {
        biInfo.set(code, id, trace, args);
    }

    /** Reports the tap (event code, "click") and returns the trace for the page it opens. */
    public String reportClick() {
        return biInfo.reportClick();
    }

    public void setOnClickListener(ViewClickListener listener) {
        if (listener == null) {
            super.setOnClickListener(null);
            return;
        }
        super.setOnClickListener(v -> listener.onClick(v, reportClick()));
    }
}
