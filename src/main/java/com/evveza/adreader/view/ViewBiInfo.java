package com.evveza.adreader.view;

import com.evveza.adreader.service.db.StatManager;

import java.util.HashMap;

/**
 * The report event of a stat view (YYBiTextView, YYImageView, ...): its code, id, trace and extra
 * params, reported when the view shows or is tapped.
 */
final class ViewBiInfo {
    private String code = "";
    private int id;
    private String trace = "";
    private HashMap<String, String> args = new HashMap<>();

    void set(String code, int id, String trace, HashMap<String, String> args) {
        this.code = code == null ? "" : code;
        this.id = id;
        this.trace = trace == null ? "" : trace;
        this.args = args == null ? new HashMap<>() : args;
    }

    /** Reports that the view is shown (event code, "show"). */
    void reportShow() {
        StatManager.getInstance().track(code, "show", StatManager.getInstance().buildParams(id, trace, args));
    }

    /** Reports the tap (event code, "click") and returns the trace for the page it opens. */
    String reportClick() {
        StatManager.getInstance().track(code, "click", StatManager.getInstance().buildParams(id, trace, args));
        return StatManager.getInstance().clickParams(trace, code, String.valueOf(id), args);
    }
}
