/*
 * Empty final class with no members, fields or behavior.
 */
package com.evveza.adreader.ui.main;

public final class MainDialogStub {
}
