/*
 * A dialog task that holds the queried cloud shelf data and opens the cloud shelf dialog when
 * onLevelSuccess is called.
 */
package com.evveza.adreader.ui.main.bookshelf;

import com.evveza.adreader.bean.cloudyShelf.QueryCloudyShelfBean;
import com.evveza.adreader.view.dlg.CloudShelfDialog;
import com.evveza.common.ui.manager.dialog.DialogDataTask;

class CloudShelfSyncTask extends DialogDataTask<QueryCloudyShelfBean> {
    final BookShelfFragment fragment;

    CloudShelfSyncTask(BookShelfFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onLevelSuccess() {
        // The callback receives this task, so that on confirm it can reach both the fragment and
        // getData().
        CloudShelfDialog.show(fragment.getActivity(),
                new CloudShelfSyncCallback(this));
    }

    @Override
    public int getLevel() {
        return 16;
    }
}
