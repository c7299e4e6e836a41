// Stand-in for Firebase Analytics (firebase-analytics), which is not served here. Only the members
// the app calls; own code. It records nothing and sends nothing.
package com.google.firebase.analytics;

import android.content.Context;

/**
 * One instance per process, made on the first getInstance.
 */
public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }
}
