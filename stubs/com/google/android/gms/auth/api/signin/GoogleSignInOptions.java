// Stands in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignInOptions, not
// served here): what a sign-in asks for. Own code, only the members the app calls.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    /** The default sign-in: the user's id and basic profile. */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(true, false, null);

    final boolean requestId;
    final boolean requestEmail;
    /** The server client id an id token is asked for (null: none). */
    final String serverClientId;

    private GoogleSignInOptions(boolean requestId, boolean requestEmail, String serverClientId) {
        this.requestId = requestId;
        this.requestEmail = requestEmail;
        this.serverClientId = serverClientId;
    }

    public static final class Builder {
        private boolean requestId;
        private boolean requestEmail;
        private String serverClientId;

        public Builder(GoogleSignInOptions options) {
            requestId = options.requestId;
            requestEmail = options.requestEmail;
            serverClientId = options.serverClientId;
        }

        public Builder requestId() {
            requestId = true;
            return this;
        }

        public Builder requestEmail() {
            requestEmail = true;
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(requestId, requestEmail, serverClientId);
        }
    }
}
