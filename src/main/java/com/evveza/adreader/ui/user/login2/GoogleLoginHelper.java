/*
 * Static helpers around Google Sign-In. startSignIn checks Play services, builds options that
 * request an ID token for the given client id plus the email, and launches the sign-in screen for
 * a result under the caller's request code. The account must then be read from that activity
 * result. signOut builds the same options to get a matching client and signs it out.
 */
package com.evveza.adreader.ui.user.login2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class GoogleLoginHelper {

    private static final String TAG = "f";

    /**
     * The context must be an Activity, since it is cast for the completion listener, and that
     * listener does nothing.
     */
    public static void signOut(Context context, String clientId) {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(clientId)
                .requestEmail()
                .build();
        GoogleSignIn.getClient(context, gso).signOut()
                .addOnCompleteListener((Activity) context, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {

                    }
                });
    }

    public static void startSignIn(Activity activity, String clientID, int requestCode) {
        // Any value other than 0 (ConnectionResult.SUCCESS) ends the method silently: no sign-in
        // starts and the caller gets no result.
        int result = com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
        if (result != 0) {
            return;
        }
        Log.e("我的消息", "initGoogle: ---- 支持google服务");
        GoogleSignInOptions signInOptions =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(clientID)
                        .requestEmail()
                        .build();
        GoogleSignInClient signInClient = GoogleSignIn.getClient(activity, signInOptions);
        Intent signInIntent = signInClient.getSignInIntent();
        // NewLoginActivity reads this result under request code 201.
        activity.startActivityForResult(signInIntent, requestCode);
    }
}
