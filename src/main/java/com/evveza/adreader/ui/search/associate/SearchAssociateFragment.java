/*
 * Shows book suggestions while the user types, using the same search action as the result page,
 * and lists each book by name and author. The keyword comes from setKeyword or from the arguments.
 * Each load posts one request tagged with requestSerial, so only the newest reply fills the list,
 * and destroying the view also raises the serial so late replies are ignored. The suggestions list
 * is shared by the fragment and its inner adapter. A tap reports the pick, tells the host activity
 * through Listener and opens the book's detail page.
 */
package com.evveza.adreader.ui.search.associate;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.service.db.StatManager;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.ui.search.result.SearchResultPresenter;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.common.base.YYBaseFragment;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.util.LanguageUtil;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Suggestions while typing: the first books the search (action 23) finds for the text. Picking
 * one tells the host (which keeps it in the history) and opens the book's detail page.
 */
public class SearchAssociateFragment extends YYBaseFragment {

    /** The host activity, found by cast. */
    public interface Listener {
        void onSuggestionSelected(int bookId, String bookName);
    }

    private static final String KEYWORD_ARG = "keyword";
    private static final String TRACE_ARG = "trace";
    /**
     * Sent as pageSize, so the request asks for a first page of this many books.
     */
    private static final int SUGGESTION_COUNT = 10;

    private String keyword = "";
    private String trace = "";
    /**
     * Backs the adapter. show replaces its content, and onBindViewHolder and the click handler
     * read from it by position.
     */
    private final List<BookInfo> suggestions = new ArrayList<>();
    private SuggestionAdapter adapter;
    /** Counts requests; only the reply to the latest one is shown. */
    private int requestSerial;

    /**
     * The keyword argument is only a starting value: onViewCreated ignores it when setKeyword has
     * already given a non-empty keyword.
     */
    public static SearchAssociateFragment newInstance(String keyword, String trace) {
        SearchAssociateFragment fragment = new SearchAssociateFragment();
        Bundle args = new Bundle();
        args.putString(KEYWORD_ARG, keyword);
        args.putString(TRACE_ARG, trace);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getResId() {
        return R.layout.fragment_search_associate;
    }

    /** Looks up suggestions for new text (at once when the view exists, else once it does). */
    public void setKeyword(String keyword) {
        // Null becomes empty, so load clears the list instead of searching. While adapter is still
        // null because the view is not made yet, the keyword waits for onViewCreated.
        this.keyword = keyword == null ? "" : keyword;
        if (adapter != null) {
            load();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A keyword set earlier by setKeyword wins over the argument. For example,
            // setKeyword("abc") before the view exists, with an argument of "ab", gives a search
            // for "abc".
            if (TextUtils.isEmpty(keyword) && args.getString(KEYWORD_ARG) != null) {
                keyword = args.getString(KEYWORD_ARG);
            }
            if (args.getString(TRACE_ARG) != null) {
                trace = args.getString(TRACE_ARG);
            }
        }
        RecyclerView list = view.findViewById(R.id.associate_rv);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // adapter also marks that the view exists: setKeyword and both reply callbacks check it
        // before touching the list.
        adapter = new SuggestionAdapter();
        list.setAdapter(adapter);
        load();
    }

    @Override
    public void onDestroyView() {
        // Raising the serial makes any reply still in flight fail the serial check. Nulling
        // adapter stops the callbacks and setKeyword from touching a destroyed view.
        requestSerial++;
        adapter = null;
        super.onDestroyView();
    }

    private void load() {
        // The serial is taken before the empty check, so clearing the text also outdates a request
        // already sent for the previous text; that reply then finds serial != requestSerial and is
        // dropped.
        final int serial = ++requestSerial;
        if (TextUtils.isEmpty(keyword)) {
            suggestions.clear();
            adapter.notifyDataSetChanged();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // Page 1, pageSize SUGGESTION_COUNT and source 0 ask for the first books over all sources.
        // The same map builds the url and is posted as the form body.
        params.put("keyword", keyword);
        params.put("page", "1");
        params.put("pageSize", String.valueOf(SUGGESTION_COUNT));
        params.put("source", "0");
        Context context = EvveZaApplication.getContext();
        ApiEngine.postFormASync(context, ActionUrl.getUrl(context, SearchResultPresenter.ACTION_SEARCH, params), params,
                new ApiListener() {
                    @Override
                    public void onResponse(ApiResponse response) {
                        // Drops a reply to an older request, such as "ab" answered after "abc" was
                        // sent, and any reply that arrives after onDestroyView.
                        if (serial != requestSerial || adapter == null) {
                            return;
                        }
                        List<BookInfo> books = null;
                        // A non-zero code, or data that is not a JSON object, leaves books null,
                        // and show treats that like an empty result.
                        if (response.getCode() == 0 && response.getData() instanceof JsonObject) {
                            books = AppUtil2.parseList(((JsonObject) response.getData()).get("list"),
                                    new TypeToken<List<BookInfo>>() {}.getType());
                        }
                        show(books);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (serial == requestSerial && adapter != null) {
                            // A failed request empties the list rather than keeping suggestions
                            // for older text.
                            show(null);
                        }
                    }
                }, null, false);
    }

    private void show(List<BookInfo> books) {
        suggestions.clear();
        if (books != null) {
            suggestions.addAll(books);
        }
        adapter.notifyDataSetChanged();
        // The 40-3-1 show event is sent only when at least one suggestion is listed, with the
        // keyword as argument.
        if (!suggestions.isEmpty()) {
            HashMap<String, String> args = new HashMap<>();
            args.put("keyword", keyword);
            StatManager.getInstance().track("40-3-1", "show", StatManager.getInstance().buildParams(0, trace, args));
        }
    }

    private void onSuggestionClick(BookInfo book, int position) {
        // A zero id falls back to getSiteBookID. The resulting id is used for the stats event, the
        // host callback and the detail page alike.
        int bookId = book.getId() != 0 ? book.getId() : book.getSiteBookID();
        HashMap<String, String> args = new HashMap<>();
        args.put("pos", String.valueOf(position));
        args.put("keyword", keyword);
        StatManager.getInstance().track("40-3-2", "click", StatManager.getInstance().buildParams(bookId, trace, args));
        FragmentActivity activity = getActivity();
        // The host hears about the pick only if the activity implements Listener; the detail page
        // opens either way.
        if (activity instanceof Listener) {
            ((Listener) activity).onSuggestionSelected(bookId, book.getName());
        }
        BookDetailActivity.start(activity, bookId,
                StatManager.getInstance().clickParams(trace, "40-3-2", String.valueOf(bookId), args));
    }

    private class SuggestionAdapter extends RecyclerView.Adapter<SuggestionHolder> {

        @NonNull
        @Override
        public SuggestionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SuggestionHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_search_associate, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SuggestionHolder holder, int position) {
            BookInfo book = suggestions.get(position);
            holder.nameTv.setText(LanguageUtil.getRealStr(book.getName()));
            holder.authorTv.setText(LanguageUtil.getRealStr(book.getAuthor()));
            holder.itemView.setOnClickListener(v -> {
                // The position is read at click time, not captured at bind time, because show may
                // have replaced the list since. NO_POSITION means the holder no longer maps to an
                // item, so the tap is ignored.
                int pos = holder.getBindingAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    onSuggestionClick(suggestions.get(pos), pos);
                }
            });
        }

        @Override
        public int getItemCount() {
            return suggestions.size();
        }
    }

    private static class SuggestionHolder extends RecyclerView.ViewHolder {
        final TextView nameTv;
        final TextView authorTv;

        SuggestionHolder(@NonNull View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.associate_name_tv);
            authorTv = itemView.findViewById(R.id.associate_author_tv);
        }
    }
}
