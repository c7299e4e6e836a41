package account;

import android.text.TextUtils;

/**
 * The signed-in account as the server sends it (login, account switch code 6, sex update, Alipay
 * bind) and as AccountHolder keeps it. Read by Gson, so the JSON keys are the field names.
 */
public class UserInfo {

    public String userId;
    private String token;
    private String sessionId;
    /** 0 unknown, 1 girl, 2 boy. */
    public int sex;
    /** The sex chosen at login: 1 girl, 2 boy, anything else unknown. */
    public int gender;
    /** 1: the account is bound to a login (not a guest); set from the bind check's is_bind. */
    public int accountFlag;
    /** 1 when a third-party login is bound to the account. */
    public int bind;
    /** 2: the account is being cancelled (login offers to abandon the cancellation). */
    private int state;
    private int alipayBindState;
    public String phone;
    /** The login reply asks the app to open the book store after signing in. */
    public boolean openBookStore;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token == null ? "" : token;
    }

    public String getSessionId() {
        return sessionId == null ? "" : sessionId;
    }

    public int getState() {
        return state;
    }

    public int getAlipayBindState() {
        return alipayBindState;
    }

    /** A bound account with a session; a guest account reads false. */
    public boolean isLoggedIn() {
        return accountFlag == 1 && !TextUtils.isEmpty(userId);
    }
}
