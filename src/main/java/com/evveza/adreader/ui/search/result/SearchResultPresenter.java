/*
 * Runs the search requests for the result page and turns each reply into view callbacks. search
 * records its arguments as the last search, so onRefresh can repeat it from page 1. It posts them
 * as form fields and tags the request with a serial. cancel and any newer search raise the serial,
 * so only the latest reply reaches the view. showReply parses the books into the results list
 * shared with the view, then reports filters, sort options and, last, the totals.
 */
package com.evveza.adreader.ui.search.result;

import a7.PreferenceStore;
import bean.SearchConditions;
import bean.SearchFilterParams;

import android.content.Context;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

/**
 * Runs searches (action 23) for a result view. The found books go into the list the view shows
 * (page 1 replaces it, later pages append), then the view is told the totals, filters and sort
 * options. Only the reply to the latest request is used.
 */
public class SearchResultPresenter implements SearchResultContract.Presenter {

    public static final int ACTION_SEARCH = 23;

    private final SearchResultContract.View2 view;
    private final List<BookInfo> results;
    /** Counts requests; a reply whose number is not the latest is dropped. */
    private int requestSerial;

    private int lastPage = 1;
    private int lastPageSize = 20;
    private String lastKeyword = "";
    private int lastSource;
    /**
     * Copy of the last filter map, reused by onRefresh.
     */
    private HashMap<String, String> lastFilter = new HashMap<>();

    public SearchResultPresenter(SearchResultContract.View2 view, List<BookInfo> results) {
        this.view = view;
        this.results = results;
        // Registers itself with the view, which is how the view gets its presenter.
        view.setPresenter(this);
    }

    /** The page last asked for. */
    public int getPage() {
        return lastPage;
    }

    @Override
    public void search(int page, int pageSize, String keyword, int source, HashMap<String, String> filter) {
        lastPage = page;
        lastPageSize = pageSize;
        lastKeyword = keyword == null ? "" : keyword;
        lastSource = source;
        // Copying keeps later changes to the caller's map from changing what a refresh sends.
        lastFilter = filter == null ? new HashMap<>() : new HashMap<>(filter);
        final int serial = ++requestSerial;

        // Filter entries go in first, so keyword, page, pageSize and source overwrite any filter
        // key of the same name.
        HashMap<String, String> params = new HashMap<>(lastFilter);
        params.put("keyword", lastKeyword);
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("source", String.valueOf(source));
        // The view marks itself loading before the request goes out. showSearchResults or
        // showError clears that flag, unless the reply is dropped.
        view.showLoading();
        Context context = EvveZaApplication.getContext();
        ApiEngine.postFormASync(context, ActionUrl.getUrl(context, ACTION_SEARCH, params), params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (serial != requestSerial) {
                    return;
                }
                // A non-zero code, or data that is not a JSON object, goes to showError with the
                // server's code and message.
                if (response.getCode() != 0 || !(response.getData() instanceof JsonObject)) {
                    view.showError(response.getCode(), response.getMsg());
                    return;
                }
                showReply(page, (JsonObject) response.getData());
            }

            @Override
            public void onFailure(int code, String msg) {
                if (serial == requestSerial) {
                    view.showError(code, msg);
                }
            }
        }, null, false);
    }

    private void showReply(int page, JsonObject data) {
        PreferenceStore.SearchResult result = AppUtil2.parseDataToBean(data, PreferenceStore.SearchResult.class);
        List<BookInfo> books = AppUtil2.parseList(data.get("list"), new TypeToken<List<BookInfo>>() {}.getType());
        SearchFilterParams filterParams = AppUtil2.parseDataToBean(data.get("filterParams"), SearchFilterParams.class);
        SearchConditions conditions = AppUtil2.parseDataToBean(data.get("conditions"), SearchConditions.class);
        // Page 1 or lower replaces the shared list; later pages append to it. For example, page 2
        // with 20 books added to the first 20 leaves 40.
        if (page <= 1) {
            results.clear();
        }
        if (books != null) {
            results.addAll(books);
        }
        // If the summary does not parse, the total falls back to the number of books held, which
        // makes the view's loadMore stop asking for pages.
        int total = result == null ? results.size() : result.getTotal();
        String source = result == null ? String.valueOf(lastSource) : result.getSource();
        // Filters are reported only when present. If the summary is missing, the searched name
        // falls back to lastKeyword and the source count to total.
        if (filterParams != null) {
            view.showFiltrates(filterParams, result == null ? lastKeyword : result.getSearchName(),
                    result == null ? total : result.getSourceCount());
        }
        if (conditions != null) {
            view.showOrderOptions(conditions);
        }
        // Called last, after the list is filled and the panels are updated, so the view's
        // notifyDataSetChanged sees the final list.
        view.showSearchResults(total, source);
    }

    /** Runs the last search again from its first page. */
    @Override
    public void onRefresh() {
        search(1, lastPageSize, lastKeyword, lastSource, lastFilter);
    }

    /** The reply of the running request (if any) is dropped. */
    @Override
    public void cancel() {
        // Raising the serial makes the reply in flight fail the serial check in both callbacks, so
        // the view gets no callback for it.
        requestSerial++;
    }
}
