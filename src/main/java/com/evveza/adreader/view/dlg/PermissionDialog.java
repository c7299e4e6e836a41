package com.evveza.adreader.view.dlg;

import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;

import com.evveza.adreader.R;
import com.evveza.adreader.view.dlg.base.BaseDialog;

/**
 * Tells that the storage permission was refused. "Go to settings" calls onConfirm (the caller
 * opens the app's settings), "Cancel" (or back) onCancel; either closes the dialog.
 */
public class PermissionDialog extends BaseDialog {

    public interface Listener {
        void onCancel();

        void onConfirm();
    }

    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.shelf_dialog_question;
    }

    @Override
    protected void initView(View view) {
        // The listener runs before the dismiss, while getActivity() still answers.
        QuestionLayout.bind(view, R.string.shelf_dialog_permission_title, R.string.shelf_dialog_permission_content,
                R.string.shelf_dialog_permission_settings, R.string.cancel, v -> {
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

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancel();
        }
    }
}
