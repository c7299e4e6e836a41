/*
 * Sends a social-login identity to the app server. Each method packs one provider's user id, name
 * and avatar URL into a form map and posts it asynchronously through ApiEngine, with the reply
 * going to the given ApiListener. The same map is used both to build the URL through ActionUrl and
 * as the form body.
 */
package com.evveza.adreader.ui.user.login2;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.ui.mvp.YLModel;

import java.util.HashMap;

public class LoginModel extends YLModel<LoginPresenter> {

    /**
     * Matches the request code that NewLoginActivity checks in onActivityResult before handing the
     * Google task to the presenter.
     */
    public static final int REQUEST_CODE_GOOGLE_SIGN_IN = 201;
    public GoogleSignInClient googleSignInClient;

    /**
     * Null arguments go into the map as null values, which HashMap accepts.
     */
    public void loginFacebook(Context context, String facebookUserId, String facebookUserName,
                              String facebookUserHeadImgUrl,
                              ApiListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("facebookUserId", facebookUserId);
        params.put("facebookUserName", facebookUserName);
        params.put("facebookUserHeadImgUrl", facebookUserHeadImgUrl);
        ApiEngine.postFormASync(context, ActionUrl.getUrl(context, 120, params),
                params, listener, null, true);
    }

    public void loginGoogle(Context context, String googleUserId, String googleUserName,
                            String googleUserHeadImgUrl,
                            ApiListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("googleUserId", googleUserId);
        params.put("googleUserName", googleUserName);
        params.put("googleUserHeadImgUrl", googleUserHeadImgUrl);
        ApiEngine.postFormASync(context, ActionUrl.getUrl(context, 119, params),
                params, listener, null, true);
    }

}
