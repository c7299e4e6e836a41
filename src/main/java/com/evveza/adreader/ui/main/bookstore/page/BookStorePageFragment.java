/*
 * One store channel's page, showing a refreshable and paged list of render rows. Arguments set by
 * the factories are read in onViewCreated, which also wires the refresh layout, the adapter and
 * the no-network view. load picks a presenter call from the page's mode (classify, scene or plain
 * channel) and from whether the first page is wanted. Results come back through the View2 methods,
 * which post to the UI thread and are dropped once the page is detached. The presenter object is
 * not kept from its constructor call; the field is set only by setPresenter, and load does nothing
 * while it is still null.
 */
package com.evveza.adreader.ui.main.bookstore.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.bookstore.BookStoreHeaderSmallRank;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.adreader.view.AppRefreshHeaderView;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;
import com.evveza.adreader.viewHolder.bookStore.BookStoreRenderObject;
import com.evveza.common.ClickUtil;
import com.evveza.common.YYHandler;
import com.evveza.common.base.YYBasePageFragment;
import com.evveza.library.refresh.layout.YYRefreshLayout;

import java.util.List;

import listener.RefreshListener;
import model.BookStoreBook;
import refresh.RefreshEvent;

/**
 * One channel's page of the book store: the sections of the channel (or of a scene) with their
 * continuation pages, or in classify mode the channel's module pages. Pull down reloads, reaching
 * the end loads the next page; a book opens as its jump url says (its detail page by default).
 */
public class BookStorePageFragment extends YYBasePageFragment implements BookStoreContract.View2,
        BaseViewHolder.ViewHolderListener {
    /**
     * Argument keys; newInstance writes the first four, newClassifyInstance adds the classify
     * flag, and setPageLevel adds the level.
     */
    private static final String KEY_TRACE = "trace";
    private static final String KEY_CHAN_ID = "chanId";
    private static final String KEY_LAST_CHAN_ID = "lastChanId";
    private static final String KEY_SCENE = "scene";
    private static final String KEY_CLASSIFY = "classify";
    private static final String KEY_LEVEL = "level";

    private BookStoreContract.Presenter presenter;
    private BookStoreAdapter adapter;
    private YYRefreshLayout refreshLayout;
    private RecyclerView listView;
    private View noNetLayout;
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * Passed as the pre argument to every presenter load.
     */
    private String trace = "";
    /**
     * channel() prefers lastChanId whenever it is positive.
     */
    private int chanId, lastChanId, level;
    /**
     * Zero means the page has no scene and loads by channel.
     */
    private int scene;
    private boolean classify;

    /**
     * The scene is passed as a string and turned into a number in onViewCreated.
     */
    public static BookStorePageFragment newInstance(String trace, int chanId, int lastChanId, String scene) {
        BookStorePageFragment fragment = new BookStorePageFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TRACE, trace);
        bundle.putInt(KEY_CHAN_ID, chanId);
        bundle.putInt(KEY_LAST_CHAN_ID, lastChanId);
        bundle.putString(KEY_SCENE, scene);
        fragment.setArguments(bundle);
        return fragment;
    }

    /** A classify channel's page: the channel's module pages instead of its sections. */
    public static BookStorePageFragment newClassifyInstance(String trace, int chanId, int lastChanId, boolean classify) {
        // Scene "0" keeps a classify page out of scene mode, and load checks classify first in any
        // case.
        BookStorePageFragment fragment = newInstance(trace, chanId, lastChanId, "0");
        // requireArguments succeeds here because newInstance has already set the arguments.
        fragment.requireArguments().putBoolean(KEY_CLASSIFY, classify);
        return fragment;
    }

    /** The host's listener of the list's scrolling; null for none. */
    public void setListener(RecyclerView.OnScrollListener listener) {
        // The list forwards only onScrolled to this listener, through its own wrapper, so the
        // listener can be set or replaced even after the view exists.
        scrollListener = listener;
    }

    /** The level of the page in the store (sent as plv with the traces). */
    public void setPageLevel(int level) {
        // The level is read only in onViewCreated, so it must be set before the view is created to
        // be returned by getPageLevel.
        requireArguments().putInt(KEY_LEVEL, level);
    }

    @Override
    protected int getResId() {
        return R.layout.store_fragment_page;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = requireArguments();
        trace = args.getString(KEY_TRACE, "");
        chanId = args.getInt(KEY_CHAN_ID);
        lastChanId = args.getInt(KEY_LAST_CHAN_ID);
        level = args.getInt(KEY_LEVEL);
        classify = args.getBoolean(KEY_CLASSIFY, false);
        String sceneText = args.getString(KEY_SCENE);
        // isDigitsOnly is true for an empty string, so the isEmpty check is needed: "12" gives 12,
        // while null, "", "abc" or "-1" give 0.
        scene = TextUtils.isDigitsOnly(sceneText == null ? "" : sceneText) && !TextUtils.isEmpty(sceneText)
                ? Integer.parseInt(sceneText) : 0;

        // The page keeps nothing from this call; the presenter field is filled only when
        // setPresenter is called.
        new BookStorePagePresenter(this);
        refreshLayout = view.findViewById(R.id.store_page_refresh);
        listView = view.findViewById(R.id.store_page_list);
        noNetLayout = view.findViewById(R.id.view_no_net_layout);
        refreshLayout.setRefreshHeader(new AppRefreshHeaderView(requireContext()));
        // Pulling down reloads the first page, and reaching the end loads the next one.
        refreshLayout.setOnRefreshLoadMoreListener(new RefreshListener() {
            @Override
            public void onRefresh(RefreshEvent event) {
                load(true);
            }

            @Override
            public void onLoadMore(RefreshEvent event) {
                load(false);
            }
        });
        adapter = new BookStoreAdapter(requireActivity(), this);
        listView.setLayoutManager(new LinearLayoutManager(requireContext()));
        listView.setAdapter(adapter);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (scrollListener != null) scrollListener.onScrolled(recyclerView, dx, dy);
            }
        });
        // A tap on the no-network view hides it and reloads the first page.
        noNetLayout.setOnClickListener(v -> {
            noNetLayout.setVisibility(View.GONE);
            load(true);
        });
    }

    @Override
    protected void onLazyLoad() {
        // The first load happens only when YYBasePageFragment triggers the lazy load, not in
        // onViewCreated.
        load(true);
    }

    /** The channel whose sections the page shows: the one the channel page names, else its own. */
    private String channel() {
        // E.g. chanId 5 with lastChanId 0 gives "5", and with lastChanId 8 gives "8".
        return String.valueOf(lastChanId > 0 ? lastChanId : chanId);
    }

    /** The first page (first) or the next one. */
    private void load(boolean first) {
        if (presenter == null) return;
        if (classify) {
            // Classify mode passes first as the second argument and passes the row count as the
            // position, e.g. 0 for the first page and 12 once 12 rows are shown.
            presenter.loadChannelPage(channel(), first, trace, first ? 0 : adapter.getItemCount());
        } else if (scene > 0) {
            // Scene mode clears the old rows only on the first page.
            presenter.loadScene(scene, trace, first);
        } else if (first) {
            // Plain mode loads a channel's first page with loadFeedPage and every later page with
            // loadRecommend.
            presenter.loadFeedPage(channel(), true, true, "", trace);
        } else {
            presenter.loadRecommend(channel(), trace, "");
        }
    }

    @Override
    public void setPresenter(BookStoreContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getPageLevel() {
        return level;
    }

    @Override
    public void showPageData(List<BookStoreRenderObject> data, boolean hasBanner, boolean hasMore, boolean isClear, boolean isFirstPage) {
        // Posted to the UI thread; a reply that arrives after detach, or before the adapter
        // exists, is ignored.
        YYHandler.getInstance().runOnUi(() -> {
            if (!isAttached || adapter == null) return;
            noNetLayout.setVisibility(View.GONE);
            // isClear replaces the rows; otherwise this section page is appended after the rows
            // already shown.
            if (isClear) {
                adapter.setRows(data);
            } else {
                adapter.addRows(data);
            }
            finishLoading(hasMore);
        });
    }

    @Override
    public void showMoreData(List<BookStoreRenderObject> data, boolean hasMore, boolean isClear) {
        YYHandler.getInstance().runOnUi(() -> {
            if (!isAttached || adapter == null) return;
            adapter.addRows(data);
            finishLoading(hasMore);
        });
    }

    /**
     * Both the refresh and the load-more indicators are stopped, since either may be running; load
     * more stays on only while hasMore is true.
     */
    private void finishLoading(boolean hasMore) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        refreshLayout.setEnableLoadMore(hasMore);
    }

    @Override
    public void onLoadFail(int code, String msg, boolean isClear) {
        // Both failures are handled the same way, whatever the code and message.
        YYHandler.getInstance().runOnUi(() -> showError());
    }

    @Override
    public void onLoadMoreFail(int code, String msg, boolean isClear) {
        YYHandler.getInstance().runOnUi(() -> showError());
    }

    /** Without rows the no-network view (a tap reloads), with rows a toast. */
    private void showError() {
        // Posted through runOnUi by both callers, so the same attach check applies here.
        if (!isAttached || adapter == null) return;
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // With no rows, the reload view is shown; with rows already on screen, the user keeps them
        // and sees only a toast.
        if (adapter.getItemCount() == 0) {
            noNetLayout.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(requireContext(), R.string.http_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A tapped book opens as its jump url says, else its detail page; a link opens as it says; a
     * rank tab shows that rank's books in its section's rows.
     */
    @Override
    public void onClickListener(Object renderObject, String pageFlag, Object... objects) {
        // Ignored without an activity, without a payload, or on a fast repeated tap; the first
        // payload element decides the action.
        if (getActivity() == null || objects.length == 0 || ClickUtil.isFastDoubleClick()) return;
        BookStoreRenderObject row = (BookStoreRenderObject) renderObject;
        Object item = objects[0];
        if (item instanceof BookStoreBook) {
            BookStoreBook book = (BookStoreBook) item;
            if (!TextUtils.isEmpty(book.jumpUrl)) {
                AppUtil2.openUrl(getActivity(), book.jumpUrl, book.bookName, row.bookTrace());
            } else {
                // Uses bookId when it is positive, and otherwise the b field.
                BookDetailActivity.start(getActivity(), book.bookId > 0 ? book.bookId : book.b, row.bookTrace());
            }
        } else if (item instanceof String) {
            // A string payload is taken as a URL and opened with the section's trace rather than
            // the book trace.
            AppUtil2.openUrl(getActivity(), (String) item, "", row.sectionTrace());
        } else if (item instanceof BookStoreHeaderSmallRank) {
            selectRank(row, ((BookStoreHeaderSmallRank) item).getId());
        }
    }

    /** The section's tab row marks the rank, its book rows show that rank's books. */
    private void selectRank(BookStoreRenderObject tabRow, int rankId) {
        // Scans every row: the tapped tab row takes the rank, and each header row of the same
        // section id that has content for that rank in its map also switches to it. Only changed
        // rows are notified, e.g. rank 7 updates the tab row plus the rows whose map has key 7.
        List<BookStoreRenderObject> rows = adapter.getRows();
        for (int i = 0; i < rows.size(); i++) {
            BookStoreRenderObject row = rows.get(i);
            // An identity check, so only the tapped tab row object matches.
            if (row == tabRow) {
                row.mRankId = rankId;
            } else if (row.isNHeader && row.id == tabRow.id && row.map.containsKey(rankId)) {
                // Sets both mapKey and mRankId to the rank id in one assignment.
                row.mapKey = row.mRankId = rankId;
            } else {
                continue;
            }
            adapter.notifyItemChanged(i);
        }
    }

    @Override
    public void onLongClick(Object renderObject, String pageFlag, Object... objects) {
    }

    @Override
    public void onReadBtnClickListener(Object renderObject, String pageFlag, Object... objects) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the presenter's pending requests once the view is gone.
        if (presenter != null) presenter.cancel();
    }
}
