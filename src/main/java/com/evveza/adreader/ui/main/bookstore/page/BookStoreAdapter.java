/*
 * A RecyclerView adapter over a list of store render rows, in which each row's type field is its
 * view type. onCreateViewHolder maps that type to a holder class and layout. Binding hands the row
 * and the shared click listener to the holder's renderView, and recycling tells the holder through
 * viewRecycled. setRows replaces the whole list and addRows appends to it, and each sends the
 * matching change notification.
 */
package com.evveza.adreader.ui.main.bookstore.page;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;
import com.evveza.adreader.viewHolder.bookStore.BookStoreRenderObject;
import com.evveza.adreader.viewHolder.bookStore.StoreBooksViewHolder;
import com.evveza.adreader.viewHolder.bookStore.StoreEndViewHolder;
import com.evveza.adreader.viewHolder.bookStore.StoreHeaderViewHolder;
import com.evveza.adreader.viewHolder.bookStore.StoreRankBgViewHolder;
import com.evveza.adreader.viewHolder.bookStore.StoreRankTabsViewHolder;
import com.evveza.adreader.viewHolder.bookStore.StoreRankedBookViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a book store page; the view type is the row's type: titles (2, 3, 22, 23), rank
 * tabs (4-6), a ranked feed book (33), ranks on a background (31, 32, 34), section placeholders
 * (25-27), the end (100); every other type is a row of books.
 */
public class BookStoreAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private final Activity activity;
    private final BaseViewHolder.ViewHolderListener listener;
    /**
     * Package-private, and getRows returns this same list rather than a copy; a caller that edits
     * rows in place must send the notifications itself, as the page fragment's rank selection
     * does.
     */
    final List<BookStoreRenderObject> rows = new ArrayList<>();

    public BookStoreAdapter(Activity activity, BaseViewHolder.ViewHolderListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * The rows are copied into the adapter's own list, so later changes to the passed list are not
     * seen here; every visible row is then rebound.
     */
    public void setRows(List<BookStoreRenderObject> data) {
        rows.clear();
        rows.addAll(data);
        notifyDataSetChanged();
    }

    public void addRows(List<BookStoreRenderObject> data) {
        // The insert starts at the old size, e.g. 10 rows plus 5 new notifies positions 10 to 14;
        // an empty list notifies a range of zero.
        int start = rows.size();
        rows.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    public List<BookStoreRenderObject> getRows() {
        return rows;
    }

    @Override
    public int getItemViewType(int position) {
        // Because the view type is the row type, RecyclerView reuses a holder only for rows of the
        // same type.
        return rows.get(position).type;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated from the activity, so the rows use the activity's theme.
        LayoutInflater inflater = LayoutInflater.from(activity);
        switch (viewType) {
            case 2:
            case 3:
            case 22:
            case 23:
                return new StoreHeaderViewHolder(inflater.inflate(R.layout.store_item_header, parent, false), activity);
            case 4:
            case 5:
            case 6:
                return new StoreRankTabsViewHolder(inflater.inflate(R.layout.store_item_rank_tabs, parent, false), activity);
            case 33:
                return new StoreRankedBookViewHolder(inflater.inflate(R.layout.store_item_ranked_book, parent, false), activity);
            case 31:
            case 32:
            case 34:
                return new StoreRankBgViewHolder(inflater.inflate(R.layout.fragment_book_store_rkl_item_type_rank_with_background, parent, false), activity);
            // Placeholders share the end row's holder class but use their own layout.
            case 25:
            case 26:
            case 27:
                return new StoreEndViewHolder(inflater.inflate(R.layout.store_item_placeholder, parent, false), activity);
            case 100:
                return new StoreEndViewHolder(inflater.inflate(R.layout.store_item_end, parent, false), activity);
            default:
                // Every type not listed above, unknown ones included, is shown as a row of books.
                return new StoreBooksViewHolder(inflater.inflate(R.layout.store_item_books, parent, false), activity);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.renderView(rows.get(position), listener);
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        // Lets the holder release what it holds before its view returns to the pool.
        holder.viewRecycled();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}
