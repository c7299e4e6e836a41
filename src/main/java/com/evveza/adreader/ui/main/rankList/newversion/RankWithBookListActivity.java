package com.evveza.adreader.ui.main.rankList.newversion;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.ui.main.rankList.newversion.adapter.RankListAdapter;
import com.evveza.adreader.ui.main.rankList.newversion.adapter.RankMenuLabelAdapter;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.adreader.util.NumberUtil;
import com.evveza.adreader.util.ReaderConstants;
import com.evveza.adreader.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rank.BookItem;
import rank.RankBookList;
import rank.RankFilter;

/**
 * The older rank list on its own, opened by evveza://bookStore/rank/withBookList (optional query
 * classify, rankId, navType, navId): the chosen rank's filter chips over its books (banner and
 * screening rows first). A chip asks the page again narrowed to it (75); a book opens as its link
 * says, else in the reader.
 */
public class RankWithBookListActivity extends BaseActivity
        implements RankListContract.View2, RankListAdapter.RankListListener {
    /** The page's books are the rank's first page (76's page size): a full one has more after it. */
    private static final int PAGE_SIZE = 20;

    private RankListContract.Presenter presenter;
    private RankMenuLabelAdapter labelAdapter;
    private RankListAdapter bookAdapter;
    private RecyclerView labelRecycler;
    private View loadingView;
    private boolean loading;
    // the last request: channel, rank and chip
    private int classifyId;
    private int rankId;
    private int navType;
    private int navId;
    private String trace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rankold_activity_rank_with_book_list);
        Uri link = getIntent().getData();
        classifyId = queryInt(link, "classify");
        rankId = queryInt(link, "rankId");
        navType = queryInt(link, "navType");
        navId = queryInt(link, "navId");
        trace = getIntent().getStringExtra("trace");

        labelRecycler = findViewById(R.id.rank_old_label_recycler);
        labelRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        labelAdapter = new RankMenuLabelAdapter();
        labelAdapter.setOnItemClickListener((view, item, position) -> {
            if (labelAdapter.onItemClick(position)) {
                // 按选中的标签重新请求榜单
                request(classifyId, rankId, item.navType, NumberUtil.toInt(item.navValue));
            }
        });
        labelRecycler.setAdapter(labelAdapter);

        RecyclerView bookRecycler = findViewById(R.id.rank_old_book_recycler);
        bookRecycler.setLayoutManager(new LinearLayoutManager(this));
        bookAdapter = new RankListAdapter(this, this);
        bookRecycler.setAdapter(bookAdapter);
        loadingView = findViewById(R.id.rank_old_loading);

        new RankListPresenter(this);
        request(classifyId, rankId, navType, navId);
    }

    private void request(int classify, int rank, int type, int id) {
        classifyId = classify;
        rankId = rank;
        navType = type;
        navId = id;
        setLoading(true);
        presenter.updateRange(classify, rank, type, id);
    }

    @Override
    public void setPresenter(RankListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /** The presenter's refresh after a selection change: ask the selected channel (and the rank at position). */
    @Override
    public void showLoading(boolean show, int type) {
        if (!show) {
            return;
        }
        int rank = type >= 0 ? presenter.compareRank(presenter.getPageCount(), type) : rankId;
        request(Math.max(0, presenter.getSelectedIndex()), rank, 0, 0);
    }

    /** A failed page (error code, message). */
    @Override
    public void showTitle(int type, String title) {
        setLoading(false);
        showToast(TextUtils.isEmpty(title) ? "网络错误，请检查网络" : title);
        bookAdapter.setTitle("加载失败，点击重试", true);
    }

    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getLoadState(boolean type) {
        return loading ? 1 : 0;
    }

    @Override
    public void showToast(String text) {
        ToastUtil.show(this, text, 0);
    }

    /** The page came: chips of the chosen rank, then its books under the banner and screening rows. */
    @Override
    public void showQuery(RankBookList bookList) {
        setLoading(false);
        if (bookList == null) {
            return;
        }
        presenter.bindQuery(bookList);
        List<RankFilter> navs = presenter.loadFilters(bookList);
        RankFilter nav = navs != null && presenter.getCurrentPage() < navs.size() ? navs.get(presenter.getCurrentPage()) : null;
        if (nav != null) {
            rankId = nav.rankId;
        }
        classifyId = Math.max(0, presenter.getSelectedIndex());

        List<BookItem> labels = nav != null && nav.subNavList != null ? nav.subNavList : new ArrayList<>();
        labelAdapter.setItems(labels);
        int chosen = -1;
        for (int i = 0; i < labels.size(); i++) {
            if (labels.get(i).isSelected()) {
                chosen = i;
            }
        }
        labelAdapter.setSelectedPosition(chosen);
        labelRecycler.setVisibility(labels.isEmpty() ? View.GONE : View.VISIBLE);

        List<RankBookList.RankBook> rows = new ArrayList<>();
        RankBookList.RankBook banner = new RankBookList.RankBook();
        banner.rankName = nav != null ? nav.rankName : "";
        rows.add(banner);
        RankBookList.RankBook screening = new RankBookList.RankBook();
        screening.screeningTitle = presenter.getSource();
        screening.screeningName = labelAdapter.getCurrentName();
        rows.add(screening);
        boolean empty = bookList.bookList == null || bookList.bookList.isEmpty();
        if (!empty) {
            rows.addAll(bookList.bookList);
        }
        bookAdapter.setItems(rows);
        // the "more" footer (onMoreClick: the whole rank) while the rank has more than the page
        bookAdapter.setShowFooter(!empty && bookList.bookList.size() >= PAGE_SIZE);
        bookAdapter.setShowNoContentHeader(empty);
        bookAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(RankBookList.RankBook book) {
        if (!TextUtils.isEmpty(book.jumpUrl)) {
            AppUtil2.openUrl(this, book.jumpUrl, book.bookName, trace);
        } else {
            AppUtil2.openBook(this, false, book.bookId, 0, trace);
        }
    }

    /** The whole rank in the rank screen. */
    @Override
    public void onMoreClick() {
        AppUtil2.openUrl(this, ReaderConstants.ROUTE_RANK_INDEX_V4 + "?classify=" + classifyId + "&rankId=" + rankId,
                "", trace);
    }

    /** The screening row shows or hides the chips. */
    @Override
    public void onScreeningClick(RankBookList.RankBook rankBook, View view) {
        if (labelAdapter.getItemCount() > 0) {
            labelRecycler.setVisibility(labelRecycler.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    /** The failed-load row: try again. */
    @Override
    public void onClick() {
        request(classifyId, rankId, navType, navId);
    }

    @Override
    protected void onDestroy() {
        presenter.cancel();
        super.onDestroy();
    }

    private static int queryInt(Uri link, String key) {
        return link == null || link.isOpaque() ? 0 : NumberUtil.toInt(link.getQueryParameter(key));
    }
}
