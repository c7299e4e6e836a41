/*
 * Screen for one rank category with three lists: sub-category tabs across the top, rank filters on
 * the left, and books on the right with a footer and pull-to-refresh. Each adapter is built over a
 * list object the presenter hands out from the model, so later changes only mutate those lists and
 * call notify methods. Taps on top or left items stop the book list's fling before the choice goes
 * to the presenter. The book list's scroll state is pushed into the presenter, which ignores
 * selections while scrolling.
 */
package com.evveza.adreader.ui.main.rankListnew.item;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.ui.main.rankList.newversion.bean.TopListBean;
import com.evveza.adreader.ui.main.rankListnew.holder.RankBookHolder;
import com.evveza.adreader.ui.main.rankListnew.holder.RankFooterHolder;
import com.evveza.adreader.ui.main.rankListnew.holder.RankLeftItemHolder;
import com.evveza.adreader.ui.main.rankListnew.holder.RankTopItemHolder;
import com.evveza.adreader.view.AppRefreshHeaderView;
import com.evveza.adreader.view.YYLinearLayoutManager;
import com.evveza.adreader.widget.DefaultPageView;
import com.evveza.common.YYLog;
import com.evveza.common.ui.mvp.YLBaseFragment;
import com.evveza.common.ui.recycle.BaseViewHolder;
import com.evveza.common.ui.recycle.OnPreLoadListener;
import com.evveza.common.ui.recycle.YLRecycleAdapter;
import com.evveza.library.refresh.layout.YYRefreshLayout;

import java.util.List;

import rank.BookItem;
import rank.RankBookList;
import rank.RankFilter;

import refresh.RefreshEvent;

public class RankItemFragment extends YLBaseFragment<RankItemPresenter> {

    /**
     * Argument key under which newInstance stores the TopListBean; the presenter reads it back in
     * initIntentData.
     */
    static final String TOP_DATA_KEY = "RANK_ITEM_TOP_DATA";

    RecyclerView topRecycler;
    RecyclerView leftRecycler;
    RecyclerView rightRecycler;
    DefaultPageView emptyPageView;
    YYRefreshLayout refreshLayout;

    /**
     * Set only when the book adapter creates its footer, so it can be null before that; the
     * presenter checks for null before each use.
     */
    RankFooterHolder footerHolder;

    YLRecycleAdapter<BookItem> topAdapter;
    YLRecycleAdapter<RankFilter> leftAdapter;
    YLRecycleAdapter<RankBookList.RankBook> bookAdapter;

    /**
     * Books handed in before the view exists. initView appends them once, and the model then
     * counts them as page 1.
     */
    List<RankBookList.RankBook> bookList;

    @Override
    public View onCreateContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.book_rank_item_fragment, null);
    }

    @Override
    public void initView(View view) {
        emptyPageView = view.findViewById(R.id.view_default);
        refreshLayout = view.findViewById(R.id.book_rank_list_refreshLayout);
        refreshLayout.setRefreshHeader(new AppRefreshHeaderView(getContext()));
        // Only pull-down refresh is driven by the layout; further pages come from the adapter's
        // preload listener.
        refreshLayout.setEnableLoadMore(false);
        // setupRefresh replaces this listener right after, and both start a reload from page 1.
        refreshLayout.setOnRefreshListener(this::onRefreshRequestedFromInit);

        topRecycler = view.findViewById(R.id.book_rank_list_item_recycler_top);
        topRecycler.setLayoutManager(new YYLinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false));

        leftRecycler = view.findViewById(R.id.book_rank_list_item_recycler_left);
        leftRecycler.setLayoutManager(new YYLinearLayoutManager(view.getContext()));

        rightRecycler = view.findViewById(R.id.book_rank_list_item_recycler_right);
        rightRecycler.setLayoutManager(new YYLinearLayoutManager(view.getContext()));

        setupRefresh();
        setupTopList();
        setupLeftList();
        setupRightList();

        // 补充
        if (bookList != null) {
            presenter.appendBooks(bookList);
        }

        YYLog.logE("BookRankItemFragment", "initView -- topRecycler = " + topRecycler);
        YYLog.logE("BookRankItemFragment", "initView -- leftRecycler = " + leftRecycler);
        YYLog.logE("BookRankItemFragment", "initView -- rightRecycler = " + rightRecycler);
    }

    private void onRefreshRequestedFromInit(RefreshEvent refreshEvent) {
        presenter.reloadBooks();
    }

    private void setupRefresh() {
        refreshLayout.setOnRefreshListener(this::onRefreshRequested);
    }

    private void onRefreshRequested(RefreshEvent refreshEvent) {
        presenter.reloadBooks();
    }

    private void setupTopList() {
        topAdapter = new YLRecycleAdapter<BookItem>()
                .itemCreator(RankItemFragment::createTopHolder)
                .clickListener(this::onTopItemClick)
                .setDataList(presenter.getSubList());
        topRecycler.setAdapter(topAdapter);
    }

    private static BaseViewHolder createTopHolder(Context context, ViewGroup parent, int viewType) {
        return new RankTopItemHolder(context, parent);
    }

    private void onTopItemClick(View view, int position, BookItem item) {
        // stopScroll puts the list in the idle state, which sets scrollIdle through the listener
        // below, so the presenter's scroll check accepts this tap.
        rightRecycler.stopScroll();
        presenter.onTopSelected(item, position, view);
    }

    private void setupLeftList() {
        leftAdapter = new YLRecycleAdapter<RankFilter>()
                .itemCreator(RankItemFragment::createLeftHolder)
                .clickListener(this::onLeftItemClick)
                .setDataList(presenter.getNavList());
        leftRecycler.setAdapter(leftAdapter);
    }

    private static BaseViewHolder createLeftHolder(Context context, ViewGroup parent, int viewType) {
        return new RankLeftItemHolder(context, parent);
    }

    private void onLeftItemClick(View view, int position, RankFilter item) {
        rightRecycler.stopScroll();
        presenter.onLeftSelected(item);
    }

    private void setupRightList() {
        bookAdapter = new YLRecycleAdapter<RankBookList.RankBook>()
                .itemCreator(RankItemFragment::createRightHolder)
                .footCreator(this::createFooterHolder)
                .clickListener(this::onRightItemClick)
                .preLoadListener(new OnPreLoadListener() {
                    @Override
                    public boolean hasMore() {
                        return presenter.hasMore();
                    }

                    @Override
                    public void onLoadMore() {
                        presenter.loadMore();
                    }
                })
                .setDataList(presenter.getBookList());

        rightRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging or settling makes scrollIdle false, and the presenter then ignores top
                // and left taps.
                presenter.scrollIdle = newState == RecyclerView.SCROLL_STATE_IDLE;
            }
        });
        rightRecycler.setAdapter(bookAdapter);
    }

    private static BaseViewHolder createRightHolder(Context context, ViewGroup parent, int viewType) {
        return new RankBookHolder(context, parent);
    }

    private BaseViewHolder createFooterHolder(Context context, ViewGroup parent, int viewType) {
        // Kept in footerHolder so the presenter can update its state; a tap on the retry text
        // calls loadMore again.
        footerHolder = new RankFooterHolder(getContext(), rightRecycler);
        footerHolder.setRetryListener(presenter::loadMore);
        return footerHolder;
    }

    private void onRightItemClick(View view, int position, RankBookList.RankBook item) {
        presenter.onBookClick(item);
    }

    @Override
    protected void onShow(boolean show) {
        super.onShow(show);
        // The presenter starts loading from page 1 when the fragment becomes visible and still has
        // no books.
        presenter.onVisibilityChanged(show);
    }

    /**
     * The category travels in the arguments Bundle so it is still there if the fragment is
     * recreated.
     */
    public static RankItemFragment newInstance(TopListBean topItem) {
        RankItemFragment fragment = new RankItemFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(TOP_DATA_KEY, topItem);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Has an effect only if called before initView, which is the one place that reads bookList.
     */
    public void setBookList(List<RankBookList.RankBook> bookList) {
        this.bookList = bookList;
    }
}
