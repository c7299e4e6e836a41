package com.evveza.adreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

import androidx.annotation.Nullable;

import com.evveza.adreader.service.db.StatManager;

import java.util.HashMap;

/**
 * A CheckedTextView whose owner reports a tap with reportClick (the event set by setBiInfo).
 */
public class YYCheckedTextView extends CheckedTextView {

    private String biCode = "";
    private int biId;
    private String biTrace = "";
    private HashMap<String, String> biArgs = new HashMap<>();

    public YYCheckedTextView(Context context) {
        this(context, null);
    }

    public YYCheckedTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBiInfo(String code, int id, String trace, HashMap<String, String> args) {
        biCode = code == null ? "" : code;
        biId = id;
        biTrace = trace == null ? "" : trace;
        biArgs = args == null ? new HashMap<>() : args;
    }

    /** Reports the tap (event code, "click") and returns the trace for the page it opens. */
    public String reportClick() {
        StatManager.getInstance().track(biCode, "click", StatManager.getInstance().buildParams(biId, biTrace, biArgs));
        return StatManager.getInstance().clickParams(biTrace, biCode, String.valueOf(biId), biArgs);
    }
}
