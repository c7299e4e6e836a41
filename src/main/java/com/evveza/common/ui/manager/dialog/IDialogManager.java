package com.evveza.common.ui.manager.dialog;

/**
 * A screen that queues the dialogs its pages want to show, so that only one shows at a time.
 * Pages post a task when the dialog is due and remove it when they are hidden.
 */
public interface IDialogManager {
    void postDialog(DialogTask task);

    void removeDialog(DialogTask task);
}
