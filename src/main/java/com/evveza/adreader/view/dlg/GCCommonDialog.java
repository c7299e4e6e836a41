/*
 * Has a single confirm button; a tap hands the dialog to the listener, which decides whether to
 * dismiss, and with no listener it just dismisses. setListener returns this so it can be chained
 * before show.
 */
package com.evveza.adreader.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;

import com.evveza.adreader.R;

/**
 * The game center's notice that the real-name check passed, with one confirm button; the
 * listener closes it.
 */
public class GCCommonDialog extends Dialog {

    public interface OnConfirmListener {
        void onConfirm(Dialog dialog);
    }

    private OnConfirmListener listener;

    public GCCommonDialog(@NonNull Context context) {
        super(context);
    }

    public GCCommonDialog setListener(OnConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_gc_common);
        // The listener is read at tap time, so it can still be set after the dialog is shown.
        findViewById(R.id.gc_common_confirm).setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm(this);
            } else {
                dismiss();
            }
        });
    }
}
