package com.evveza.common.toast;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.evveza.common.YYHandler;

/**
 * Toasts of the common layer, from any thread (shown on the UI thread with the application
 * context). duration 0 short, 1 long; center puts the toast in the middle of the screen instead
 * of the default place. Empty text shows nothing.
 */
public class YYToast {

    private YYToast() {
    }

    public static void showToast(Context context, String text, int duration, boolean center) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        int length = duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        YYHandler.getInstance().runOnUi(() -> {
            Toast toast = Toast.makeText(app, text, length);
            if (center) {
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
            toast.show();
        });
    }
}
