/*
 * Lets UserConfigCallback tell the view that the post-login config has been stored.
 */
package com.evveza.adreader.ui.user.login2;

import com.evveza.common.ui.mvp.YLSupporter;

public interface LoginSupport extends YLSupporter {
    void onLoginDone();
}
