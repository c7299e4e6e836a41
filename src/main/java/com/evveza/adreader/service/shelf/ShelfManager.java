package com.evveza.adreader.service.shelf;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;


import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.bean.cloudyShelf.CloudyBookReportBean;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.CloudyBookShelfApi;
import com.evveza.adreader.service.db.AppSettingsStore;
import com.evveza.adreader.ui.main.bookshelf.BookShelfFragment;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfRenderObject;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.data.database.AppDatabase;
import com.evveza.data.database.model.BookShelfDeleteItem;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The user's shelf: the books in shelf order (newest read first when ordered), kept as JSON in the
 * app's key-value store, and after them the "add more" tile while there are books. Changes are
 * written at once when the caller asks (save), else with the next flushBooks/saveToDisk. While a
 * shelf screen is attached, the change listener hears of every change (from any thread).
 */
public class ShelfManager {

    private static final ShelfManager instance = new ShelfManager();

    private static final String shelfKey = "shelf_books";

    private final List<BookShelfItem> books = new ArrayList<>();
    private final BookShelfItem addMoreItem = BookShelfItem.addMoreItem();
    private boolean showAddMore;
    private boolean loaded;
    private volatile boolean attached;
    private volatile Runnable changeListener;

    private ShelfManager() {
    }

    public static ShelfManager getInstance() {
        return instance;
    }

    /** Loads the stored shelf (once; later calls keep the shelf in memory). */
    public synchronized void init(Context context) {
        if (loaded) return;
        loaded = true;
        readStored(context);
    }

    private void readStored(Context context) {
        books.clear();
        String json = DefaultKV.getInstance(context).getValue(shelfKey, "");
        if (!TextUtils.isEmpty(json)) {
            List<BookShelfItem> stored = AppUtil2.fromJson(json, new TypeToken<List<BookShelfItem>>() {
            }.getType());
            if (stored != null) {
                for (BookShelfItem item : stored) {
                    if (item != null && isBook(item)) books.add(item);
                }
            }
        }
        showAddMore = !books.isEmpty();
    }

    private void ensureLoaded() {
        if (!loaded) init(EvveZaApplication.getContext());
    }

    private static boolean isBook(BookShelfItem item) {
        return item.isNetType() || item.isLocal();
    }

    /** A shelf screen shows the shelf: changes are told to the change listener. */
    public void attach() {
        attached = true;
    }

    public void detach() {
        attached = false;
    }

    /** Hears of every change while a shelf screen is attached; it may be called on any thread. */
    public void setChangeListener(Runnable listener) {
        changeListener = listener;
    }

    private void notifyChanged() {
        Runnable listener = changeListener;
        if (attached && listener != null) listener.run();
    }

    /** Brings the shelf in for the shelf screen and has it drawn. */
    public void loadBooks(FragmentActivity activity, BookShelfFragment fragment) {
        synchronized (this) {
            ensureLoaded();
        }
        updateState();
        if (activity != null && fragment != null) {
            fragment.refreshShelf();
        }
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
                showAddMore = true;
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
        notifyChanged();
        return existed;
    }

    /** addBook without writing: true when the book was new to the shelf. */
    public boolean addBookOrUpdate(BookInfo book, int chapterId, boolean isAutoOrder, boolean isSyncToCloudy) {
        if (book == null || book.getSiteBookID() <= 0) return false;
        return !addBook(book, chapterId, isAutoOrder, isSyncToCloudy, false);
    }

    /** Books newest read first. */
    private void order() {
        books.sort((a, b) -> Integer.compare(b.getReadTimer(), a.getReadTimer()));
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

    /** Stores the reading and listening position of a book on the shelf. */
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
                item.setListenChapterIndex(book.getListenChapterIndex());
                item.setListenOffset(book.getListenOffset());
                item.setOffsetType(book.getOffsetType());
                item.setReadCount(book.getReadCount());
            }
            save();
        }
        notifyChanged();
    }

    /**
     * Takes the book off the shelf. The id is kept as removed (AppDatabase), so that the daily
     * recommendations do not put it back.
     */
    public void removeBook(int bookId, boolean isSave) {
        synchronized (this) {
            ensureLoaded();
            BookShelfItem item = findItem(bookId);
            if (item == null) return;
            books.remove(item);
            if (books.isEmpty()) showAddMore = false;
            if (isSave) save();
        }
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(() -> {
            BookShelfDeleteItem deleted = new BookShelfDeleteItem();
            deleted.bookId = bookId;
            AppDatabase.getInstance().getDeleteItemDao().insert(deleted);
        });
        notifyChanged();
    }

    /** Writes the shelf. */
    public synchronized void flushBooks() {
        ensureLoaded();
        save();
    }

    public void saveToDisk() {
        flushBooks();
    }

    /** Reads the shelf again from where it is kept. */
    public void reload() {
        synchronized (this) {
            loaded = true;
            readStored(EvveZaApplication.getContext());
        }
        notifyChanged();
    }

    /** Puts the books in reading order again. */
    public void refreshOrder() {
        synchronized (this) {
            ensureLoaded();
            order();
        }
        notifyChanged();
    }

    /** The "add more" tile follows the books while there are books. */
    public void updateState() {
        synchronized (this) {
            ensureLoaded();
            showAddMore = !books.isEmpty();
        }
        notifyChanged();
    }

    /** Takes the "add more" tile away, until the next updateState. */
    public synchronized void removeAddMoreItem() {
        showAddMore = false;
    }

    /**
     * Forgets which shelf books came from the last pull: the pull marks (AppSettingsStore.setPair
     * with "1" and no icon) of the shelf's books, before the next pull marks its books.
     */
    public synchronized void clearPullList() {
        ensureLoaded();
        for (BookShelfItem item : books) {
            String key = String.valueOf(item.getBookId());
            if ("1,".equals(AppUtil2.getString(key, ""))) {
                AppUtil2.remove(key);
            }
        }
    }

    private void save() {
        AppUtil2.putString(shelfKey, AppUtil2.toJson(new ArrayList<>(books)));
    }

    private BookShelfItem findItem(int bookId) {
        for (BookShelfItem item : books) {
            if (item.getBookId() == bookId) return item;
        }
        return null;
    }

    /** The shelf entry at a position (books, then the add-more tile); null outside the shelf. */
    public synchronized BookShelfItem getBookItem(int index) {
        ensureLoaded();
        if (index >= 0 && index < books.size()) return books.get(index);
        return showAddMore && index == books.size() ? addMoreItem : null;
    }

    /** The row of the shelf entry at a position: its view type is the entry's type. */
    public BookShelfRenderObject getRenderObject(int index) {
        BookShelfItem item = getBookItem(index);
        if (item == null) return null;
        BookShelfRenderObject row = new BookShelfRenderObject();
        row.renderType = item.getBookType();
        row.bookShelfItem = item;
        return row;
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

    /** Entries on the shelf (books and the add-more tile). */
    public synchronized int getCount() {
        ensureLoaded();
        return books.size() + (showAddMore ? 1 : 0);
    }

    /** The ids of the books on the shelf in shelf order. */
    public synchronized List<Integer> getShelfBookIds() {
        ensureLoaded();
        List<Integer> ids = new ArrayList<>();
        for (BookShelfItem item : books) {
            ids.add(item.getBookId());
        }
        return ids;
    }

    /** The ids of the books on the shelf in shelf order, joined by commas ("12,34"); "" when empty. */
    public synchronized String getShelfBookIdsText() {
        ensureLoaded();
        StringBuilder ids = new StringBuilder();
        for (BookShelfItem item : books) {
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
            BookShelfRenderObject row = new BookShelfRenderObject();
            row.renderType = item.getBookType();
            row.bookShelfItem = item;
            rows.add(row);
        }
        return rows;
    }

    /**
     * The books on the shelf that the app chose (the built-in and recommended books,
     * AppSettingsStore.getRecommendBooks), not the user.
     */
    public synchronized List<Integer> getSelectedBookIds() {
        ensureLoaded();
        Set<String> chosen = AppSettingsStore.getRecommendBooks();
        List<Integer> ids = new ArrayList<>();
        if (chosen == null) return ids;
        for (BookShelfItem item : books) {
            if (chosen.contains(String.valueOf(item.getBookId()))) ids.add(item.getBookId());
        }
        return ids;
    }
}
