// Stand-in for Firebase's FirebaseApp (firebase-common), which is not served here. Only the
// members the app calls; own code.
package com.google.firebase;

import android.content.Context;

/**
 * The default Firebase app of the process. initializeApp creates it once and returns it; later
 * calls return the same one.
 */
public class FirebaseApp {
    private static FirebaseApp defaultApp;

    private FirebaseApp() {
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            defaultApp = new FirebaseApp();
        }
        return defaultApp;
    }
}
