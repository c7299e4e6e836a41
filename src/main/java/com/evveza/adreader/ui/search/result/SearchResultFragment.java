/*
 * Drives the result page for one keyword. startSearch asks the presenter for page 1 with the
 * current sort and filter choices, and loadMore asks for the next page once the list cannot scroll
 * further down. The presenter is made in onViewCreated, registers itself through setPresenter and
 * writes found books straight into results. It then calls back showLoading, then showFiltrates,
 * showOrderOptions and showSearchResults, or showError instead. adapter is non-null only while a
 * view exists, and each callback checks it before touching widgets. Sort and filter panels are
 * bound once per view from the first reply that carries them.
 */
package com.evveza.adreader.ui.search.result;

import bean.SearchConditions;
import bean.SearchFilterParams;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evveza.adreader.R;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.service.db.AppSettingsStore;
import com.evveza.adreader.service.db.StatManager;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.util.ResourceUtils;
import com.evveza.common.base.YYBaseFragment;
import com.evveza.common.util.LanguageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The search page's result list for one keyword: the count line, a sort list and a filter panel
 * above the found books (20 a page, the next page loads at the end of the list). A book opens its
 * detail page. The keyword can be set before the view exists; the first search runs once it does.
 */
public class SearchResultFragment extends YYBaseFragment implements SearchResultContract.View2 {

    private static final String TRACE_KEY_ARG = "trace_key";
    /**
     * Page size sent with every search. loadMore stops once results.size() reaches the server's
     * total.
     */
    private static final int PAGE_SIZE = 20;
    /** All sources. */
    private static final int SOURCE_ALL = 0;

    private String traceId = "";
    private String keyword = "";
    /** How the keyword was entered: 0 typed, 1 hint word, 2 history. */
    private int inputMode;
    /**
     * hotWordCfgId and hintWordId go only into the 40-4-1 show event; they are not sent with the
     * search.
     */
    private String hotWordCfgId = "";
    private String hintWordId = "";

    private SearchResultContract.Presenter presenter;
    /**
     * Shared with the presenter, which clears it for page 1 and appends later pages. The fragment
     * reads it for display, paging and clicks, and clears it itself only in clearResults and
     * showError.
     */
    private final List<BookInfo> results = new ArrayList<>();
    private ResultAdapter adapter;
    /**
     * Total count from the last reply. Compared with the size of results, it decides whether
     * another page exists.
     */
    private int total;
    /**
     * The page last asked for: startSearch sets it to 1, loadMore raises it, and showError lowers
     * it again when a later page fails.
     */
    private int page = 1;
    /**
     * True from showLoading until a reply or error arrives, so scrolling to the end cannot start a
     * second page request.
     */
    private boolean loading;
    /**
     * Set once the filter or sort panel has been bound for the current view, so later replies and
     * pages do not bind it again and lose the user's picks.
     */
    private boolean filtratesBound;
    private boolean ordersBound;

    private TextView countTv;
    private TextView orderTv;
    private TextView filterTv;
    private TextView tipsTv;
    private RecyclerView resultRv;
    private SearchOrderViewGroup orderView;
    private SearchFiltrateGroup filtrateView;

    public static SearchResultFragment newInstance(String traceId) {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle args = new Bundle();
        args.putString(TRACE_KEY_ARG, traceId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getResId() {
        return R.layout.fragment_search_result;
    }

    @Override
    public void setPresenter(SearchResultContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /** The keyword of the next search; when the view exists, updateSearch runs it. */
    public void setSearchKeyword(String keyword) {
        // Only stores the keyword. Nothing is searched until updateSearch or onViewCreated calls
        // startSearch.
        this.keyword = keyword == null ? "" : keyword;
    }

    /** Stats of the search: input mode, hint word config id and the hint word's id. */
    public void setSearchParams(int inputMode, String hotWordCfgId, String hintWordId) {
        this.inputMode = inputMode;
        this.hotWordCfgId = hotWordCfgId == null ? "" : hotWordCfgId;
        this.hintWordId = hintWordId == null ? "" : hintWordId;
    }

    /**
     * Searches the keyword again from page 1. newKeyword: a new search, so the sort and the
     * filters go back to their defaults; otherwise they are kept.
     */
    public void updateSearch(boolean newKeyword, int inputMode) {
        this.inputMode = inputMode;
        if (newKeyword) {
            // resetChoices does nothing before the view exists, and it resets the sort only once
            // sort options have been bound.
            resetChoices();
        }
        startSearch();
    }

    /** Empties the list and drops the running request (the page is about to be hidden). */
    public void clearResults() {
        // cancel makes the presenter drop the reply of the request in flight, so an old answer
        // cannot refill the list after it is cleared.
        if (presenter != null) {
            presenter.cancel();
        }
        // loading is cleared too, because the dropped request will never reach showSearchResults
        // or showError.
        loading = false;
        results.clear();
        total = 0;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            countTv.setText("");
            tipsTv.setVisibility(View.GONE);
            orderView.setVisibility(View.GONE);
            filtrateView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.getString(TRACE_KEY_ARG) != null) {
            traceId = bundle.getString(TRACE_KEY_ARG);
        }
        countTv = view.findViewById(R.id.result_count_tv);
        orderTv = view.findViewById(R.id.result_order_tv);
        filterTv = view.findViewById(R.id.result_filter_tv);
        tipsTv = view.findViewById(R.id.result_tips_tv);
        resultRv = view.findViewById(R.id.result_rv);
        orderView = view.findViewById(R.id.result_order_view);
        filtrateView = view.findViewById(R.id.result_filtrate_view);

        adapter = new ResultAdapter();
        resultRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        resultRv.setAdapter(adapter);
        resultRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) is false once the bottom is reached. loadMore's guards
                // keep repeated scroll events from asking for the same page twice.
                if (!recyclerView.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });

        orderTv.setOnClickListener(v -> {
            StatManager.getInstance().track("40-4-5", "click", StatManager.getInstance().buildParams(0, pageTrace(), ""));
            // Opening one panel closes the other, so at most one of sort and filter shows at a
            // time.
            filtrateView.setVisibility(View.GONE);
            orderView.setVisibility(orderView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        });
        filterTv.setOnClickListener(v -> {
            StatManager.getInstance().track("40-4-7", "click", StatManager.getInstance().buildParams(0, pageTrace(), ""));
            orderView.setVisibility(View.GONE);
            filtrateView.setVisibility(filtrateView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        });
        orderView.setOrderViewStateListener(new SearchOrderViewGroup.OrderViewStateListener() {
            @Override
            public void onOrderSelected(String selectedText) {
                orderTv.setText(selectedText);
                // A new sort restarts from page 1 with choices(), which now holds the picked
                // sort's parameters.
                orderView.refreshSelection();
                startSearch();
            }

            @Override
            public void onDismiss() {
            }
        });
        filtrateView.setFiltrateListener(this::startSearch);

        // The presenter's constructor calls setPresenter, which is how the presenter field gets
        // set. The presenter also receives results and fills it directly.
        new SearchResultPresenter(this, results);
        // This searches only if setSearchKeyword gave a keyword earlier; with an empty keyword,
        // startSearch returns at once.
        startSearch();
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.cancel();
        }
        adapter = null;
        // Cleared so that the panels of a newly created view are bound again from the next reply.
        filtratesBound = false;
        ordersBound = false;
        super.onDestroyView();
    }

    private String pageTrace() {
        return traceId + "_40-4-1";
    }

    private void resetChoices() {
        if (orderView == null) {
            return;
        }
        if (ordersBound) {
            orderView.resetOrder();
            // Clearing the sort parameters means the next choices() sends no sort until one is
            // picked. orderTv then shows the panel's text as set by resetOrder.
            orderView.selectedParams.clear();
            orderTv.setText(orderView.selectedText);
        }
        filtrateView.resetChoices();
        orderView.setVisibility(View.GONE);
        filtrateView.setVisibility(View.GONE);
    }

    /** The sort pick and the checked filters, sent with the search. */
    private HashMap<String, String> choices() {
        // Sort parameters go in first and the filter map is added after, so a key present in both
        // takes the filter's value.
        HashMap<String, String> filter = new HashMap<>(orderView.selectedParams);
        filter.putAll(filtrateView.getChoiceMap());
        return filter;
    }

    private void startSearch() {
        if (presenter == null || TextUtils.isEmpty(keyword)) {
            return;
        }
        // Every search from page 1 saves the keyword in the history, including a new search after
        // a sort or filter change.
        AppSettingsStore.setSearchHistory(keyword);
        page = 1;
        // Page 1 will replace the list, so the view jumps back to its top.
        resultRv.scrollToPosition(0);
        presenter.search(page, PAGE_SIZE, keyword, SOURCE_ALL, choices());
    }

    private void loadMore() {
        // Example: with a total of 45, page 1 leaves 20 results and page 2 leaves 40, so page 3 is
        // asked for; after it, results holds 45 and no further page is requested. An empty list or
        // a running request also stops it.
        if (presenter == null || loading || results.isEmpty() || results.size() >= total) {
            return;
        }
        page++;
        presenter.search(page, PAGE_SIZE, keyword, SOURCE_ALL, choices());
    }

    @Override
    public void showLoading() {
        loading = true;
        // Later pages load without a tip; the loading tip appears only for the first page.
        if (adapter == null || page > 1) {
            return;
        }
        // The tip view is reused for the loading, empty and error states, so the drawable and
        // click handler of an earlier state are cleared here.
        tipsTv.setCompoundDrawables(null, null, null, null);
        tipsTv.setText(R.string.search_loading);
        tipsTv.setOnClickListener(null);
        tipsTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSearchResults(int totalCount, String source) {
        loading = false;
        // Stored even when there is no view, so loadMore compares against the latest total.
        total = totalCount;
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        if (results.isEmpty()) {
            showTip(R.drawable.error_no_content, R.string.no_relevant_books, false);
        } else {
            tipsTv.setVisibility(View.GONE);
        }
        // The 40-4-1 show event is sent once per search, on page 1, with the input mode, hint word
        // ids, total and source.
        if (page == 1) {
            HashMap<String, String> args = new HashMap<>();
            args.put("keyword", keyword);
            args.put("inputMode", String.valueOf(inputMode));
            args.put("cfgId", hotWordCfgId);
            args.put("id", hintWordId);
            args.put("total", String.valueOf(totalCount));
            args.put("source", source == null ? "" : source);
            StatManager.getInstance().track("40-4-1", "show", StatManager.getInstance().buildParams(0, traceId, args));
        }
    }

    @Override
    public void showError(int code, String error) {
        loading = false;
        if (adapter == null) {
            return;
        }
        if (page > 1) {
            // the failed page is asked again at the next scroll to the end
            page--;
            return;
        }
        // A failed first page empties the list and shows a tip that can be tapped to retry.
        results.clear();
        adapter.notifyDataSetChanged();
        showTip(R.drawable.error_no_network, R.string.error_reload, true);
    }

    private void showTip(int drawableRes, int textRes, boolean retry) {
        Drawable drawable = ResourceUtils.getDrawable(requireContext(), drawableRes);
        // setCompoundDrawables draws nothing without bounds, so the drawable is first sized to its
        // minimum width and height.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tipsTv.setCompoundDrawables(null, drawable, null, null);
        tipsTv.setText(textRes);
        // Retry calls presenter.onRefresh, which runs the last search again from page 1 with the
        // same keyword and choices. page is already 1 here, since a retry tip follows only a
        // page-1 error.
        tipsTv.setOnClickListener(retry ? v -> presenter.onRefresh() : null);
        tipsTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void showFiltrates(SearchFilterParams filterParams, String searchName, int sourceCount) {
        if (adapter == null) {
            return;
        }
        // The count line is rewritten on every reply that carries filter data, with the searched
        // name and source count.
        countTv.setText(getString(R.string.search_result_count, LanguageUtil.getRealStr(searchName), sourceCount));
        // Filters are bound from the first reply that carries a non-empty list; the filter button
        // stays hidden until then.
        if (!filtratesBound && filterParams.filtrates != null && !filterParams.filtrates.isEmpty()) {
            filtratesBound = true;
            filtrateView.bindFiltrates(filterParams.filtrates, pageTrace());
        }
        filterTv.setVisibility(filtratesBound ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showOrderOptions(SearchConditions orderOptions) {
        if (adapter == null) {
            return;
        }
        SearchConditions.OrderGroup group = orderOptions.order;
        // Sort options follow the same rule: they are bound from the first reply with a non-empty
        // option list, and the sort button stays hidden until then.
        if (!ordersBound && group != null && group.options != null && !group.options.isEmpty()) {
            ordersBound = true;
            orderView.bindOrders(group, pageTrace());
            orderTv.setText(orderView.selectedText);
        }
        orderTv.setVisibility(ordersBound ? View.VISIBLE : View.GONE);
    }

    private void onBookClick(BookInfo book, int position) {
        // A zero id falls back to getSiteBookID for the event, the trace and the detail page.
        int bookId = book.getId() != 0 ? book.getId() : book.getSiteBookID();
        HashMap<String, String> args = new HashMap<>();
        args.put("pos", String.valueOf(position));
        args.put("keyword", keyword);
        StatManager.getInstance().track("40-4-2", "click", StatManager.getInstance().buildParams(bookId, pageTrace(), args));
        // The click trace built from the page trace is passed on to the detail page.
        String trace = StatManager.getInstance().clickParams(pageTrace(), "40-4-2", String.valueOf(bookId), args);
        BookDetailActivity.start(getActivity(), bookId, trace);
    }

    private class ResultAdapter extends RecyclerView.Adapter<ResultHolder> {

        @NonNull
        @Override
        public ResultHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ResultHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_search_result, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ResultHolder holder, int position) {
            BookInfo book = results.get(position);
            holder.nameTv.setText(LanguageUtil.getRealStr(book.getName()));
            holder.authorTv.setText(LanguageUtil.getRealStr(book.getAuthor()));
            holder.introTv.setText(LanguageUtil.getRealStr(book.getTips()));
            Glide.with(holder.coverIv).load(book.getImageUrl()).into(holder.coverIv);
            holder.itemView.setOnClickListener(v -> {
                // The position is read at click time because a later page or a new search may have
                // changed the list since binding.
                int pos = holder.getBindingAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    onBookClick(results.get(pos), pos);
                }
            });
        }

        @Override
        public int getItemCount() {
            return results.size();
        }
    }

    private static class ResultHolder extends RecyclerView.ViewHolder {
        final ImageView coverIv;
        final TextView nameTv;
        final TextView authorTv;
        final TextView introTv;

        ResultHolder(@NonNull View itemView) {
            super(itemView);
            coverIv = itemView.findViewById(R.id.result_cover_iv);
            nameTv = itemView.findViewById(R.id.result_name_tv);
            authorTv = itemView.findViewById(R.id.result_author_tv);
            introTv = itemView.findViewById(R.id.result_intro_tv);
        }
    }
}
