package com.evveza.adreader.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.evveza.common.YYHandler;

/**
 * Toasts from any thread: shown on the UI thread with the application context. duration 0 is
 * short, 1 (Toast.LENGTH_LONG) long. Empty text shows nothing.
 */
public class ToastUtil {

    private ToastUtil() {
    }

    public static void show(Context context, String text, int duration) {
        if (context == null || TextUtils.isEmpty(text)) return;
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        int length = duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        YYHandler.getInstance().runOnUi(() -> Toast.makeText(app, text, length).show());
    }

    /** show with a string resource. */
    public static void show(Context context, int textRes, int duration) {
        if (context == null) return;
        show(context, context.getString(textRes), duration);
    }

    /**
     * A web page's toast in the app's own look: type "success" leads the text with a check mark,
     * "error"/"fail" with a cross, "warning"/"warn" with "!"; any other type shows the text alone.
     */
    public static void showNative(Context context, String text, String type, int duration) {
        if (TextUtils.isEmpty(text)) return;
        String mark;
        if ("success".equalsIgnoreCase(type)) {
            mark = "\u2714 ";
        } else if ("error".equalsIgnoreCase(type) || "fail".equalsIgnoreCase(type)) {
            mark = "\u2716 ";
        } else if ("warning".equalsIgnoreCase(type) || "warn".equalsIgnoreCase(type)) {
            mark = "! ";
        } else {
            mark = "";
        }
        show(context, mark + text, duration);
    }

    public static void showToast(Context context, String text, int duration) {
        show(context, text, duration);
    }

    public static void showToast(Context context, int duration, String text) {
        show(context, text, duration);
    }
}
