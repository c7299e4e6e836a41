package com.evveza.adreader.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import java.util.HashMap;

/**
 * An ImageView that reports its showing and its taps: setBiInfo names the event (code, id, trace,
 * extra params); a ViewClickListener gets the trace of the page the tap opens.
 */
public class YYImageView extends AppCompatImageView {

    private final ViewBiInfo biInfo = new ViewBiInfo();

    public YYImageView(Context context) {
        this(context, null);
    }

    public YYImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBiInfo(String code, int id, String trace, HashMap<String, String> args) {
        biInfo.set(code, id, trace, args);
    }

    /** Reports that the view is shown (event code, "show"). */
    public void reportShow() {
        biInfo.reportShow();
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
