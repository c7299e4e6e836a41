package com.evveza.adreader.view.dlg;

import android.view.View;

import com.evveza.adreader.R;
import com.evveza.adreader.view.dlg.base.BaseDialog;

/**
 * Tells that the account signing in is being cancelled. "Abandon" runs the confirm callback (the
 * caller opens the page that abandons the cancellation), "Cancel" only closes.
 */
public class AbandonAccountDialog extends BaseDialog {

    public static final String TAG = "AbandonAccountDialog";

    public interface OnConfirm {
        void onConfirm();
    }

    private OnConfirm onConfirm;

    public static AbandonAccountDialog newInstance() {
        return new AbandonAccountDialog();
    }

    public void setOnConfirm(OnConfirm onConfirm) {
        this.onConfirm = onConfirm;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.shelf_dialog_question;
    }

    @Override
    protected void initView(View view) {
        QuestionLayout.bind(view, R.string.login_abandon_title, R.string.login_abandon_content,
                R.string.login_abandon_confirm, R.string.cancel, v -> {
                    if (onConfirm != null) {
                        onConfirm.onConfirm();
                    }
                    dismiss();
                }, v -> dismiss());
    }
}
