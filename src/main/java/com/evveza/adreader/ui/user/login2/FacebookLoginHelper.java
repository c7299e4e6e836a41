/*
 * Wraps the Facebook SDK login flow behind a process-wide singleton. setLoginCallback initializes
 * the SDK, creates the static CallbackManager and registers a LoginCallback. logIn then opens
 * Facebook login, and the host activity must pass its onActivityResult data to
 * handleActivityResult so the manager can deliver the outcome. After a successful login,
 * fetchProfile reads id and name with a Graph "me" request and chains into fetchPictureUrl, so
 * ProfileCallback fires only after both asynchronous requests finish. Because the CallbackManager
 * is static, each setLoginCallback call replaces the one that handleActivityResult uses.
 */
package com.evveza.adreader.ui.user.login2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collections;

import org.json.JSONObject;

public class FacebookLoginHelper {

    /**
     * Receives the picture URL, or an empty string when the request fails, returns no JSON, or has
     * no data.url.
     */
    public interface AvatarCallback {
        void onAvatar(String avatarUrl);
    }

    public interface ProfileCallback {
        void onProfile(String id, String name, String headerUrl);
    }

    /**
     * Fed from the SDK's FacebookCallback; onLoginSuccess only ever receives non-null results.
     */
    public interface LoginCallback {
        void onLoginSuccess(LoginResult loginResult);

        void onCancel();

        void onError(FacebookException error);
    }

    private static FacebookLoginHelper instance;
    /**
     * Shared by every caller through static state. It stays null until setLoginCallback runs, and
     * until then handleActivityResult drops activity results.
     */
    private static CallbackManager callbackManager;

    private FacebookLoginHelper() {
    }

    /**
     * Asks the Graph picture edge for a 500x500 image. With redirect set to false the endpoint
     * answers with JSON instead of image bytes, so the URL can be read from data.url. A null or
     * empty userId sends no request, and the callback is then never called.
     */
    private void fetchPictureUrl(String userId, AvatarCallback callback) {
        boolean isInputParamsOK = userId != null && userId.length() != 0;
        if (isInputParamsOK) {
            Bundle params = new Bundle();
            params.putBoolean("redirect", false);
            params.putString("height", "500");
            params.putString("type", "normal");
            params.putString("width", "500");
            // Uses the current access token, so it relies on a login having already set one.
            GraphRequest request = new GraphRequest(
                    AccessToken.getCurrentAccessToken(),
                    "/" + userId + "/picture",
                    params,
                    HttpMethod.GET,
                    new GraphRequest.Callback() {
                        public void onCompleted(GraphResponse response) {
                            if (response == null) {
                                callback.onAvatar("");
                            } else {
                                FacebookRequestError error = response.getError();
                                if (error != null) {
                                    callback.onAvatar("");
                                } else {
                                    JSONObject responseJsonObj = response.getJSONObject();
                                    if (responseJsonObj == null) {
                                        callback.onAvatar("");
                                    } else {
                                        String url = "";
                                        // A body without a data object or a url string throws here
                                        // and leaves url empty, so the callback still runs exactly
                                        // once.
                                        try {
                                            url = responseJsonObj.getJSONObject("data").getString("url");
                                        } catch (Exception ignored) {
                                        }
                                        callback.onAvatar(url);
                                    }
                                }
                            }
                        }
                    }
            );
            request.executeAsync();
        }
    }

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two racing
     * threads from both constructing one.
     */
    public static FacebookLoginHelper getInstance() {
        if (instance == null) {
            synchronized (FacebookLoginHelper.class) {
                if (instance == null) {
                    instance = new FacebookLoginHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Requests only the public_profile permission. The result comes back through the activity's
     * onActivityResult, so setLoginCallback must have run first for it to reach a LoginCallback.
     */
    public void logIn(Activity activity) {
        LoginManager.getInstance().logInWithReadPermissions(
                activity, Collections.singletonList("public_profile"));
    }

    /**
     * loginResult must be non-null because its token is read at once. If the me request yields no
     * JSON object, the method returns and callback is never called. Otherwise a missing id or name
     * becomes an empty string via optString, and an empty id stops the chain in fetchPictureUrl,
     * again without calling callback.
     */
    public void fetchProfile(LoginResult loginResult, ProfileCallback callback) {
        GraphRequest request = GraphRequest.newMeRequest(
                loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        if (object == null) {
                            return;
                        }
                        String id = object.optString("id");
                        String name = object.optString("name");
                        fetchPictureUrl(id, new AvatarCallback() {
                            @Override
                            public void onAvatar(String avatarUrl) {
                                notifyProfile(callback, id, name, avatarUrl);
                            }
                        });
                    }

                    private void notifyProfile(ProfileCallback callback, String id, String name,
                                               String avatarUrl) {
                        callback.onProfile(id, name, avatarUrl);
                    }
                });

        // Many fields are requested, but only id and name are read from the response.
        Bundle parameters = new Bundle();
        parameters.putString("fields",
                "id,name,email,link,gender,birthday,picture,locale,updated_time,timezone,age_range,first_name,last_name");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Must be called before logIn. Each call recreates the CallbackManager and registers the
     * callback on the shared LoginManager. A null callback is accepted and drops every event; null
     * login results are dropped too.
     */
    public void setLoginCallback(Context context, LoginCallback callback) {
        // app id and client token from the manifest's meta-data (at once when already set up)
        FacebookSdk.sdkInitialize(context.getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        if (callbackManager != null) {
            LoginManager.getInstance().registerCallback(callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            if (loginResult != null) {
                                if (callback != null)
                                    callback.onLoginSuccess(loginResult);
                            }
                        }

                        @Override
                        public void onCancel() {
                            if (callback != null)
                                callback.onCancel();
                        }

                        @Override
                        public void onError(FacebookException e) {
                            if (callback != null)
                                callback.onError(e);
                        }
                    });
        }
    }

    /**
     * Host activities forward every result here; without a CallbackManager the call does nothing.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null)
            callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
