/*
 * Declares callbacks to show and hide loading, refresh, and report user visibility.
 */
package com.evveza.adreader.ui.main;

public interface MainLifecycleCallback {

    void showLoading();

    void hideLoading();

    void refresh();

    boolean isVisibleToUser();
}
