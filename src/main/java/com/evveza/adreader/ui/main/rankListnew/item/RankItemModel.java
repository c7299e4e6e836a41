/*
 * Holds the navigation and book-list state for one rank category and fetches pages of books.
 * buildNavigation fills navList and subList from the TopListBean and picks the selected left and
 * top items; selectLeft and selectTop change that choice later. loadNextPage builds a request from
 * the current selection and runs it on the IO dispatcher. The parsed page is posted to the main
 * dispatcher, where handleBooks appends it and asks the presenter to notify the adapter. The page,
 * hasMore and loading fields gate these requests.
 */
package com.evveza.adreader.ui.main.rankListnew.item;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.lrz.coroutine.Dispatcher;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.ui.main.rankList.newversion.bean.TopListBean;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.ui.mvp.YLModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rank.BookItem;
import rank.RankBookList;
import rank.RankFilter;

public class RankItemModel extends YLModel<RankItemPresenter> {

    /**
     * Set by the presenter from the fragment arguments before buildNavigation runs.
     */
    TopListBean topList;

    /**
     * These three lists are the objects the fragment's adapters hold, so they are changed in
     * place; a new list here would not reach the adapters.
     */
    List<RankFilter> navList = new ArrayList<>();
    List<BookItem> subList = new ArrayList<>();
    List<RankBookList.RankBook> bookList = new ArrayList<>();

    RankFilter leftSelected;
    BookItem topSelected;

    String requestTag = "rank_list_new_info";

    /**
     * Cleared when a page returns fewer than 20 books or none; reloadBooks sets it back to true.
     */
    boolean hasMore = true;

    /**
     * Next page to request, starting at 1; it grows only when a non-empty page or the preloaded
     * books are appended.
     */
    int page = 1;

    /**
     * Set while a request is in flight so that further loadNextPage calls are dropped. It is
     * cleared on a response, on a failure, or when hasMore stops the load.
     */
    boolean loading = false;

    /**
     * For example, 20 preloaded books with page 1 leave page at 2, so the first request fetches
     * page 2.
     */
    public void appendBooks(List<RankBookList.RankBook> books) {
        if (books == null || books.isEmpty()) return;
        bookList.addAll(books);
        // The preloaded books are page 1.
        page = page + 1;
    }

    public void buildNavigation() {
        // With no bean or no entries nothing is built and leftSelected stays null, so loadNextPage
        // never sends a request.
        if (topList == null || topList.rankNavList == null || topList.rankNavList.isEmpty()) return;
        // If several entries are flagged selected, the last one wins.
        for (RankFilter leftItem : topList.rankNavList) {
            navList.add(leftItem);
            if (leftItem.isSelected()) {
                leftSelected = leftItem;
            }
        }
        if (leftSelected == null) {
            leftSelected = topList.rankNavList.get(0);
        }
        if (leftSelected != null) {
            leftSelected.setSelected(true);
        }

        // Without sub-items topSelected stays null, and requests then carry no nav filter.
        if (leftSelected == null || leftSelected.subNavList == null || leftSelected.subNavList.isEmpty()) return;
        // 填充二级目录
        for (BookItem bookItem : leftSelected.subNavList) {
            subList.add(bookItem);
            if (bookItem.isSelected()) {
                topSelected = bookItem;
            }
        }
        if (topSelected == null) {
            topSelected = leftSelected.subNavList.get(0);
        }
        if (topSelected != null) {
            topSelected.setSelected(true);
        }
    }


    private void requestBooks(int rankId, String navValue, int navType) {
        //请求榜单列表数据
        HashMap<String, String> params = new HashMap<>();
        // rankId is always sent; navType and navValue are sent only together, when navValue is
        // non-empty.
        params.put("rankId", rankId + "");
        // 兼容不传 navValue 的情况
        if (!TextUtils.isEmpty(navValue)) {
            params.put("navType", navType + "");
            params.put("navValue", navValue);
        }
        params.put("page", page + "");
        // The page size of 20 matches the threshold handleBooks uses to decide hasMore.
        params.put("psize", 20 + "");
        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), 76, params);

        ApiEngine.postFormASyncWithTag(requestTag, url, params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                try {
                    // loading is cleared first so that a later parse failure still allows a new
                    // request.
                    loading = false;
                    presenter.finishRefresh();
                    // A nonzero code shows state 0, which gives the footer or empty page its retry
                    // text.
                    if (response.getCode() != 0) {
                        presenter.showBookState(0);
                        return;
                    }
                    List<RankBookList.RankBook> books = AppUtil2.fromJson(
                            response.getData(),
                            new TypeToken<List<RankBookList.RankBook>>() {}.getType()
                    );
                    postBooks(books);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String message) {
                loading = false;
                presenter.finishRefresh();
                presenter.showBookState(0);
            }
        }, true);
    }

    /**
     * Runs on the main dispatcher. For example, 20 books keep hasMore true and advance page; 12
     * books set hasMore false and show state 1, but are still appended.
     */
    private void handleBooks(List<RankBookList.RankBook> books) {
        presenter.finishRefresh();
        // On page 1 the old books are dropped first, so a reload replaces the list instead of
        // extending it.
        if (page == 1) bookList.clear();
        // An empty page during a reload leaves the list empty, so the presenter shows state 1 on
        // the empty page.
        if (books == null || books.isEmpty()) {
            hasMore = false;
            presenter.showBookState(1);
            return;
        }

        hasMore = books.size() >= 20;
        if (!hasMore) {
            presenter.showBookState(1);
        }

        // offset is taken after the page-1 clear, so a reload reports offset 0 and the presenter
        // refreshes the whole adapter.
        int offset = bookList.size();
        page = page + 1;
        int count = books.size();
        bookList.addAll(books);
        presenter.notifyBooksInserted(offset, count);
    }

    public void loadNextPage() {
        if (leftSelected == null) return;
        if (loading) return;
        loading = true;
        int rankId = leftSelected.rankId;
        // With no top selection navValue is null, so requestBooks leaves out both nav params.
        int navType = topSelected == null ? 0 : topSelected.navType;
        String navValue = topSelected == null ? null : topSelected.navValue;
        // 先检查有没有
        loadPage(rankId, navType, navValue);
    }

    /**
     * When hasMore is false this releases the loading flag and shows the no-more state without any
     * network call.
     */
    private void loadPage(int rankId, int navType, String navValue) {
        if (!hasMore) {
            loading = false;
            presenter.showBookState(1);
            return;
        }
        com.lrz.coroutine.handler.Coroutine.execute(Dispatcher.IO, () -> requestBooks(rankId, navValue, navType));
    }

    /**
     * Clears every left flag, then chooses the sub-item: the last one flagged selected, or else
     * the first. Every sub flag is cleared during the loop and only the chosen one is set again,
     * so exactly one tab ends up selected.
     */
    public void selectLeft(RankFilter item) {
        for (RankFilter item2 : navList) {
            item2.setSelected(false);
        }
        // 赋值并填充
        item.setSelected(true);
        leftSelected = item;
        subList.clear();
        topSelected = null;
        if (item.subNavList == null || item.subNavList.isEmpty()) return;
        topSelected = item.subNavList.get(0);
        for (BookItem bookItem : item.subNavList) {
            subList.add(bookItem);
            if (bookItem.isSelected()) {
                topSelected = bookItem;
            }
            bookItem.setSelected(false);
        }
        if (topSelected != null) {
            topSelected.setSelected(true);
        }
    }

    /**
     * Unflags every tab in subList so only the tapped one stays selected.
     */
    public void selectTop(BookItem item) {
        for (BookItem bookItem : subList) {
            bookItem.setSelected(false);
        }
        // 赋值&填充
        item.setSelected(true);
        topSelected = item;
    }

    /**
     * Moves the parsed page from the IO callback to the main dispatcher, so bookList changes on
     * the thread the adapter reads it from.
     */
    private void postBooks(List<RankBookList.RankBook> books) {
        com.lrz.coroutine.handler.Coroutine.execute(Dispatcher.MAIN, () -> handleBooks(books));
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }
}
