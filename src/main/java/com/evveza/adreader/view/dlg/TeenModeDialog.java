package com.evveza.adreader.view.dlg;

import android.view.View;

import com.evveza.adreader.R;
import com.evveza.adreader.view.dlg.base.BaseDialog;

/**
 * The teen-mode notice shown on the personal page (at most teenCfg.times a day): what the mode
 * is for; both buttons close it.
 */
public class TeenModeDialog extends BaseDialog {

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
        QuestionLayout.bind(view, R.string.personal_teen_title, R.string.personal_teen_content,
                R.string.personal_teen_known, R.string.personal_cancel, v -> dismiss(), v -> dismiss());
    }
}
