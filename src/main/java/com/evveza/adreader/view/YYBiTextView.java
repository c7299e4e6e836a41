package com.evveza.adreader.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.HashMap;

/**
 * A TextView that reports its taps: setBiInfo names the event (code, id, trace, extra params);
 * a ViewClickListener gets the trace of the page the tap opens.
 */
public class YYBiTextView extends AppCompatTextView {

    private final ViewBiInfo biInfo = new ViewBiInfo();

    public YYBiTextView(Context context) {
        this(context, null);
    }

    public YYBiTextView(Context context, @Nullable AttributeSet attrs) {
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
