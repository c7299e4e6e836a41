// Stands in for AnyThink/TopOn's debugger (com.anythink.debug.api.ATDebuggerUITest), not served
// here: a plain dialog naming the initialised app. Own code, only the members the app calls.
package com.anythink.debug.api;

import android.app.AlertDialog;
import android.content.Context;

import com.anythink.core.api.ATSDK;

public class ATDebuggerUITest {

    private ATDebuggerUITest() {
    }

    public static void showDebuggerUI(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("TopOn Debugger")
                .setMessage("App id: " + ATSDK.getAppId())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
