package com.evveza.adreader.ui.dialogFragment;

import android.content.Context;
import android.provider.Settings;
import android.view.View;

import com.evveza.adreader.R;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.adreader.view.dlg.QuestionLayout;
import com.evveza.adreader.view.dlg.base.BaseDialog;
import com.evveza.common.database.DefaultKV;

/**
 * Asks to turn on update notifications for the books on the shelf. "Turn on" stores the user's
 * consent (key_user_agree_push) and, while the app's notifications are off, opens their system
 * settings; "Later" only closes.
 */
public class PushGuideDialog extends BaseDialog {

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
        QuestionLayout.bind(view, R.string.shelf_dialog_push_title, R.string.shelf_dialog_push_content,
                R.string.shelf_dialog_push_on, R.string.shelf_dialog_push_later, v -> onTurnOn(), v -> dismiss());
    }

    private void onTurnOn() {
        Context context = getContext();
        if (context != null) {
            DefaultKV.getInstance(context).putValue("key_user_agree_push", Boolean.TRUE);
            if (!AppUtil2.isNotificationEnabled(context) && getActivity() != null) {
                // the notification page gets the package as EXTRA_APP_PACKAGE
                AppUtil2.openSettings(getActivity(), Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            }
        }
        dismiss();
    }
}
