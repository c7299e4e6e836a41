/*
 * Lists the reading history and acts on each row's button. onResume reloads the history on the IO
 * dispatcher, falls back to an empty list on a database error, and posts the result to the UI
 * thread, where a finishing or destroyed screen ignores it. Each refresh also takes a fresh
 * snapshot of the shelf and hands it to the adapter together with the history rows. Adding a book
 * copies the history entry into a BookInfo, restores its last chapter and offset, and then
 * refreshes from the adapter's own rows without another database read.
 */
package com.evveza.adreader.ui.readhistory;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.shelf.ShelfManager;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.adreader.view.ReadHistory.ReadHistoryAdapter;
import com.evveza.adreader.view.ToastUtil;
import com.evveza.common.ClickUtil;
import com.evveza.common.YYHandler;
import com.evveza.common.YYLog;
import com.evveza.data.database.AppDatabase;
import com.evveza.data.database.model.BookReadHistoryItem;
import com.lrz.coroutine.Dispatcher;
import com.lrz.coroutine.handler.Coroutine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The reading history, newest first (read from the database off the main thread each time the
 * screen shows). A book on the shelf offers 去阅读 (opens the reader), another 加书架 (puts it on
 * the shelf at the chapter and position last read). Extra "trace": where it was opened from.
 */
public class ReadHistoryActivity extends BaseActivity {
    private static final String TAG = "ReadHistoryActivity";

    private ReadHistoryAdapter adapter;
    private TextView emptyView;
    private String trace = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_history);
        String extraTrace = getIntent().getStringExtra("trace");
        // A missing extra becomes an empty string, so the trace passed to the reader is never
        // null.
        trace = extraTrace == null ? "" : extraTrace;
        findViewById(R.id.read_history_back).setOnClickListener(v -> finish());
        emptyView = findViewById(R.id.read_history_empty);
        ListView listView = findViewById(R.id.read_history_list);
        // The adapter starts empty; rows arrive only after the first load in onResume.
        adapter = new ReadHistoryAdapter(this, new ArrayList<>(), new ArrayList<>(), this::onItemButtonClick);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the list each time the screen comes back
        // into view.
        loadHistory();
    }

    private void loadHistory() {
        Coroutine.execute(Dispatcher.IO, () -> {
            List<BookReadHistoryItem> history;
            try {
                history = AppDatabase.getInstance().getReadHistoryDao().getAll();
            } catch (Exception e) {
                YYLog.logE(TAG, "read history failed", e);
                history = new ArrayList<>();
            }
            // A separate final variable is needed because the lambda below can capture only an
            // effectively final local.
            List<BookReadHistoryItem> result = history;
            YYHandler.getInstance().runOnUi(() -> showHistory(result));
        });
    }

    private void showHistory(List<BookReadHistoryItem> history) {
        // The load can finish after the screen has closed; views of a finishing or destroyed
        // activity are not touched.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        adapter.updateData(shelfItems(), history);
        adapter.notifyDataSetChanged();
        // The empty view follows the history alone, not the shelf.
        emptyView.setVisibility(history.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Copies the shelf into a new list by index, skipping null items, on every refresh.
     */
    private static List<BookShelfItem> shelfItems() {
        List<BookShelfItem> items = new ArrayList<>();
        ShelfManager shelf = ShelfManager.getInstance();
        for (int i = 0; i < shelf.getCount(); i++) {
            BookShelfItem item = shelf.getBookItem(i);
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    /** The row button: the tag is the row's position. */
    private void onItemButtonClick(View v) {
        // Fast double taps and buttons without an Integer tag are ignored.
        if (ClickUtil.isFastDoubleClick() || !(v.getTag() instanceof Integer)) {
            return;
        }
        int position = (Integer) v.getTag();
        // The position is checked against the adapter's current count, since the rows may have
        // been reloaded after the tag was set.
        if (position < 0 || position >= adapter.getCount()) {
            return;
        }
        BookReadHistoryItem item = (BookReadHistoryItem) adapter.getItem(position);
        // A book already on the shelf opens the reader with its id and this screen's trace; any
        // other book is added to the shelf.
        if (ShelfManager.getInstance().isBookInShelf(item.getBookId())) {
            Map<String, Object> params = new HashMap<>();
            params.put("keyBookId", item.getBookId());
            params.put("keyIsTmpBookTrace", trace);
            AppUtil2.startActivityWithParams(this, ReadActivity.class, params);
        } else {
            addToShelf(item);
        }
    }

    private void addToShelf(BookReadHistoryItem item) {
        BookInfo info = new BookInfo();
        info.setSiteBookID(item.bookId);
        info.setName(item.bookName);
        info.setImageUrl(item.bookCover);
        info.setAuthor(item.author);
        info.setCopyrightName(item.copyrightName);
        info.setSource(item.source);
        info.setChapterCount(item.chapterCount);
        info.setTips(item.tips);
        ShelfManager.getInstance().addBook(info, 0, true, false, true);
        // the shelf resumes where the history left off
        BookShelfItem shelfItem = ShelfManager.getInstance().getShelfItem(item.bookId);
        // If the added book cannot be found on the shelf, no position is restored, but the toast
        // still shows.
        if (shelfItem != null) {
            shelfItem.setChapterIndex(item.chapterIndex);
            shelfItem.setDisplayOffset(item.displayOffset);
        }
        ToastUtil.show(this, "书籍已添加到书架", 0);
        // The history rows are rebuilt from the adapter itself, so only the shelf list changes and
        // no database read is needed.
        adapter.updateData(shelfItems(), historyOf(adapter));
        adapter.notifyDataSetChanged();
    }

    private static List<BookReadHistoryItem> historyOf(ReadHistoryAdapter adapter) {
        List<BookReadHistoryItem> list = new ArrayList<>();
        // Reads every row by index and casts it, relying on each adapter item being a history item
        // as given to updateData.
        for (int i = 0; i < adapter.getCount(); i++) {
            list.add((BookReadHistoryItem) adapter.getItem(i));
        }
        return list;
    }
}
