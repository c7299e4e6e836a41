// Stands in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignIn, not served
// here). No Google account is reached: the account picker is not rebuilt, and the sign-in answers
// with an account made from its input, the result intent handed back to onActivityResult: its
// extras id, displayName and photoUrl (as the picker would fill them). No result intent is a
// cancelled sign-in; a result without an id is a failed one.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {

    /** GoogleSignInStatusCodes: the user backed out of the picker / the sign-in failed. */
    static final int SIGN_IN_CANCELLED = 12501;
    static final int SIGN_IN_FAILED = 12500;

    /** The account of the last successful sign-in (null after signOut). */
    static GoogleSignInAccount lastAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Task.cancelled(new ApiException(SIGN_IN_CANCELLED, "sign in cancelled"));
        }
        String id = data.getStringExtra("id");
        if (TextUtils.isEmpty(id)) {
            return Task.failure(new ApiException(SIGN_IN_FAILED, "sign in failed"));
        }
        String photo = data.getStringExtra("photoUrl");
        lastAccount = new GoogleSignInAccount(id, data.getStringExtra("displayName"),
                TextUtils.isEmpty(photo) ? null : Uri.parse(photo));
        return Task.success(lastAccount);
    }
}
