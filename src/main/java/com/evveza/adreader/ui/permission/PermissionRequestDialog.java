package com.evveza.adreader.ui.permission;

import android.content.DialogInterface;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.evveza.adreader.R;
import com.evveza.adreader.view.dlg.QuestionLayout;
import com.evveza.adreader.view.dlg.base.BaseDialog;

import java.util.Map;

/**
 * Explains a permission request (a template such as SDCardTemp) before the system asks. "Allow"
 * asks for the template's permissions, "Not now" (or back) refuses; then the dialog closes and
 * the dismiss listener hears whether all were granted.
 */
public class PermissionRequestDialog extends BaseDialog {
    public static final String TAG = "PermissionRequestDialog";

    public interface OnDismissListener {
        void onDismiss(boolean success);
    }

    private SDCardTemp temp;
    private OnDismissListener onDismissListener;
    /** The listener hears one answer only. */
    private boolean answered;

    // Registered while the fragment is made, as the Activity Result API requires.
    private final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(), this::onPermissionResult);

    public static PermissionRequestDialog showDialog(SDCardTemp temp, FragmentManager fm) {
        PermissionRequestDialog dialog = new PermissionRequestDialog();
        dialog.temp = temp;
        dialog.showSafely(fm, TAG);
        return dialog;
    }

    public PermissionRequestDialog setOnDismissListener(OnDismissListener l) {
        this.onDismissListener = l;
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.shelf_dialog_question;
    }

    @Override
    protected void initView(View view) {
        if (temp == null) {
            temp = new SDCardTemp();
        }
        QuestionLayout.bind(view, temp.getTitleRes(), temp.getContentRes(), R.string.shelf_dialog_allow,
                R.string.shelf_dialog_not_now, v -> permissionLauncher.launch(temp.getPermissions()), v -> finish(false));
    }

    private void onPermissionResult(Map<String, Boolean> result) {
        finish(result != null && !result.isEmpty() && !result.containsValue(Boolean.FALSE));
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        finish(false);
    }

    private void finish(boolean success) {
        dismiss();
        if (answered) {
            return;
        }
        answered = true;
        if (onDismissListener != null) {
            onDismissListener.onDismiss(success);
        }
    }
}
