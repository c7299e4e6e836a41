/*
 * Shows the account rows built from intent extras. Both starters write to the same keys: start
 * fills the page urls, openAccount fills the profile text, and both fill the balances, VIP expiry,
 * VIP url and VIP state. onCreate inflates the plain list layout and then calls addRows, which a
 * subclass overrides to show its own rows in the same frame. addRow appends each cell and puts a
 * divider before every cell but the first. Rows for extras that a starter did not set are dropped,
 * because both their value and their url are empty.
 */
package com.evveza.adreader.ui.user.account;

import android.content.Context;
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
 * My account: the balances (阅币, 元宝) and the VIP state given by the personal page, and its
 * account pages (top up, details, records, VIP) as rows that open them. openAccount is the form with
 * the profile (nickname, sex, birthday) instead of the account pages. AccountManagerActivity shows
 * its rows on the same page.
 */
public class AccountActivity extends BaseActivity {

    /**
     * Extra keys shared by both starters. KEY_VIP_STATE carries vipState from start and vipType
     * from openAccount.
     */
    private static final String KEY_YY_GOLD = "yy_gold";
    private static final String KEY_GOLD = "gold";
    private static final String KEY_VIP_EXPIRE = "vip_expire";
    private static final String KEY_PAGE_URL = "account_page_url";
    private static final String KEY_DETAIL_URL = "account_detail_url";
    private static final String KEY_RECORD_URL = "account_record_url";
    private static final String KEY_VIP_URL = "vip_url";
    private static final String KEY_VIP_STATE = "vip_state";
    private static final String KEY_NICKNAME = "nickname";
    private static final String KEY_SEX = "sex";
    private static final String KEY_BIRTHDAY = "birthday";

    public static void start(Context context, String yyGold, String gold, String vipExpire, String accountPageUrl,
                             String accountDetailUrl, String accountRecordUrl, String vipUrl, int vipState) {
        // A null context starts nothing.
        if (context == null) return;
        Intent intent = new Intent(context, AccountActivity.class);
        intent.putExtra(KEY_YY_GOLD, yyGold);
        intent.putExtra(KEY_GOLD, gold);
        intent.putExtra(KEY_VIP_EXPIRE, vipExpire);
        intent.putExtra(KEY_PAGE_URL, accountPageUrl);
        intent.putExtra(KEY_DETAIL_URL, accountDetailUrl);
        intent.putExtra(KEY_RECORD_URL, accountRecordUrl);
        intent.putExtra(KEY_VIP_URL, vipUrl);
        intent.putExtra(KEY_VIP_STATE, vipState);
        context.startActivity(intent);
    }

    public static void openAccount(Context context, String yyGold, String gold, String vipExpire, String nickname,
                                   String sex, String birthday, String vipUrl, int vipType) {
        if (context == null) return;
        Intent intent = new Intent(context, AccountActivity.class);
        intent.putExtra(KEY_YY_GOLD, yyGold);
        intent.putExtra(KEY_GOLD, gold);
        intent.putExtra(KEY_VIP_EXPIRE, vipExpire);
        intent.putExtra(KEY_NICKNAME, nickname);
        intent.putExtra(KEY_SEX, sex);
        intent.putExtra(KEY_BIRTHDAY, birthday);
        intent.putExtra(KEY_VIP_URL, vipUrl);
        intent.putExtra(KEY_VIP_STATE, vipType);
        context.startActivity(intent);
    }

    /**
     * The container that addRow fills. It is set in onCreate before addRows runs, and a subclass's
     * addRows relies on that.
     */
    private LinearLayout rows;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_activity_plain);
        findViewById(R.id.personal_plain_back).setOnClickListener(v -> finish());
        rows = findViewById(R.id.personal_plain_rows);
        // Runs after setContentView and after rows is found, because addRows looks up views and
        // addRow adds to rows.
        addRows(getIntent());
    }

    /** The page's title and rows. */
    protected void addRows(Intent intent) {
        ((TextView) findViewById(R.id.personal_plain_title)).setText(R.string.personal_my_account);
        // vipState 2 is VIP (as on the personal page)
        boolean vip = intent.getIntExtra(KEY_VIP_STATE, 0) == 2;
        // May be null; the VIP row below checks for that before splitting.
        String expire = intent.getStringExtra(KEY_VIP_EXPIRE);
        addRow("阅币", intent.getStringExtra(KEY_YY_GOLD), null);
        addRow("元宝", intent.getStringExtra(KEY_GOLD), null);
        // Title and value follow the VIP state. Only a VIP with an expiry shows a date, and only
        // the text before the first space is kept, so a day-and-time value shows just its day. A
        // non-VIP gets an empty value, so its row appears only when a VIP url was passed.
        addRow(vip ? "会员续费" : "开通会员", vip && expire != null ? expire.split(" ")[0] + " 会员到期" : "",
                intent.getStringExtra(KEY_VIP_URL));
        addRow("昵称", intent.getStringExtra(KEY_NICKNAME), null);
        addRow("性别", intent.getStringExtra(KEY_SEX), null);
        addRow("生日", intent.getStringExtra(KEY_BIRTHDAY), null);
        // These three rows have an empty value, so each shows only when start passed its url.
        addRow("充值", "", intent.getStringExtra(KEY_PAGE_URL));
        addRow("账户明细", "", intent.getStringExtra(KEY_DETAIL_URL));
        addRow("消费记录", "", intent.getStringExtra(KEY_RECORD_URL));
    }

    /** A row: with a url it opens the url; without, it shows a value, and is left out when that is empty. */
    protected void addRow(String title, String value, String url) {
        // A row with neither a url nor a value is skipped, so the page urls that openAccount lacks
        // and the profile fields that start lacks leave no gap.
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(value)) return;
        // Dividers go only between rows, never above the first.
        if (rows.getChildCount() > 0) {
            rows.addView(new PersonListLineView(this));
        }
        PersonListCellView cell = new PersonListCellView(this);
        // A null value is shown as empty text, as for url-only rows.
        cell.setTitle(title, value == null ? "" : value);
        if (!TextUtils.isEmpty(url)) {
            // Only rows with a url are clickable, and the row's title also becomes the title of
            // the opened page.
            cell.bindItem(url, () -> AppUtil2.openUrl(this, url, title, ""));
        }
        rows.addView(cell);
    }
}
