/*
 * Declares a view that can show and hide a pro dialog.
 */
package com.evveza.adreader.ui.main;

public interface ProDialogView {

    void showProDialog();

    void hideProDialog();
}
