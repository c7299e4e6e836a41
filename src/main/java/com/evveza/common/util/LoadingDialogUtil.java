/*
 * Keeps at most one cached Dialog per Activity in a weak-keyed map. showLoading builds the dialog
 * on its first call for an activity, and on every call sets the message and shows the dialog.
 * hideLoading removes the entry and dismisses the dialog, so the next showLoading for that
 * activity builds a new one.
 */
package com.evveza.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * One loading dialog per activity: a spinner with a message ("切换中..."), shown until
 * hideLoading. It cannot be closed by the user.
 */
public final class LoadingDialogUtil {

    /**
     * A WeakHashMap with no locking. An entry lives from the first showLoading for an activity
     * until hideLoading removes it.
     */
    private static final Map<Activity, Dialog> dialogs = new WeakHashMap<>();

    private LoadingDialogUtil() {
    }

    public static void showLoading(Activity activity, String message) {
        // A finishing activity gets no new dialog and no re-shown one.
        if (activity == null || activity.isFinishing()) return;
        Dialog dialog = dialogs.get(activity);
        if (dialog == null) {
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            // Example: at density 2.0 the padding is (int)(20 * 2.0) = 40 px on each side.
            float density = activity.getResources().getDisplayMetrics().density;
            LinearLayout content = new LinearLayout(activity);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER);
            int padding = (int) (20 * density);
            content.setPadding(padding, padding, padding, padding);
            // ARGB black with alpha 0xCC (204 of 255), so the content box is mostly opaque.
            content.setBackgroundColor(0xCC000000);
            content.addView(new ProgressBar(activity));
            TextView text = new TextView(activity);
            text.setTextColor(Color.WHITE);
            // The id lets each later showLoading find this TextView with findViewById and change
            // the message.
            text.setId(android.R.id.message);
            content.addView(text);
            dialog.setContentView(content);
            if (dialog.getWindow() != null) {
                // Clears the default window background so only the translucent content box shows.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialogs.put(activity, dialog);
        }
        TextView text = dialog.findViewById(android.R.id.message);
        text.setText(message);
        // A null or empty message hides the text and leaves the spinner alone.
        text.setVisibility(TextUtils.isEmpty(message) ? android.view.View.GONE : android.view.View.VISIBLE);
        // Showing is skipped when the dialog is already up, so repeated calls only update the
        // text.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void hideLoading(Activity activity) {
        if (activity == null) return;
        // The entry is removed even when the dialog is not showing. With no entry, nothing
        // happens.
        Dialog dialog = dialogs.remove(activity);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
