/*
 * Shows saved search keywords as a vertical list: one row per non-empty stored entry, followed by
 * a single row that clears the history. onViewCreated reads the trace id from the arguments and
 * sets up the RecyclerView and adapter, then calls loadHistory, which rebuilds the shared
 * renderObjects list from AppSettingsStore. The inner adapter reads that same list directly. Taps
 * on a keyword row go to the OnHistoryActionListener. A tap on the clear row wipes the stored
 * history and the list. loadHistory returns early until the view exists, so it only has an effect
 * after onViewCreated, and scroll state changes are passed to an optional SearchScrollListener.
 */
package com.evveza.adreader.ui.search.history;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.service.db.AppSettingsStore;
import com.evveza.adreader.ui.search.SearchScrollListener;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;
import com.evveza.adreader.viewHolder.search.ClearHistoryViewHolder;
import com.evveza.adreader.viewHolder.search.SearchHistoryViewHolder;
import com.evveza.adreader.viewHolder.search.SearchRenderObject;
import com.evveza.common.base.YYBaseFragment;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryFragment extends YYBaseFragment {

    /**
     * Bundle key shared by newInstance and onViewCreated, so the two must stay in step.
     */
    private static final String TRACE_KEY_ARG = "trace_key";

    /**
     * Starts empty and is replaced in onViewCreated by the argument; Bundle.getString gives null
     * when the key is absent, so it can become null if the fragment was built without newInstance.
     */
    private String traceId = "";
    /**
     * These two constants serve as both SearchRenderObject.type and the RecyclerView view type
     * that onCreateViewHolder switches on.
     */
    private final int ITEM_TYPE = 0;
    private final int CLEAR_TYPE = 1;
    /**
     * Owned by the fragment but read and cleared by the adapter and its click handler; every
     * change here must be followed by notifyDataSetChanged.
     */
    private List<SearchRenderObject> renderObjects = new ArrayList<>();
    private RecyclerView historyRecyclerView;
    private SearchHistoryAdapter adapter;
    private OnHistoryActionListener listener;
    private SearchScrollListener scrollListener;

    /**
     * Stores the trace id in the arguments so it is restored along with the fragment, rather than
     * held in a field set before attachment.
     */
    public static SearchHistoryFragment newInstance(String traceId) {
        SearchHistoryFragment fragment = new SearchHistoryFragment();
        Bundle args = new Bundle();
        args.putString(TRACE_KEY_ARG, traceId);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(OnHistoryActionListener listener) {
        this.listener = listener;
    }

    public void setScrollListener(SearchScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Rebuilds the whole list from storage each time, then scrolls to the top; safe to call
     * repeatedly because it clears the old rows first.
     */
    public void loadHistory() {
        // The adapter and RecyclerView are created in onViewCreated; before that there is nothing
        // to fill, so the call is a no-op.
        if (historyRecyclerView == null) {
            return;
        }
        // The old rows are dropped and the adapter notified at once, so the adapter never sees a
        // list whose size disagrees with its last notification.
        if (renderObjects.size() > 0) {
            renderObjects.clear();
            historyRecyclerView.scrollToPosition(0);
            adapter.notifyDataSetChanged();
        }
        String[] searchHistories = AppSettingsStore.getSearchHistoryArray();
        // Counts only non-empty entries, so stored ["a", "", "b"] gives rows "a" at index 0 and
        // "b" at index 1.
        int index = 0;
        for (String history : searchHistories) {
            if (!TextUtils.isEmpty(history)) {
                SearchRenderObject renderObject = new SearchRenderObject();
                renderObject.type = ITEM_TYPE;
                renderObject.searchNameIndex = index;
                renderObject.searchName = history;
                renderObject.trace = traceId;
                renderObjects.add(renderObject);
                ++index;
            }
        }
        // The clear row is appended even when no history exists, so after loadHistory the list
        // holds at least one row.
        SearchRenderObject renderObject = new SearchRenderObject();
        renderObject.trace = traceId;
        renderObject.type = CLEAR_TYPE;
        renderObjects.add(renderObject);

        historyRecyclerView.scrollToPosition(0);
        adapter.notifyDataSetChanged();
    }


    @Override
    protected int getResId() {
        return R.layout.module_search_fragment_history;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Read before loadHistory runs below, so every row built here carries this trace id.
            traceId = bundle.getString(TRACE_KEY_ARG);
        }

        historyRecyclerView = view.findViewById(R.id.search_history_recyclerview);
        historyRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        historyRecyclerView.setLayoutManager(layoutManager);
        // Only state changes (drag start, settle, idle) are reported to scrollListener; per-pixel
        // onScrolled does nothing extra.
        historyRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (scrollListener != null) {
                    scrollListener.onScroll();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        adapter = new SearchHistoryAdapter();
        historyRecyclerView.setAdapter(adapter);

        // First fill of the list, now that historyRecyclerView and adapter are set.
        loadHistory();
    }



    /**
     * Inner (non-static) class so it can read renderObjects, listener and historyRecyclerView of
     * the enclosing fragment.
     */
    public class SearchHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(final int position) {
            // Returns -1 for positions outside the list; onCreateViewHolder has no case for -1.
            if (renderObjects != null && position < renderObjects.size()) {
                return renderObjects.get(position).type;
            }
            return -1;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
            FragmentActivity context = getActivity();
            final LayoutInflater inflater = LayoutInflater.from(context);
            // Only ITEM_TYPE and CLEAR_TYPE get a holder; any other view type falls through to
            // null.
            switch (viewType) {
                case ITEM_TYPE:
                    return new SearchHistoryViewHolder(inflater.inflate(R.layout.module_view_holder_search_history, parent, false), context);
                case CLEAR_TYPE:
                    return new ClearHistoryViewHolder(inflater.inflate(R.layout.module_view_holder_clear_search_history, parent, false), context);
            }
            return null;
        }

        /**
         * Each holder gets a fresh listener whose behaviour depends on the holder's class, not on
         * the render object's type field.
         */
        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            ((BaseViewHolder) holder).renderView(renderObjects.get(position), new BaseViewHolder.ViewHolderListener() {
                @Override
                public void onClickListener(Object renderObject, String pageFlag, Object... objects) {
                    // Only keyword rows use the render object, passing its searchName to the
                    // listener.
                    SearchRenderObject searchRenderObject = (SearchRenderObject) renderObject;
                    if (holder instanceof SearchHistoryViewHolder) {
                        if (listener != null) {
                            listener.onHistoryItemClick(searchRenderObject.searchName);
                        }
                    }else if (holder instanceof ClearHistoryViewHolder) {
                        // Clears storage, then the in-memory rows including the clear row itself,
                        // so the list stays empty until loadHistory is called again.
                        AppSettingsStore.clearSearchHistory();
                        renderObjects.clear();
                        historyRecyclerView.scrollToPosition(0);
                        adapter.notifyDataSetChanged();
                        if (listener != null) {
                            listener.onClearHistory();
                        }
                    }
                }

                // Long clicks and read-button clicks are ignored for history rows.
                @Override
                public void onLongClick(Object renderObject, String pageFlag, Object... objects) {

                }

                @Override
                public void onReadBtnClickListener(Object renderObject, String pageFlag, Object... objects) {

                }
            });
        }

        @Override
        public int getItemCount() {
            return renderObjects.size();
        }

        /**
         * Lets the BaseViewHolder release whatever it holds before the holder is reused.
         */
        @Override
        public void onViewRecycled(@NonNull final RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            ((BaseViewHolder) holder).viewRecycled();
        }
    }

    /**
     * Callbacks to the host: a keyword was picked, or the history was cleared after storage and
     * the list were already emptied.
     */
    public interface OnHistoryActionListener {
        void onHistoryItemClick(String keyword);
        void onClearHistory();
    }
}
