package account;

import android.content.Context;
import android.text.TextUtils;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.common.database.DefaultKV;

/**
 * Holds the signed-in account: kept in memory and as JSON in the app's key-value store, so it
 * lasts across starts. Reached as instance, INSTANCE or Companion (one object).
 */
public class AccountHolder {

    public static final AccountHolder instance = new AccountHolder();
    public static final AccountHolder INSTANCE = instance;
    public static final AccountHolder Companion = instance;

    private static final String userInfoKey = "account_user_info";

    private UserInfo userInfo;
    private boolean loaded;

    private AccountHolder() {
    }

    /** The account, or null when none has been saved. */
    public UserInfo getUserInfo() {
        return getUserInfo(EvveZaApplication.getContext());
    }

    public synchronized UserInfo getUserInfo(Context context) {
        if (!loaded) {
            // DefaultKV with the caller's context makes sure the store is open.
            String json = DefaultKV.getInstance(context).getValue(userInfoKey, "");
            userInfo = TextUtils.isEmpty(json) ? null : AppUtil2.fromJson(json, UserInfo.class);
            loaded = true;
        }
        return userInfo;
    }

    /** Replaces the account in memory and in the store; null removes it. */
    public synchronized void saveUserInfo(UserInfo info) {
        userInfo = info;
        loaded = true;
        DefaultKV kv = DefaultKV.getInstance(EvveZaApplication.getContext());
        if (info == null) {
            kv.remove(userInfoKey);
        } else {
            kv.putValue(userInfoKey, AppUtil2.toJson(info));
        }
    }

    public void setUserInfo(UserInfo info) {
        saveUserInfo(info);
    }

    public void updateUserInfo(UserInfo info) {
        saveUserInfo(info);
    }

    public void setUserSync(UserInfo info) {
        saveUserInfo(info);
    }
}
