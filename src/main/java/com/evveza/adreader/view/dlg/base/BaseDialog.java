package com.evveza.adreader.view.dlg.base;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Base of the app's fragment dialogs: the content is getLayoutId(), set up in initView, on a
 * clear window 300dp wide. dismiss() may be called at any time (also after the state was saved).
 * A dialog brought back by the system without its listeners closes itself.
 */
public abstract class BaseDialog extends DialogFragment {

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    /** False when the dialog lost what it needs (e.g. listeners) on being recreated. */
    protected boolean canRestore() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && !canRestore()) {
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            int width = (int) (300 * getResources().getDisplayMetrics().density);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Shows the dialog unless the manager's state is already saved. */
    public void showSafely(FragmentManager fm, String tag) {
        if (fm == null || fm.isStateSaved() || fm.isDestroyed()) {
            return;
        }
        show(fm, tag);
    }

    @Override
    public void dismiss() {
        if (!isAdded()) {
            return;
        }
        dismissAllowingStateLoss();
    }
}
