package com.evveza.adreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

import androidx.annotation.Nullable;

import java.util.HashMap;

/**
 * A CheckedTextView whose owner reports a tap with reportClick (the event set by setBiInfo).
 */
public class YYCheckedTextView extends CheckedTextView {

    private final ViewBiInfo biInfo = new ViewBiInfo();

    public YYCheckedTextView(Context context) {
        this(context, null);
    }

    public YYCheckedTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBiInfo(String code, int id, String trace, HashMap<String, String> args) {
        biInfo.set(code, id, trace, args);
    }

    /** Reports the tap (event code, "click") and returns the trace for the page it opens. */
    public String reportClick() {
        return biInfo.reportClick();
    }
}
