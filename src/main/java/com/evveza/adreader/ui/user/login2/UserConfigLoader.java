/*
 * Starts the reading-task config request for a login view, and skips it when the view reports no
 * context, as a destroyed NewLoginActivity does.
 */
package com.evveza.adreader.ui.user.login2;

import com.evveza.adreader.service.api.ReadApi;

public final class UserConfigLoader {

    public static void loadUserConfig(LoginSupport view) {
        if (view.getContext() != null) {
            ReadApi.instance().getUserReadTaskConfig(new UserConfigCallback(view));
        }
    }
}
