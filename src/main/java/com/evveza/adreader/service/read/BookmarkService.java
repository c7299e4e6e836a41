/*
 * Keeps one in-memory list of bookmarks per reader page, filled by reload. hasBookmark and delete
 * both decide page membership with isOnPage. add and delete change the list and then rewrite the
 * whole list to the store through save. Every public method is synchronized on the service, so
 * page checks never see a half-changed list.
 */
package com.evveza.adreader.service.read;

import android.content.Context;

import com.evveza.adreader.model.BookMarkItem;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.common.database.DefaultKV;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 一本书的书签：按书以 JSON 列表存在键值存储里，内存中留一份供阅读页随时查询。
 * 书签记在页首的偏移上，某页 [start, end) 含有该偏移即算此页有书签，换字号重新分页后也能找到。
 */
public class BookmarkService {

    private static final String KEY_PREFIX = "book_marks_";

    private int bookId;
    /**
     * This list answers every hasBookmark query without touching the store, so it must be reloaded
     * when bookmarks change elsewhere.
     */
    private final List<BookMarkItem> bookmarks = new ArrayList<>();

    public BookmarkService(Context context, int bookId) {
        reload(context, bookId);
    }

    /**
     * 重新读取该书的书签（书签可能在别处被增删）
     */
    public synchronized void reload(Context context, int bookId) {
        this.bookId = bookId;
        bookmarks.clear();
        String json = DefaultKV.getInstance(context).getValue(KEY_PREFIX + bookId, "");
        // If fromJson yields null, the list stays empty after the clear above.
        List<BookMarkItem> saved = AppUtil2.fromJson(json, new TypeToken<List<BookMarkItem>>() {
        }.getType());
        if (saved != null) {
            bookmarks.addAll(saved);
        }
    }

    /**
     * 该章 [start, end) 这一页上是否有书签
     */
    public synchronized boolean hasBookmark(int chapterIndex, int start, int end) {
        for (BookMarkItem item : bookmarks) {
            if (isOnPage(item, chapterIndex, start, end)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 删除该章 [start, end) 这一页上的书签
     */
    public synchronized void delete(Context context, int chapterIndex, int start, int end) {
        Iterator<BookMarkItem> iterator = bookmarks.iterator();
        while (iterator.hasNext()) {
            if (isOnPage(iterator.next(), chapterIndex, start, end)) {
                iterator.remove();
            }
        }
        // The list is written back even when no bookmark matched.
        save(context);
    }

    /**
     * 给当前页加书签：章节名、页首文字、章内进度（万分比）、页的范围及首行偏移
     */
    public synchronized void add(Context context, String chapterName, String preview, int chapterIndex,
                                 int progress, int start, int end, int lineOffset) {
        // The item takes the bookId from the last reload or constructor call, and that same id
        // keys the stored list.
        bookmarks.add(new BookMarkItem(bookId, chapterName, preview, chapterIndex, progress, start, end, lineOffset));
        save(context);
    }

    private static boolean isOnPage(BookMarkItem item, int chapterIndex, int start, int end) {
        // Only displayOffset is checked, not the stored start and end. For example, on page [1200,
        // 1850) of chapter 5, a mark at 1200 matches but a mark at 1850 belongs to the next page.
        return item.getChapterIndex() == chapterIndex
                && item.getDisplayOffset() >= start && item.getDisplayOffset() < end;
    }

    private void save(Context context) {
        // Replaces the stored list wholesale with the in-memory list.
        DefaultKV.getInstance(context).putValue(KEY_PREFIX + bookId, AppUtil2.toJson(bookmarks));
    }
}
