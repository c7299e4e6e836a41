/*
 * Collects a name and id number and leaves closing to the listener. Each button hands the dialog
 * itself to the listener so it can dismiss when it chooses, for instance after checking the
 * inputs; with no listener the buttons simply dismiss. The handlers read the listener when
 * clicked, so setListener, which returns this for chaining, only has to come before the tap.
 */
package com.evveza.adreader.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.evveza.adreader.R;

/**
 * Real-name check of the game center: the player's name and id card number. Confirm hands both
 * to the listener; the listener closes the dialog.
 */
public class GCAuthRealNameDialog extends Dialog {

    public interface OnAuthListener {
        void onConfirm(Dialog dialog, String name, String idNumber);

        void onCancel(Dialog dialog);
    }

    private OnAuthListener listener;

    public GCAuthRealNameDialog(@NonNull Context context) {
        super(context);
    }

    public GCAuthRealNameDialog setListener(OnAuthListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_gc_auth_real_name);
        // Only taps outside are blocked; whether back cancels is left unchanged.
        setCanceledOnTouchOutside(false);
        EditText nameEdit = findViewById(R.id.gc_auth_name);
        EditText idEdit = findViewById(R.id.gc_auth_id_number);
        findViewById(R.id.gc_auth_confirm).setOnClickListener(v -> {
            // The trimmed values may be empty; nothing here checks them, so the listener has to.
            String name = nameEdit.getText().toString().trim();
            String idNumber = idEdit.getText().toString().trim();
            if (listener != null) {
                listener.onConfirm(this, name, idNumber);
            } else {
                dismiss();
            }
        });
        findViewById(R.id.gc_auth_cancel).setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel(this);
            } else {
                dismiss();
            }
        });
    }
}
