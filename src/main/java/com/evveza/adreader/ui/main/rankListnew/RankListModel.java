/*
 * Requests rank data with an asynchronous form POST and parses a successful response into
 * RankBookList. It keeps the result in bookData for RankListPresenter.buildTabs and reports
 * success or failure to the presenter when one is attached. The static isReboot flag is sent as 1
 * until the first successful response in the process, then as 0 for every later request from any
 * instance.
 */
package com.evveza.adreader.ui.main.rankListnew;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.ui.mvp.YLModel;

import java.util.HashMap;
import java.util.List;

import rank.RankBookList;

public class RankListModel extends YLModel<RankListPresenter> {

    RankBookList bookData;
    /**
     * Static, so the flag is shared by every instance.
     */
    public static boolean isReboot = true;

    public RankListModel() {

    }

    public List<RankBookList.RankBook> getBookList() {
        // Null until a successful response has been parsed.
        return this.bookData == null? null : bookData.bookList;
    }

    public void loadRankList(int classifyId, int rankId, int navType, int navId) {
        HashMap<String, String> params = new HashMap<>();

        params.put("classify", "" + classifyId);
        params.put("rankId", "" + rankId);
        params.put("navType", "" + navType);
        params.put("navId", "" + navId);
        params.put("isReboot", isReboot ? "1":"0");
        // The same params map is used to build the URL and as the posted form body.
        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), 75, params);
        ApiEngine.postFormASyncWithTag(RankListModel.class.getName(), url, params, new ApiListener() {
            @Override
            public void onFailure(int code, String ex) {
                if (presenter != null) {
                    presenter.onLoadFailed(code, ex);
                }
            }

            @Override
            public void onResponse(ApiResponse response) {
                // Code 0 counts as success; isReboot is cleared before parsing, and if parsing
                // yields null the presenter gets null and shows the error state.
                if (response.getCode() == 0) {
                    isReboot = false;
                    bookData = AppUtil2.parseJson(response.getData(), RankBookList.class);
                    if (presenter != null) {
                        presenter.onLoadSuccess(bookData);
                    }
                } else if (presenter != null) {
                    presenter.onLoadFailed(response.getCode(), "");
                }
            }
        }, true);
    }

}
