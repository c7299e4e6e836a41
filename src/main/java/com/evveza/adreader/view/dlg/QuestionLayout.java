package com.evveza.adreader.view.dlg;

import android.view.View;
import android.widget.TextView;

import com.evveza.adreader.R;

/**
 * The shelf's question dialogs share one layout (shelf_dialog_question): a title, a text and two
 * buttons.
 */
public final class QuestionLayout {

    private QuestionLayout() {
    }

    /** Fills the layout's texts (string resources) and hands its buttons' taps on. */
    public static void bind(View view, int title, int content, int confirmText, int cancelText,
                            View.OnClickListener onConfirm, View.OnClickListener onCancel) {
        ((TextView) view.findViewById(R.id.shelf_dialog_title)).setText(title);
        ((TextView) view.findViewById(R.id.shelf_dialog_content)).setText(content);
        TextView confirm = view.findViewById(R.id.shelf_dialog_confirm);
        TextView cancel = view.findViewById(R.id.shelf_dialog_cancel);
        confirm.setText(confirmText);
        cancel.setText(cancelText);
        confirm.setOnClickListener(onConfirm);
        cancel.setOnClickListener(onCancel);
    }
}
