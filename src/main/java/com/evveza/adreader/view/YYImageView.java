package com.evveza.adreader.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.evveza.adreader.service.db.StatManager;

import java.util.HashMap;

/**
 * An ImageView that reports its showing and its taps: setBiInfo names the event (code, id, trace,
 * extra params); a ViewClickListener gets the trace of the page the tap opens.
 */
public class YYImageView extends AppCompatImageView {

    private String biCode = "";
    private int biId;
    private String biTrace = "";
    private HashMap<String, String> biArgs = new HashMap<>();

    public YYImageView(Context context) {
        this(context, null);
    }

    public YYImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBiInfo(String code, int id, String trace, HashMap<String, String> args) {
        biCode = code == null ? "" : code;
        biId = id;
        biTrace = trace == null ? "" : trace;
        biArgs = args == null ? new HashMap<>() : args;
    }

    /** Reports that the view is shown (event code, "show"). */
    public void reportShow() {
        StatManager.getInstance().track(biCode, "show", StatManager.getInstance().buildParams(biId, biTrace, biArgs));
    }

    /** Reports the tap (event code, "click") and returns the trace for the page it opens. */
    public String reportClick() {
        StatManager.getInstance().track(biCode, "click", StatManager.getInstance().buildParams(biId, biTrace, biArgs));
        return StatManager.getInstance().clickParams(biTrace, biCode, String.valueOf(biId), biArgs);
    }

    public void setOnClickListener(ViewClickListener listener) {
        if (listener == null) {
            super.setOnClickListener(null);
            return;
        }
        super.setOnClickListener(v -> listener.onClick(v, reportClick()));
    }
}
