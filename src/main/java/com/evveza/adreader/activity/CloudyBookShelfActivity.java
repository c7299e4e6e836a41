/*
 * Loads the account's cloud shelf once on create and shows it in a RecyclerView. A TextView stands
 * in for the list while it is loading, after an error or when the shelf is empty. The request's
 * answer is parsed where it arrives, and only view work is posted to the main thread. The add
 * button and the row tap both read the book from the shared books list at tap time. Adding goes
 * through ShelfManager, and the row is then rebound so its button shows the new state.
 */
package com.evveza.adreader.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.bean.cloudyShelf.QueryCloudyShelfBean;
import com.evveza.adreader.service.api.CloudyBookShelfApi;
import com.evveza.adreader.service.shelf.ShelfManager;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.common.ClickUtil;
import com.evveza.common.YYHandler;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import image.ImageLoader;

/**
 * The account's cloud shelf (action 203): each book with its cover, name and author, and a button
 * that puts it on this shelf ("Add") or tells it is there ("On shelf"). A row opens the reader.
 */
public class CloudyBookShelfActivity extends BaseActivity {

    /**
     * The rows on screen, replaced as a whole by showBooks on the main thread; the adapter and
     * both click handlers index into this list.
     */
    private final List<QueryCloudyShelfBean.ListBean> books = new ArrayList<>();
    private BookAdapter adapter;
    private TextView stateView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloudy_book_shelf);
        findViewById(R.id.cloudy_shelf_back).setOnClickListener(v -> finish());
        stateView = findViewById(R.id.cloudy_shelf_state);
        RecyclerView list = findViewById(R.id.cloudy_shelf_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BookAdapter();
        list.setAdapter(adapter);
        loadBooks();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the reader may have put a book on the shelf meanwhile
        adapter.notifyDataSetChanged();
    }

    private void loadBooks() {
        showState(R.string.cloudy_shelf_loading);
        CloudyBookShelfApi.instance().getPullCloudyShelf(new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                // A non-zero code and data that fails to parse both leave bean null and show the
                // error text, as a failed request does.
                QueryCloudyShelfBean bean = response.getCode() == 0
                        ? AppUtil2.fromJson(response.getData(), QueryCloudyShelfBean.class) : null;
                YYHandler.getInstance().runOnUi(() -> {
                    if (bean == null) {
                        showState(R.string.cloudy_shelf_error);
                    } else {
                        showBooks(bean.getList());
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                YYHandler.getInstance().runOnUi(() -> showState(R.string.cloudy_shelf_error));
            }
        });
    }

    private void showBooks(List<QueryCloudyShelfBean.ListBean> list) {
        // The answer can arrive after the screen was closed; views are not touched then.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        books.clear();
        // A null list counts as empty and shows the empty text.
        if (list != null) {
            books.addAll(list);
        }
        adapter.notifyDataSetChanged();
        if (books.isEmpty()) {
            showState(R.string.cloudy_shelf_empty);
        } else {
            stateView.setVisibility(View.GONE);
        }
    }

    private void showState(int textRes) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        stateView.setText(textRes);
        stateView.setVisibility(View.VISIBLE);
    }

    /** Puts the book on the shelf at the chapter read, as the shelf's cloud sync does. */
    private void addToShelf(QueryCloudyShelfBean.ListBean book) {
        // The current time in seconds, narrowed to int, goes to toBookInfo, and the book is added
        // at the chapter id of its cloud record.
        ShelfManager.getInstance().addBook(book.toBookInfo((int) AppUtil2.nowSeconds()), book.getChapterId(),
                true, false, true);
    }

    private void openReader(QueryCloudyShelfBean.ListBean book) {
        // A fast repeat tap is dropped, so one tap opens one reader.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put(ReadActivity.KEY_BOOK_ID, book.getBookId());
        params.put(ReadActivity.KEY_TMP_BOOK_TRACE, "");
        // The shelf is checked at tap time, so a book added from this screen a moment ago opens as
        // a shelf book.
        if (!ShelfManager.getInstance().isBookInShelf(book.getBookId())) {
            // not on the shelf: read as a temporary book
            params.put(ReadActivity.KEY_IS_TMP_BOOK, "true");
        }
        AppUtil2.startActivityWithParams(this, ReadActivity.class, params);
    }

    private class BookAdapter extends RecyclerView.Adapter<BookHolder> {

        @NonNull
        @Override
        public BookHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_cloudy_book_shelf, parent, false);
            return new BookHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull BookHolder holder, int position) {
            QueryCloudyShelfBean.ListBean book = books.get(position);
            ImageLoader.loadRounded(holder.cover, book.getBookCover(), 4, false);
            holder.name.setText(book.getBookName());
            holder.author.setText(book.getAuthorName());
            // The button follows the shelf as it is now, which is why a rebind refreshes it. On
            // the shelf it is disabled with the done background and secondary text; otherwise it
            // offers Add in white.
            boolean onShelf = ShelfManager.getInstance().isBookInShelf(book.getBookId());
            holder.button.setText(onShelf ? R.string.cloudy_shelf_on_shelf : R.string.cloudy_shelf_add);
            holder.button.setBackgroundResource(onShelf
                    ? R.drawable.shelf_dialog_button_done_bg : R.drawable.shelf_dialog_button_bg);
            holder.button.setTextColor(getResources().getColor(onShelf ? R.color.text_secondary : R.color.white, null));
            holder.button.setEnabled(!onShelf);
            holder.button.setOnClickListener(v -> {
                // The position is read at click time rather than captured at bind, because rows
                // can move after binding; NO_POSITION means the row is leaving, and the tap is
                // ignored.
                int pos = holder.getBindingAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                addToShelf(books.get(pos));
                // Rebinding this row flips its button to the on-shelf state, now that ShelfManager
                // holds the book.
                notifyItemChanged(pos);
            });
            holder.itemView.setOnClickListener(v -> {
                int pos = holder.getBindingAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    openReader(books.get(pos));
                }
            });
        }

        @Override
        public int getItemCount() {
            return books.size();
        }
    }

    /**
     * Holds the four views of item_cloudy_book_shelf, looked up once per row so binding does no
     * lookups.
     */
    private static class BookHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;
        final TextView author;
        final TextView button;

        BookHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.cloudy_shelf_item_cover);
            name = itemView.findViewById(R.id.cloudy_shelf_item_name);
            author = itemView.findViewById(R.id.cloudy_shelf_item_author);
            button = itemView.findViewById(R.id.cloudy_shelf_item_button);
        }
    }
}
