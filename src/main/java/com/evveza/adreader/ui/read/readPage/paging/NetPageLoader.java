/*
 * Puts a download step in front of PageLoader's open, jump and preload paths for online books.
 * Each override calls download with the chapter and the superclass call as a continuation.
 * download runs the continuation at once when no fetch is needed or there is no network; otherwise
 * it fetches on a high-priority background task and resumes on the UI thread. A foreground fetch
 * sets pageState to STATE_DOWNLOADING for its duration, and the continuation is dropped if the
 * hosting Activity has been destroyed.
 */
package com.evveza.adreader.ui.read.readPage.paging;

import android.app.Activity;

import com.evveza.adreader.bean.chapter.DLChapterPayInfo;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.ChapterApi;
import com.evveza.adreader.service.db.ChapterDbHelper;
import com.evveza.adreader.service.readwords.BookReadWordsEngine;
import com.evveza.adreader.ui.main.bookshelf.LocalBookHelper;
import com.evveza.common.YYHandler;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;
import com.evveza.common.util.Util;

/**
 * 网络书的 PageLoader：章节未存到本地时先通过 ChapterApi 下载（付费章节得到付费信息），再交给
 * PageLoader 分页；下载期间不能翻页。
 */
public class NetPageLoader extends PageLoader {

    public NetPageLoader(BookShelfItem bookShelfItem, boolean isInitialLoad, PageViews views) {
        super(bookShelfItem, isInitialLoad, new BookReadWordsEngine(), views);
    }

    /**
     * 本地书、已存到本地或已知需付费（付费页只凭付费信息）的章节可直接加载
     */
    @Override
    public boolean isChapterDownloaded(int chapterId) {
        int bookId = bookShelfItem.getBookId();
        // Any of the three sources counts, so a chapter known only by its pay info is treated as
        // downloaded even with no stored text.
        return LocalBookHelper.isLocalBook(bookId) || ChapterDbHelper.isChapterCached(context, bookId, chapterId)
                || ChapterApi.instance().getPayInfo(bookId, chapterId) != null;
    }

    @Override
    public void openBook(BookShelfItem item, String bookType, boolean skipCover) {
        // An offsetType of 2, or a speech book, resumes at the listening chapter instead of the
        // reading one.
        boolean listen = item.getOffsetType() == 2 || "speech".equals(bookType);
        int chapterId = listen ? item.getListenChapterIndex() : item.getChapterIndex();
        // bookShelfItem is replaced before download runs, because download reads the book id and
        // name from it.
        bookShelfItem = item;
        download(chapterId, true, () -> super.openBook(item, bookType, skipCover));
    }

    @Override
    protected void jumpToChapter(int chapterId, int offset, int rawOffset, DLChapterPayInfo payInfo,
                                 boolean fromPre, boolean skipCover) {
        download(chapterId, true, () -> super.jumpToChapter(chapterId, offset, rawOffset, payInfo, fromPre, skipCover));
    }

    /**
     * 下一章未下载时先在后台下载，再预加载
     */
    @Override
    protected void preloadChapter(DLChapterPayInfo payInfo) {
        // With pay info at hand, or no current chapter to derive an id from, preloading goes
        // straight to the superclass.
        if (payInfo != null || curChapter == null) {
            super.preloadChapter(payInfo);
            return;
        }
        // The result of getChapterOffset is passed as the chapter id to fetch. The fetch is
        // background-only, so it leaves pageState alone.
        download(getChapterOffset(curChapter), false, () -> super.preloadChapter(null));
    }

    /**
     * A stored chapter loads as it is; a pay wall met before is asked again when it is to show
     * (it may have been bought or unlocked since).
     */
    private void download(int chapterId, boolean foreground, Runnable then) {
        int bookId = bookShelfItem.getBookId();
        // stored counts only real content, not pay info, so a foreground call fetches again a
        // chapter whose pay wall was seen before.
        boolean stored = LocalBookHelper.isLocalBook(bookId) || ChapterDbHelper.isChapterCached(context, bookId, chapterId);
        // Runs the continuation at once for: no chapter (id 0 or less), a stored chapter, a
        // background request for a chapter already known by its pay info, or no network.
        if (chapterId <= 0 || stored || !foreground && isChapterDownloaded(chapterId) || !Util.Network.isConnected()) {
            then.run();
            return;
        }
        if (foreground) {
            // Blocks page turns until the UI callback below resets the state.
            pageState = STATE_DOWNLOADING;
        }
        String bookName = bookShelfItem.getBookName();
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.HIGH) {
            @Override
            public void run() {
                // The continuation is posted after this call returns, whatever it managed to
                // fetch.
                ChapterApi.instance().downloadChapter(context, bookId, bookName, chapterId, false);
                YYHandler.getInstance().runOnUi(() -> {
                    // the reader closed while the chapter downloaded
                    if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                        return;
                    }
                    // Resets only the state this fetch set; if pageState changed meanwhile it is
                    // left as it is.
                    if (foreground && pageState == STATE_DOWNLOADING) {
                        pageState = STATE_NORMAL;
                    }
                    then.run();
                });
            }
        });
    }
}
