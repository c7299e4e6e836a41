package com.evveza.adreader.service.shelf;

import android.content.Context;
import android.text.TextUtils;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.bean.cloudyShelf.CloudyBookReportBean;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.CloudyBookShelfApi;
import com.evveza.adreader.service.db.AppSettingsStore;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfRenderObject;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The user's shelf: the books in shelf order (newest read first when ordered), kept as JSON in the
 * app's key-value store. Changes are written at once when the caller asks (save), else with the
 * next flushBooks/saveToDisk.
 */
public class ShelfManager {

    private static final ShelfManager instance = new ShelfManager();

    private static final String shelfKey = "shelf_books";

    private final List<BookShelfItem> books = new ArrayList<>();
    private boolean loaded;

    private ShelfManager() {
    }

    public static ShelfManager getInstance() {
        return instance;
    }

    /** Loads the stored shelf (once; later calls keep the shelf in memory). */
    public synchronized void init(Context context) {
        if (loaded) return;
        loaded = true;
        String json = DefaultKV.getInstance(context).getValue(shelfKey, "");
        if (TextUtils.isEmpty(json)) return;
        List<BookShelfItem> stored = AppUtil2.fromJson(json, new TypeToken<List<BookShelfItem>>() {
        }.getType());
        if (stored != null) {
            for (BookShelfItem item : stored) {
                if (item != null) books.add(item);
            }
        }
    }

    private void ensureLoaded() {
        if (!loaded) init(EvveZaApplication.getContext());
    }

    /**
     * Puts the book on the shelf at chapterId. A book already there only takes the new card and
     * keeps its reading position. isAutoOrder moves the book to the top, stamped now when it has
     * no read time; isSyncToCloudy reports it to the cloud shelf; isSave writes the shelf now.
     *
     * @return true when the book was on the shelf already, false when it was added
     */
    public boolean addBook(BookInfo book, int chapterId, boolean isAutoOrder, boolean isSyncToCloudy, boolean isSave) {
        if (book == null || book.getSiteBookID() <= 0) return false;
        BookShelfItem item;
        boolean existed;
        synchronized (this) {
            ensureLoaded();
            item = findItem(book.getSiteBookID());
            existed = item != null;
            if (existed) {
                item.updateCard(book);
            } else {
                item = new BookShelfItem(book, chapterId);
                books.add(item);
            }
            if (isAutoOrder) {
                if (book.getReadTimer() > 0) {
                    item.setReadTimer(book.getReadTimer());
                } else if (item.getReadTimer() <= 0) {
                    item.setReadTimer((int) AppUtil2.nowSeconds());
                }
                order();
            }
            if (isSave) save();
        }
        if (isSyncToCloudy) syncToCloudy(item);
        return existed;
    }

    /** Books newest read first; the shelf's own entries stay where they are. */
    private void order() {
        List<BookShelfItem> sorted = new ArrayList<>();
        for (BookShelfItem item : books) {
            if (item.getBookType() == BookShelfItem.TYPE_BOOK) sorted.add(item);
        }
        sorted.sort((a, b) -> Integer.compare(b.getReadTimer(), a.getReadTimer()));
        Iterator<BookShelfItem> next = sorted.iterator();
        for (int i = 0; i < books.size(); i++) {
            if (books.get(i).getBookType() == BookShelfItem.TYPE_BOOK) books.set(i, next.next());
        }
    }

    private void syncToCloudy(BookShelfItem item) {
        CloudyBookReportBean report = new CloudyBookReportBean(item);
        CloudyBookShelfApi.instance().updateCloudyShelf(EvveZaApplication.getContext(),
                report, report.getBookId(), report.getChapterIndex(), report.getDisplayOffset(),
                report.getUpdateTime(), report.getSource(), new ApiListener() {
                    @Override
                    public void onResponse(ApiResponse response) {
                        if (response.getCode() == 0) {
                            AppSettingsStore.removeNeedReportCloudyShelf(report.getBookId());
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
    }

    /** Stores the reading position of a book on the shelf. */
    public void updateBook(BookShelfItem book) {
        if (book == null) return;
        synchronized (this) {
            ensureLoaded();
            BookShelfItem item = findItem(book.getBookId());
            if (item == null) return;
            if (item != book) {
                item.setChapterIndex(book.getChapterIndex());
                item.setDisplayOffset(book.getDisplayOffset());
                item.setReadTimer(book.getReadTimer());
            }
            save();
        }
    }

    public synchronized void removeBook(int bookId, boolean isSave) {
        ensureLoaded();
        BookShelfItem item = findItem(bookId);
        if (item == null) return;
        books.remove(item);
        if (isSave) save();
    }

    /** Writes the shelf. */
    public synchronized void flushBooks() {
        ensureLoaded();
        save();
    }

    public void saveToDisk() {
        flushBooks();
    }

    private void save() {
        List<BookShelfItem> stored = new ArrayList<>();
        for (BookShelfItem item : books) {
            if (item.getBookType() == BookShelfItem.TYPE_BOOK) stored.add(item);
        }
        AppUtil2.putString(shelfKey, AppUtil2.toJson(stored));
    }

    private BookShelfItem findItem(int bookId) {
        for (BookShelfItem item : books) {
            if (item.getBookType() == BookShelfItem.TYPE_BOOK && item.getBookId() == bookId) return item;
        }
        return null;
    }

    /** The shelf entry at a position; null outside the shelf. */
    public synchronized BookShelfItem getBookItem(int index) {
        ensureLoaded();
        return index >= 0 && index < books.size() ? books.get(index) : null;
    }

    /** The shelf entry of a book; null when it is not on the shelf. */
    public synchronized BookShelfItem getShelfItem(int bookId) {
        ensureLoaded();
        return findItem(bookId);
    }

    public synchronized boolean isBookInShelf(int bookId) {
        ensureLoaded();
        return findItem(bookId) != null;
    }

    public boolean containsBook(int bookId) {
        return isBookInShelf(bookId);
    }

    /** Entries on the shelf (books and the shelf's own entries). */
    public synchronized int getCount() {
        ensureLoaded();
        return books.size();
    }

    /** The ids of the books on the shelf in shelf order, joined by commas ("12,34"); "" when empty. */
    public synchronized String getShelfBookIds() {
        ensureLoaded();
        StringBuilder ids = new StringBuilder();
        for (BookShelfItem item : books) {
            if (item.getBookType() != BookShelfItem.TYPE_BOOK) continue;
            if (ids.length() > 0) ids.append(',');
            ids.append(item.getBookId());
        }
        return ids.toString();
    }

    /** The books on the shelf in shelf order, one book row each. */
    public synchronized List<BookShelfRenderObject> getShelfBooks() {
        ensureLoaded();
        List<BookShelfRenderObject> rows = new ArrayList<>();
        for (BookShelfItem item : books) {
            if (item.getBookType() != BookShelfItem.TYPE_BOOK) continue;
            BookShelfRenderObject row = new BookShelfRenderObject();
            row.bookShelfItem = item;
            rows.add(row);
        }
        return rows;
    }
}
