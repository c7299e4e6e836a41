/*
 * Asks the server for one store channel's page and passes the outcome to a
 * BookStorePageContract.View2. Construction links the pair both ways. Each loadChannel call then
 * posts the channel id as action 20 under one request tag. The view gets loadSuccess,
 * loadErrorNoData for a non-zero code or an answer that does not parse, or loadErrorNoNet for a
 * failed request.
 */
package com.evveza.adreader.ui.bookStorePageActivity;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.util.HashMap;

import pagedata.BookStorePageData;

/**
 * Loads a store channel's page (action 20): its title and the channel whose sections it shows. A
 * refusal or an empty answer is no data, a failed request no network.
 */
public class BookStorePagePresenter implements BookStorePageContract.Presenter {
    private static final String TAG = "book_store_channel_info";
    private final BookStorePageContract.View2 view;

    public BookStorePagePresenter(BookStorePageContract.View2 view) {
        this.view = view;
        // The view gets this presenter back through setPresenter, so the view itself can call
        // loadChannel.
        view.setPresenter(this);
    }

    @Override
    public void loadChannel(int chanId) {
        HashMap<String, String> map = new HashMap<>();
        // The channel id travels as the "chanId" field, both in the action URL and in the posted
        // form.
        map.put("chanId", String.valueOf(chanId));
        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), 20, map);
        ApiEngine.postFormASyncWithTag(TAG, url, map, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                // Only code 0 is parsed. For any other code, data stays null and the view gets the
                // server's own code and message.
                BookStorePageData data = response.getCode() == 0
                        ? AppUtil2.fromJson(response.getData(), BookStorePageData.class) : null;
                if (data == null) {
                    view.loadErrorNoData(response.getCode(), response.getMsg());
                } else {
                    view.loadSuccess(data);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                view.loadErrorNoNet(code, msg);
            }
        }, true);
    }
}
