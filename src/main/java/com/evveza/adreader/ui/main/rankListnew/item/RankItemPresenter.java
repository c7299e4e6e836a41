/*
 * Connects RankItemFragment with RankItemModel. It reads the category from the fragment's
 * arguments, builds navigation in the model, and turns tab and filter taps, pull-to-refresh,
 * scrolling to the end and visibility changes into model calls. Model callbacks come back through
 * doUI to notify adapters, update the footer or empty page, or end the refresh animation. Each
 * selection change starts again from page 1 through reloadBooks.
 */
package com.evveza.adreader.ui.main.rankListnew.item;

import android.os.Bundle;
import android.view.View;

import com.evveza.adreader.service.db.StatManager;
import com.evveza.adreader.ui.main.rankListnew.RankListFragment;
import com.evveza.adreader.ui.main.rankList.newversion.bean.TopListBean;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.common.ui.mvp.YLPresenter;
import com.evveza.common.util.Util;

import java.util.List;

import rank.BookItem;
import rank.RankBookList;
import rank.RankFilter;

public class RankItemPresenter extends YLPresenter<RankItemFragment, RankItemModel> {

    boolean refreshing = false;

    /**
     * Written by the fragment's scroll listener; while it is false, top and left taps are ignored.
     */
    boolean scrollIdle = true;

    @Override
    protected void initIntentData() {
        super.initIntentData();
        Bundle bundle = ui.getArguments();
        if (bundle != null) {
            model.topList = (TopListBean) bundle.getSerializable(RankItemFragment.TOP_DATA_KEY);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        model.buildNavigation();
        // Runs after buildNavigation so that the adapters are notified with the filled lists.
        doUI(this::refreshAll);
    }

    /**
     * Resetting page and hasMore makes handleBooks drop the old books when page 1 arrives. If a
     * request is still in flight, loadNextPage drops this call because loading is still set.
     */
    public void reloadBooks() {
        model.page = 1;
        model.hasMore = true;
        model.loadNextPage();
    }

    public void notifyBooksInserted(int offset, int count) {
        doUI(() -> insertBooks(offset, count));
    }

    public void appendBooks(List<RankBookList.RankBook> books) {
        model.appendBooks(books);
    }

    /**
     * Offset 0 means a fresh list, so the whole adapter is refreshed; later pages insert only
     * their range. For example, a second page of 20 after 20 books gives offset 20 and count 20.
     */
    private void insertBooks(int offset, int count) {
        if (offset == 0) {
            ui.bookAdapter.notifyDataSetChange();
        } else {
            ui.bookAdapter.notifyItemRangeInsert(offset, count);
        }
        // 清除加载中状态
        ui.emptyPageView.hide();
    }

    public void finishRefresh() {
        doUI(this::hideRefresh);
    }

    private void hideRefresh() {
        ui.refreshLayout.finishRefresh();
    }

    private void refreshAll() {
        ui.topAdapter.notifyDataSetChange();
        ui.leftAdapter.notifyDataSetChange();
        // Offset 0 with count 0 takes the full-refresh branch and also hides the empty page.
        notifyBooksInserted(0, 0);
    }

    private void refreshSelection() {
        // State 2 shows the loading page while the new filter's books are fetched.
        ui.emptyPageView.showState(2);
        ui.leftAdapter.notifyDataSetChange();
        ui.topAdapter.notifyDataSetChange();
    }

    public void onTopSelected(BookItem top, int position, View view) {
        if (!scrollIdle) return;
        // Tapping the tab that is already selected does nothing.
        if (model.topSelected == top) return;
        // 选择
        model.selectTop(top);
        doUI(() -> scrollTopTo(view));
        // 刷新
        reloadBooks();
    }

    private void scrollTopTo(View view) {
        int viewLeft = view.getLeft();
        // The tapped tab's left edge is moved to half the screen width plus 20dp. For example, a
        // 1080px screen at density 3 gives 540+60=600, so a tab at left 900 scrolls by 300.
        int screenCenter = Util.Size.getScreenWidth() / 2 + Util.Size.dp2px(20.0F);
        int scrollDelta = viewLeft - screenCenter;
        ui.topRecycler.smoothScrollBy(scrollDelta, 0);
        ui.topAdapter.notifyDataSetChange();
    }

    public void onLeftSelected(RankFilter left) {
        if (!scrollIdle) return;
        if (model.leftSelected == left) return;
        // 选择
        model.selectLeft(left);
        doUI(this::refreshSelection);
        // 刷新
        reloadBooks();
    }


    public void loadMore() {
        // The footer shows loading even when the model then drops the call because a request is
        // already running.
        doUI(() -> showLoadingFooter());
        model.loadNextPage();
    }

    private void showLoadingFooter() {
        if (ui.footerHolder != null) {
            ui.footerHolder.updateState(2);
        }
    }

    public void showBookState(int state) {
        doUI(() -> updateBookState(state));
    }

    /**
     * With no books the footer is hidden and the empty page shows the state; otherwise the footer
     * shows it. The values are 0 for retry, 1 for no more and 2 for loading.
     */
    private void updateBookState(int state) {
        ui.bookAdapter.notifyDataSetChange();
        if (model.bookList.isEmpty()) {
            if (ui.footerHolder != null) {
                ui.footerHolder.setContainerVisibility(View.GONE);
            }
            ui.emptyPageView.showState(state);
        } else {
            ui.emptyPageView.hide();
            if (ui.footerHolder != null) {
                ui.footerHolder.updateState(state);
            }
        }
    }

    public void onBookClick(RankBookList.RankBook item) {
        if (item == null) return;
        int position = item.bookId;
        // The trace prefix comes from the parent when it is a RankListFragment, and is empty
        // otherwise.
        String mBookTrace = ui.getParentFragment() instanceof RankListFragment
                ? ((RankListFragment) ui.getParentFragment()).getPageTrace() : "";
        // The book's id fills the position slot of the trace.
        String trace = StatManager.getInstance().buildTrace(mBookTrace, "44-2-4", position + "");
        AppUtil2.openUrl(ui.getActivity(), item.jumpUrl, "", trace);
    }

    public void onVisibilityChanged(boolean visible) {
        // The first load happens on first show, and again whenever the fragment is shown while the
        // list is still empty.
        if (visible && model.bookList.isEmpty()) {
            reloadBooks();
        }
    }

    public List<RankFilter> getNavList() {
        return model.navList;
    }

    public List<BookItem> getSubList() {
        return model.subList;
    }

    public List<RankBookList.RankBook> getBookList() {
        return model.bookList;
    }

    public boolean hasMore() {
        return model.hasMore;
    }
}
