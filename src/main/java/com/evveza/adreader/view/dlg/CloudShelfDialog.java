package com.evveza.adreader.view.dlg;

import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.evveza.adreader.R;
import com.evveza.adreader.view.dlg.base.BaseDialog;

/**
 * Asks whether to sync the books of the account's cloud shelf to this shelf. "Sync" calls
 * onConfirm, "Not now" (or back) onCancel; either closes the dialog.
 */
public class CloudShelfDialog extends BaseDialog {
    public static final String TAG = "CloudShelfDialog";

    public interface CloudShelfDialogListener {
        void onCancel();

        void onConfirm();
    }

    private CloudShelfDialogListener listener;

    /** Shows the dialog on the activity; nothing when it is null or finishing. */
    public static void show(FragmentActivity activity, CloudShelfDialogListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        CloudShelfDialog dialog = new CloudShelfDialog();
        dialog.listener = listener;
        dialog.showSafely(activity.getSupportFragmentManager(), TAG);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.shelf_dialog_question;
    }

    @Override
    protected void initView(View view) {
        QuestionLayout.bind(view, R.string.shelf_dialog_cloud_title, R.string.shelf_dialog_cloud_content,
                R.string.shelf_dialog_cloud_sync, R.string.shelf_dialog_not_now, v -> {
                    if (listener != null) {
                        listener.onConfirm();
                    }
                    dismiss();
                }, v -> {
                    if (listener != null) {
                        listener.onCancel();
                    }
                    dismiss();
                });
    }

    /** Back or a touch outside counts as "Not now". */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancel();
        }
    }
}
