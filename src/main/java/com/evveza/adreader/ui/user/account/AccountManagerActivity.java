package com.evveza.adreader.ui.user.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.evveza.adreader.R;

/**
 * Account management: the account's pages given by the personal page, as rows that open them
 * (manage the account, cancel the account), on AccountActivity's page.
 */
public class AccountManagerActivity extends AccountActivity {

    private static final String KEY_MANAGE_URL = "account_manage_url";
    private static final String KEY_CANCEL_URL = "account_cancel_url";

    public static void start(Activity activity, String manageUrl, String cancelUrl) {
        if (activity == null) return;
        Intent intent = new Intent(activity, AccountManagerActivity.class);
        intent.putExtra(KEY_MANAGE_URL, manageUrl);
        intent.putExtra(KEY_CANCEL_URL, cancelUrl);
        activity.startActivity(intent);
    }

    @Override
    protected void addRows(Intent intent) {
        ((TextView) findViewById(R.id.personal_plain_title)).setText(R.string.personal_account_manager);
        addRow("账号管理", "", intent.getStringExtra(KEY_MANAGE_URL));
        addRow("注销账号", "", intent.getStringExtra(KEY_CANCEL_URL));
    }
}
