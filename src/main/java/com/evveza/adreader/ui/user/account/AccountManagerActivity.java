package com.evveza.adreader.ui.user.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.adreader.view.PersonListCellView;
import com.evveza.adreader.view.PersonListLineView;

/**
 * Account management: the account's pages given by the personal page, as rows that open them
 * (manage the account, cancel the account).
 */
public class AccountManagerActivity extends BaseActivity {

    private static final String KEY_MANAGE_URL = "account_manage_url";
    private static final String KEY_CANCEL_URL = "account_cancel_url";

    public static void start(Activity activity, String manageUrl, String cancelUrl) {
        if (activity == null) return;
        Intent intent = new Intent(activity, AccountManagerActivity.class);
        intent.putExtra(KEY_MANAGE_URL, manageUrl);
        intent.putExtra(KEY_CANCEL_URL, cancelUrl);
        activity.startActivity(intent);
    }

    private LinearLayout rows;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_activity_plain);
        findViewById(R.id.personal_plain_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.personal_plain_title)).setText(R.string.personal_account_manager);
        rows = findViewById(R.id.personal_plain_rows);
        addRow("账号管理", getIntent().getStringExtra(KEY_MANAGE_URL));
        addRow("注销账号", getIntent().getStringExtra(KEY_CANCEL_URL));
    }

    private void addRow(String title, String url) {
        if (TextUtils.isEmpty(url)) return;
        if (rows.getChildCount() > 0) {
            rows.addView(new PersonListLineView(this));
        }
        PersonListCellView cell = new PersonListCellView(this);
        cell.setTitle(title, "");
        cell.bindItem(url, () -> AppUtil2.openUrl(this, url, title, ""));
        rows.addView(cell);
    }
}
