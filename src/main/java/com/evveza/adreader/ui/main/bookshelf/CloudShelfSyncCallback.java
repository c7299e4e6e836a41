package com.evveza.adreader.ui.main.bookshelf;

import com.evveza.adreader.view.dlg.CloudShelfDialog;

/**
 * Turns the cloud shelf dialog's buttons into calls on the task's fragment.
 */
class CloudShelfSyncCallback implements CloudShelfDialog.CloudShelfDialogListener {
    final CloudShelfSyncTask syncTask;

    CloudShelfSyncCallback(CloudShelfSyncTask syncTask) {
        this.syncTask = syncTask;
    }

    @Override
    public void onCancel() {
        syncTask.fragment.onCloudShelfCancel();
    }

    @Override
    public void onConfirm() {
        // The four merge steps run in this fixed order; only the merge step receives the task's
        // data.
        syncTask.fragment.beforeMergeCloudShelf();
        syncTask.fragment.prepareMergeCloudShelf();
        syncTask.fragment.mergeCloudShelf(syncTask.getData());
        syncTask.fragment.afterMergeCloudShelf();
    }
}
