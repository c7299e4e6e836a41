package com.evveza.adreader.view;

import android.view.View;

import androidx.annotation.Nullable;

import java.util.HashMap;

/**
 * A stat view (YYBiTextView, YYLinearLayout, YYFrameLayout, YYImageView, YYCheckedTextView) that
 * reports its taps: setBiInfo names the event (code, id, trace, extra params); a
 * ViewClickListener gets the trace of the page the tap opens.
 */
public interface BiInfoView {

    /** The view's report event. */
    ViewBiInfo biInfo();

    void setOnClickListener(@Nullable View.OnClickListener listener);

    default void setBiInfo(String code, int id, String trace, HashMap<String, String> args) {
        biInfo().set(code, id, trace, args);
    }

    /** Reports the tap (event code, "click") and returns the trace for the page it opens. */
    default String reportClick() {
        return biInfo().reportClick();
    }

    default void setOnClickListener(ViewClickListener listener) {
        View.OnClickListener click = listener == null ? null : v -> listener.onClick(v, reportClick());
        setOnClickListener(click);
    }
}
