// Stands in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignInClient, not
// served here): the sign-in intent for the options, and sign-out.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

    /** The action of the sign-in intent (the account picker, which is not rebuilt here). */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /** The intent to start for a result; the result comes back to getSignedInAccountFromIntent. */
    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN)
                .putExtra("serverClientId", options.serverClientId)
                .putExtra("requestEmail", options.requestEmail);
    }

    /** Forgets the signed-in account; the task completes at once. */
    public Task<Void> signOut() {
        GoogleSignIn.lastAccount = null;
        return Task.success(null);
    }
}
