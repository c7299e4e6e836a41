/*
 * Applies a login result for any LoginResultHandler. A user in state 2 is sent to the
 * account-cancel web page, through a confirm dialog when the context can host fragments. Any other
 * user becomes the active account: the app is notified over EventBus, the book store may open, and
 * the handler is told login is complete. Non-null results are then tracked, and unless the early
 * return is taken, the VIP info request is sent last, even for a null user.
 */
package com.evveza.adreader.ui.user.login2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.analytics.LoginAnalytics;
import com.evveza.adreader.service.api.UserApi;
import com.evveza.adreader.service.db.AppSettingsStore;
import com.evveza.adreader.service.db.StatManager;
import com.evveza.adreader.ui.main.bookstore.second.SecondBookStoreActivity;
import com.evveza.adreader.util.cache.CacheManager;
import com.evveza.adreader.util.JsonUtil;
import com.evveza.adreader.view.dlg.AbandonAccountDialog;
import com.evveza.common.eventbus.BusBooleanEvent;
import com.evveza.common.eventbus.BusStringEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import account.UserInfo;
import personaldata.PersonalInfo;

public final class LoginSuccessHandler {

    /**
     * Note: UserInfo可能为null
     */
    public static void handleLoginResult(LoginResultHandler handler, UserInfo userInfo, int registerWay) {
        if (userInfo != null) {
            Context context = handler.getContext();
            // A destroyed activity returns null from getContext, so the application context is
            // used instead.
            if (context == null) context = EvveZaApplication.getInstance();
            if (userInfo.getState() == 2) {
                PersonalInfo.Urls urlConfig = CacheManager.getInstance().getPersonalInfo();
                // With no cached URL config the method returns here, which also skips the
                // statistics and the VIP info request.
                if (urlConfig == null) {
                    return;
                }
                if (context instanceof FragmentActivity) {
                    AbandonAccountDialog dialog = AbandonAccountDialog.newInstance();
                    // The lambda needs an effectively final copy because context may have been
                    // reassigned above.
                    Context finalContext = context;
                    // The user id is appended as a query value; for example, user 42 gives
                    // accountCancelUrl + "?abandonUserId=42".
                    dialog.setOnConfirm(() -> JsonUtil.openWebPage(finalContext,
                            urlConfig.accountCancelUrl + "?abandonUserId=" + userInfo.userId,
                            "放弃账号注销", "", "35-2-2"));
                    dialog.show(((FragmentActivity) context).getSupportFragmentManager(), AbandonAccountDialog.TAG);
                } else {
                    JsonUtil.openWebPage(context, urlConfig.accountCancelUrl + "?abandonUserId=" + userInfo.userId,
                            "放弃账号注销", "", "35-2-2");
                }
            } else {
                AppSettingsStore.switchAccount(userInfo, LoginAnalytics.fromLoginType(registerWay));
                EventBus.getDefault().post(new BusStringEvent(1003, userInfo.getToken()));
                Boolean enabled;
                // The assignment inside the argument makes both boolean events carry the same TRUE
                // value.
                EventBus.getDefault().post(new BusBooleanEvent(102, enabled = Boolean.TRUE));
                EventBus.getDefault().post(new BusBooleanEvent(1001, enabled));
                if (userInfo.openBookStore) {
                    Intent intent = new Intent(context, SecondBookStoreActivity.class);
                    // Starting an activity from a non-Activity context, such as the application
                    // fallback, requires FLAG_ACTIVITY_NEW_TASK.
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }
                // Reached only on this branch, so for a state 2 user the handler's screen is not
                // closed here.
                handler.onLoginComplete();
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("userId", userInfo.getUserId());
            params.put("state", String.valueOf(userInfo.getState()));
            params.put("isBind", String.valueOf(userInfo.bind));
            params.put("type", String.valueOf(registerWay));
            // getTrace supplies the routing trace, which is empty when none was passed.
            Map<String, Object> map = StatManager.getInstance().buildParams(0, handler.getTrace(), params);
            StatManager.getInstance().track("35-1-11", "show", map);
        }
        UserApi.instance().getUserVipInfo(EvveZaApplication.getContext(), 0, null);
    }
}
