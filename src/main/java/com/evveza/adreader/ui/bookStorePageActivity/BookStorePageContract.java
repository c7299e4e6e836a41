package com.evveza.adreader.ui.bookStorePageActivity;

import com.evveza.common.base.BaseContractView;

import pagedata.BookStorePageData;

/** A single store channel's page: the presenter loads the channel, the view shows it or the error. */
public interface BookStorePageContract {

    interface View2 extends BaseContractView<Presenter> {
        void loadErrorNoData(int code, String msg);

        void loadErrorNoNet(int code, String msg);

        void loadSuccess(BookStorePageData pageData);
    }

    interface Presenter {
        void loadChannel(int chanId);
    }
}
