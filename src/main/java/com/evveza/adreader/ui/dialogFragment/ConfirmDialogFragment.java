/*
 * Packs the action, texts and cancelable flag into the fragment's arguments in newInstance, so
 * they survive the dialog being recreated (canRestore returns true). initView binds the question
 * layout with the clear-cache texts, then overrides the title and content with any given ones.
 * onConfirm gathers everything the later work needs before dismissing, then runs that work on a
 * high-priority background task. The result goes back to the main thread through YYHandler.
 */
package com.evveza.adreader.ui.dialogFragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evveza.adreader.R;
import com.evveza.adreader.util.CacheSizeUtil;
import com.evveza.adreader.view.dlg.QuestionLayout;
import com.evveza.adreader.view.dlg.base.BaseDialog;
import com.evveza.common.YYHandler;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;

/**
 * Asks before an action; the action is named by newInstance's first argument (ACTION_CLEAR_DATA:
 * clear the app's cache). On confirm the action runs off the main thread, then the host (the
 * parent fragment or the activity, as a Callback) hears onConfirmDone(action) on the main thread.
 * An empty title / content keeps the action's own texts.
 */
public class ConfirmDialogFragment extends BaseDialog {

    /**
     * Compared in onConfirm; any other action runs no work there, but the callback still fires.
     */
    public static final String ACTION_CLEAR_DATA = "tag_clear_data";

    /**
     * Keys of the argument Bundle written by newInstance and read in initView and onConfirm.
     */
    private static final String ARG_ACTION = "action";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CONTENT = "content";
    private static final String ARG_CANCELABLE = "cancelable";

    /** The host of the dialog, told when the confirmed action is done. */
    public interface Callback {
        void onConfirmDone(String action);
    }

    public static ConfirmDialogFragment newInstance(String action, String title, String content, boolean cancelable) {
        ConfirmDialogFragment dialog = new ConfirmDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ACTION, action);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CONTENT, content);
        args.putBoolean(ARG_CANCELABLE, cancelable);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected boolean canRestore() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.shelf_dialog_question;
    }

    @Override
    protected void initView(View view) {
        Bundle args = requireArguments();
        // When the flag is missing, the dialog stays cancelable.
        setCancelable(args.getBoolean(ARG_CANCELABLE, true));
        // The clear-cache strings are only defaults; the lines below replace the title and content
        // when non-empty ones were passed.
        QuestionLayout.bind(view, R.string.personal_clear_cache_title, R.string.personal_clear_cache_content,
                R.string.personal_confirm, R.string.personal_cancel, v -> onConfirm(), v -> dismiss());
        String title = args.getString(ARG_TITLE);
        String content = args.getString(ARG_CONTENT);
        if (!TextUtils.isEmpty(title)) {
            ((TextView) view.findViewById(R.id.shelf_dialog_title)).setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            ((TextView) view.findViewById(R.id.shelf_dialog_content)).setText(content);
        }
    }

    private void onConfirm() {
        // Action, callback and application context are all read before dismiss, so the background
        // task never needs the fragment; the application context outlives the dialog.
        String action = requireArguments().getString(ARG_ACTION);
        Callback callback = findCallback();
        Context app = requireContext().getApplicationContext();
        dismiss();
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.HIGH) {
            @Override
            public void run() {
                if (ACTION_CLEAR_DATA.equals(action)) {
                    // Runs on the background thread, so clearing the cache doesn't block the UI.
                    CacheSizeUtil.clearCache(app);
                }
                // With no host implementing Callback, the action still runs and simply nobody is
                // told.
                if (callback != null) {
                    YYHandler.getInstance().runOnUi(() -> callback.onConfirmDone(action));
                }
            }
        });
    }

    /**
     * The parent fragment wins over the activity when both implement Callback.
     */
    private Callback findCallback() {
        Fragment parent = getParentFragment();
        if (parent instanceof Callback) return (Callback) parent;
        if (getActivity() instanceof Callback) return (Callback) getActivity();
        return null;
    }
}
