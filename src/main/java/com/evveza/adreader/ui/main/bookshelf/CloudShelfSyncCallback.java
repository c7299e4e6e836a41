/*
 * Reacts to the cloud shelf dialog by calling back into the fragment held by the sync task. Cancel
 * refreshes the whole cloud shelf. Confirm replaces the local shelf with the task's cloud data.
 */
package com.evveza.adreader.ui.main.bookshelf;

import com.evveza.adreader.view.dlg.CloudShelfDialog;

class CloudShelfSyncCallback implements CloudShelfDialog.CloudShelfDialogListener {
    final CloudShelfSyncTask syncTask;

    CloudShelfSyncCallback(CloudShelfSyncTask syncTask) {
        this.syncTask = syncTask;
    }

    @Override
    public void onCancel() {
        syncTask.fragment.updateCloudyShelfAll();
    }

    @Override
    public void onConfirm() {
        // Confirm works in a set order: selected books are removed, local books are deleted, the
        // cloud books from getData() are synced, and speech is stopped last.
        syncTask.fragment.removeSelectedBooks();
        syncTask.fragment.deleteLocalBooks();
        syncTask.fragment.syncCloudyBooks(syncTask.getData());
        syncTask.fragment.stopSpeechIfNeeded();
    }
}
