/*
 * Loads one chapter for the reader, from local storage or, failing that, from pay information, and
 * exposes its text, neighbour ids and paid and ad flags. load must run first: it sets bookId and
 * chapterId, which isLocalContent, getFirstChapterId and resolveNextChapterId depend on. It also
 * sets preloaded, which changes how the first chapter id is derived. resolveNextChapterId later
 * patches the next id from the catalogue and writes it back to the chapter store.
 */
package com.evveza.adreader.ui.read.readPage.paging;

import android.content.Context;

import com.evveza.adreader.bean.chapter.DLChapterPayInfo;
import com.evveza.adreader.service.api.ChapterApi;
import com.evveza.adreader.service.db.ChapterDbHelper;
import com.evveza.adreader.service.read.ReadProgressTracker;
import com.evveza.adreader.ui.main.bookshelf.LocalBookHelper;
import com.evveza.adreader.ui.read.readPage.paying.UnlockInfo;
import com.evveza.adreader.util.ReaderConstants;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * 阅读器的章节：标题、正文（段落间以 "\n" 分隔）、前后章 id、付费信息与解锁信息。
 * <p>
 * 章节 id 为书 id 加章节序号（书 1000 的第 3 章为 1003），0 表示没有。
 * 正文来自本地章节存储（ChapterDbHelper），本地书的来自其文件（LocalBookHelper）；付费章节未存到本地时，只凭付费信息也能加载。
 */
public class Chapter {

    /**
     * 免费书的广告解锁信息，由 UnlockManager 设置；null 表示不展示解锁样式
     */
    public UnlockInfo unlockInfo;

    private int bookId;
    private int chapterId;
    private int prevChapterId;
    private int nextChapterId;
    private int firstChapterId;
    private String title = "";
    private String chapterName = "";
    private String content = "";
    private boolean vip;
    private boolean adFree;
    private DLChapterPayInfo payInfo;

    /**
     * Stays false until load succeeds and is set back to false when a load finds neither content
     * nor pay info.
     */
    private boolean ready;
    private boolean preloaded;
    private boolean hasAd;
    private boolean showUnlock;
    private int pageCount;

    /**
     * 加载章节：读取本地存储的章节；没有存储时，有付费信息也算加载成功（付费页）
     *
     * @param context   上下文
     * @param bookId    书id
     * @param chapterId 章节id
     * @param payInfo   付费信息，可为 null
     * @param tracker   该书的阅读进度记录
     * @return true 加载成功
     */
    public boolean load(Context context, int bookId, int chapterId, DLChapterPayInfo payInfo, ReadProgressTracker tracker) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        // a local book's chapter is read from its file
        JsonObject data = isLocalContent() ? LocalBookHelper.readChapter(bookId, chapterId)
                : ChapterDbHelper.read(context, bookId, chapterId);
        // A payInfo passed in by the caller wins. The API lookup runs only when neither a stored
        // chapter nor pay info was given.
        if (payInfo == null && data == null) {
            // 未存到本地的付费章节：用下载时得到的付费信息
            payInfo = ChapterApi.instance().getPayInfo(bookId, chapterId);
        }
        this.payInfo = payInfo;
        // With neither content nor pay info the chapter cannot show, so ready stays false and the
        // caller gets false.
        if (data == null && payInfo == null) {
            ready = false;
            return false;
        }
        preloaded = data != null;
        if (data != null) {
            // title falls back to chapterName, and chapterName falls back to the resolved title,
            // so a record with only one of them fills both. A record with neither leaves both
            // empty.
            title = string(data, "title", string(data, "chapterName", ""));
            chapterName = string(data, "chapterName", title);
            content = string(data, "content", "");
            prevChapterId = number(data, "prevChapterId");
            nextChapterId = number(data, "nextChapterId");
            firstChapterId = number(data, "firstChapterId");
            // Any isVip or adFree value other than 1, including a missing or non-numeric one
            // (number returns 0), counts as false.
            vip = number(data, "isVip") == 1;
            adFree = number(data, "adFree") == 1;
        } else {
            // 只有付费信息：章节连续编号，上一章是 id - 1（第一章之前没有）
            prevChapterId = chapterId - 1 >= getFirstChapterId() ? chapterId - 1 : 0;
        }
        ready = true;
        return true;
    }

    /**
     * Returns def for a missing, null, object or array value. Any primitive, including a number or
     * boolean, comes back as its string form.
     */
    private static String string(JsonObject data, String key, String def) {
        JsonElement e = data.get(key);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) {
            return def;
        }
        return e.getAsString();
    }

    /**
     * Non-primitive or unparsable values yield 0, which the callers read as no chapter or as
     * false.
     */
    private static int number(JsonObject data, String key) {
        JsonElement e = data.get(key);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) {
            return 0;
        }
        try {
            return e.getAsInt();
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    /**
     * 用章节目录中的下一章 id 补全本章的下一章（并写回本地存储）
     *
     * @param nextId 目录中的下一章 id，0 表示目录也不知道
     * @return 下一章 id，0 表示没有
     */
    public int resolveNextChapterId(Context context, int nextId) {
        // Only a positive id that differs from the current one changes anything. An id of 0, or
        // the same id, returns the current next id unchanged.
        if (nextId > 0 && nextId != nextChapterId) {
            nextChapterId = nextId;
            // Re-reads the stored record so its other fields stay as stored. A chapter with no
            // record in ChapterDbHelper gets only the in-memory update.
            JsonObject data = ChapterDbHelper.read(context, bookId, chapterId);
            if (data != null) {
                data.addProperty("nextChapterId", nextId);
                ChapterDbHelper.save(context, bookId, chapterId, data);
            }
        }
        return nextChapterId;
    }

    public int getBookId() {
        return bookId;
    }

    public int getChapterId() {
        return chapterId;
    }

    public int getPrevChapterId() {
        return prevChapterId;
    }

    public int getNextChapterId() {
        return nextChapterId;
    }

    /**
     * 本书第一章的 id：存储中给出的，否则本章没有上一章时就是本章，再否则为书 id + 1
     */
    public int getFirstChapterId() {
        // Example for book 1000 with no stored firstChapterId: a stored chapter 1005 whose prev is
        // 1004 gives 1001, and a stored chapter 1010 with prev 0 gives 1010 itself.
        if (firstChapterId > 0) {
            return firstChapterId;
        }
        if (preloaded && prevChapterId == 0) {
            return chapterId;
        }
        return bookId + 1;
    }

    public String getTitle() {
        return title;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getContent() {
        return content;
    }

    public DLChapterPayInfo getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(DLChapterPayInfo payInfo) {
        this.payInfo = payInfo;
    }

    /**
     * 是否已加载（正文或付费信息已就绪）
     */
    public boolean isReady() {
        return ready;
    }

    /**
     * 是否为付费墙章节：带付费信息，阅读器展示付费页而不是正文
     */
    public boolean isPayChapter() {
        return payInfo != null;
    }

    /**
     * 是否属于书的付费部分：下载标为 VIP 章节（isVip 1），或带付费信息
     */
    public boolean isPaid() {
        // A stored chapter with isVip 1 but no pay info is paid yet is not a pay chapter, so
        // isPayChapter is false for it.
        return vip || payInfo != null;
    }

    /**
     * 本章自身是否免广告（下载中 adFree 1）
     */
    public boolean isAdFree() {
        return adFree;
    }

    /**
     * 是否为本地书（导入的 txt，书 id ≥ 60000000）的章节
     */
    public boolean isLocalContent() {
        return bookId >= ReaderConstants.LIMIT_60000000;
    }

    /**
     * 正文是否在打开前就已存到本地（而不是只凭付费信息加载）
     */
    public boolean isPreloaded() {
        return preloaded;
    }

    public void setHasAd(boolean hasAd) {
        this.hasAd = hasAd;
    }

    public void setShowUnlock(boolean showUnlock) {
        this.showUnlock = showUnlock;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageSize(int pageSize) {
        // The value is stored in pageCount and read back through getPageCount.
        this.pageCount = pageSize;
    }
}
