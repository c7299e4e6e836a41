/*
 * Keeps its texts and type in fragment arguments, and the activity, callback and listener in plain
 * fields. create fills the arguments through newInstance and stores the activity that show() uses;
 * a dialog made only by newInstance has no activity, so its show() does nothing. initView reads
 * the arguments, hides cancel for the confirm-only type, wires both buttons and tells the listener
 * when the views are ready.
 */
package com.evveza.adreader.view.dlg;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evveza.adreader.R;
import com.evveza.adreader.view.dlg.base.BaseDialog;

/**
 * A question with confirm and cancel (type 1: confirm only). create(activity, callback).show()
 * asks "确定删除吗？" and calls back on confirm; newInstance(...) with a ConfirmListener is the
 * general form (DialogManager.showConfirmDialog). Empty button texts keep 确定 / 取消.
 */
public class ConfirmDialog extends BaseDialog {
    public static final String TAG = "ConfirmDialog";
    public static final int TYPE_CONFIRM_ONLY = 1;

    private static final String ARG_CONTENT = "content";
    private static final String ARG_CONFIRM = "confirm";
    private static final String ARG_CANCEL = "cancel";
    private static final String ARG_TYPE = "type";

    public interface Callback {
        void onConfirm();
    }

    public interface ConfirmListener {
        void onConfirm();

        void onCancel();

        /** The dialog's views are ready. */
        void onViewCreate();
    }

    /**
     * Set only by create; null for a dialog made by newInstance.
     */
    private Activity activity;
    private Callback callback;
    private ConfirmListener confirmListener;

    public static ConfirmDialog create(Activity activity, Callback callback) {
        // The empty button texts make initView keep the layout's own labels, and type 0 shows both
        // buttons.
        ConfirmDialog dialog = newInstance("确定删除吗？", "", "", 0);
        dialog.activity = activity;
        dialog.callback = callback;
        return dialog;
    }

    public static ConfirmDialog newInstance(String content, String confirmText, String cancelText, int type) {
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle args = new Bundle();
        args.putString(ARG_CONTENT, content);
        args.putString(ARG_CONFIRM, confirmText);
        args.putString(ARG_CANCEL, cancelText);
        args.putInt(ARG_TYPE, type);
        dialog.setArguments(args);
        return dialog;
    }

    public ConfirmDialog setConfirmListener(ConfirmListener listener) {
        this.confirmListener = listener;
        return this;
    }

    /** Shows on the activity given to create(). */
    public void show() {
        // A null activity fails the instanceof test, so nothing is shown for it, nor for a
        // finishing activity.
        if (activity instanceof FragmentActivity && !activity.isFinishing()) {
            showSafely(((FragmentActivity) activity).getSupportFragmentManager(), TAG);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_confirm;
    }

    @Override
    protected void initView(View view) {
        // Falls back to an empty Bundle, so a dialog without arguments shows empty content and
        // both buttons.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        TextView content = view.findViewById(R.id.confirm_dialog_content);
        TextView confirm = view.findViewById(R.id.confirm_dialog_ok);
        TextView cancel = view.findViewById(R.id.confirm_dialog_cancel);
        content.setText(args.getString(ARG_CONTENT, ""));
        String confirmText = args.getString(ARG_CONFIRM);
        if (!TextUtils.isEmpty(confirmText)) {
            confirm.setText(confirmText);
        }
        String cancelText = args.getString(ARG_CANCEL);
        if (!TextUtils.isEmpty(cancelText)) {
            cancel.setText(cancelText);
        }
        // Only type 1 hides cancel; any other value, 0 included, shows it.
        cancel.setVisibility(args.getInt(ARG_TYPE) == TYPE_CONFIRM_ONLY ? View.GONE : View.VISIBLE);
        confirm.setOnClickListener(v -> {
            // Dismisses before calling back; if both the callback and the listener are set, both
            // run, callback first.
            dismiss();
            if (callback != null) {
                callback.onConfirm();
            }
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
        });
        cancel.setOnClickListener(v -> {
            dismiss();
            if (confirmListener != null) {
                confirmListener.onCancel();
            }
        });
        // Runs last, after the texts and click handlers are set, so the listener sees the finished
        // views.
        if (confirmListener != null) {
            confirmListener.onViewCreate();
        }
    }
}
