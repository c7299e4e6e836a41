package com.evveza.common.ui.manager.dialog;

/**
 * A dialog queued on an IDialogManager. getLevel() orders the queue; when the manager lets the
 * task show, it calls performLevelSuccess(), which runs onLevelSuccess() (the task shows its
 * dialog there) and marks the task done: isSuccess() is then true.
 */
public abstract class DialogTask {
    private volatile boolean success;

    public abstract void onLevelSuccess();

    public abstract int getLevel();

    public boolean isSuccess() {
        return success;
    }

    /** Called by the manager when it is this task's turn. */
    public final void performLevelSuccess() {
        success = true;
        onLevelSuccess();
    }
}
