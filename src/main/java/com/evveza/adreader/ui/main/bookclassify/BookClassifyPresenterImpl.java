/*
 * Loads classify data over the network for one of two views and reports back through the contract.
 * Each constructor stores its view and registers itself through setPresenter, leaving the other
 * view field null. For this reason, every callback checks its view for null before calling it.
 * Both loads build form params, get a URL from ActionUrl for action 74, and post asynchronously
 * under a fixed tag. cancel uses these tags to stop pending requests. The page load requests the
 * same response type and picks the classify entry whose id matches.
 */
package com.evveza.adreader.ui.main.bookclassify;

import android.text.TextUtils;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.ui.main.bookclassify.bean.BookClassifyBean;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.common.http.HttpEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.util.HashMap;

import classify.BookClassifyResponse;

public class BookClassifyPresenterImpl implements BookClassifyContract.BookClassifyPresenter {

    BookClassifyContract.BookClassifyListView classifyView;
    BookClassifyContract.BookClassifyView pageView;

    public BookClassifyPresenterImpl(BookClassifyContract.BookClassifyView view){
        pageView = view;
        view.setPresenter(this);
    }

    public BookClassifyPresenterImpl(BookClassifyContract.BookClassifyListView view){
        classifyView = view;
        view.setPresenter(this);
    }

    /**
     * The tags are fixed strings, and pageInfoTag is used as-is, not joined with an id. As a
     * result, cancel stops every pending request of that kind.
     */
    String classifyInfoTag = "book_classify_info";
    String pageInfoTag = "book_classify_page_info_";
    @Override
    public void loadClassifyList(String key) {
        HashMap<String, String> params = new HashMap<>();
        // TextUtils.isEmpty covers both null and "", so in either case the request is sent without
        // a classify param.
        if (!TextUtils.isEmpty(key)) {
            params.put("classify", key);
        }
        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), 74, params);
        ApiEngine.postFormASyncWithTag(classifyInfoTag, url, params, new ApiListener() {
            @Override
            public void onFailure(int code, String msg) {
                if (classifyView != null) {
                    classifyView.loadError(code, msg);
                }
            }

            @Override
            public void onResponse(ApiResponse order) {
                // A server code of 0 means success. Any other code goes to loadError with the
                // server's own code and message.
                if (order.getCode() == 0) {
                    BookClassifyResponse response = AppUtil2.fromJson(order.getData(), BookClassifyResponse.class);
                    if (classifyView != null) {
                        classifyView.showClassifyList(response);
                    }
                } else {
                    if (classifyView != null) {
                        classifyView.loadError(order.getCode(), order.getMsg());
                    }
                }
            }
        }, true);
    }

    @Override
    public void loadClassifyPage(final int classifyId) {
        HashMap<String, String> params = new HashMap<>();
        // The id is sent as its decimal string, for example 12 becomes "12".
        params.put("classify", "" + (classifyId));
        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), 74, params);
        ApiEngine.postFormASyncWithTag(pageInfoTag, url, params, new ApiListener() {
            @Override
            public void onFailure(int code, String msg) {
                if (pageView != null) {
                    pageView.loadError(code, msg);
                }
            }

            @Override
            public void onResponse(ApiResponse order) {
                if (order.getCode() == 0) {
                    BookClassifyResponse response = AppUtil2.fromJson(order.getData(), BookClassifyResponse.class);
                    // A null list is reported as loadError with code 0. That code is produced here
                    // and does not come from the server.
                    if (response.getClassifyList() != null) {
                        boolean find = false;
                        // The first entry with a matching id wins and the loop stops. For example,
                        // with ids 3, 12 and 12, only the first 12 is shown.
                        for (BookClassifyBean classifyBean: response.getClassifyList()) {
                            if (classifyBean.id != classifyId) {
                                continue;
                            }
                            if (pageView != null) {
                                pageView.showClassifyPage(classifyBean.secondClassify, classifyBean.modules, classifyBean.bannerGroup, classifyBean.moduleItems);
                            }
                            find = true;
                            break;
                        }
                        // If no entry has the requested id, the view gets loadError with code 0
                        // and a message naming the id.
                        if (!find) {
                            if (pageView != null) {
                                pageView.loadError(0, "not search match list classifyId: " + classifyId);
                            }
                        }
                    } else {
                        if (pageView != null) {
                            pageView.loadError(0, "list is null");
                        }
                    }
                } else {
                    if (pageView != null) {
                        pageView.loadError(order.getCode(), order.getMsg());
                    }
                }
            }
        }, true);
    }

    @Override
    public void cancel() {
        // Both tags are cancelled whichever view this presenter serves.
        HttpEngine.getInstance().cancel(classifyInfoTag);
        HttpEngine.getInstance().cancel(pageInfoTag);
    }

}
