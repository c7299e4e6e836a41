/*
 * Loads chapters of one shelf book for listening and keeps up to three in memory: the current
 * chapter plus a held previous and next chapter, so a step forward or back can swap a held chapter
 * in instead of reading storage again. The public entry points (jumpToChapter, loadNextChapter,
 * loadPrevChapter, reloadCurrentChapter, retryLoad) go through the synchronized fetchChapter,
 * loadNextInternal or loadPrevInternal. Those read stored chapters through loadChapterSync and
 * report results through ChapterLoadListener. Subclasses define what counts as stored through
 * isChapterNotCached, which returns true when the chapter is available locally, and override the
 * internal loaders to fetch what is missing. saveReadProgress writes the listening position to the
 * shelf and the read history table, and for a ReadActivity also to the cloud shelf.
 */
package com.evveza.adreader.ui.read.readPage.paging;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.bean.chapter.DLChapterPayInfo;
import com.evveza.adreader.bean.cloudyShelf.CloudyBookReportBean;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.ChapterApi;
import com.evveza.adreader.service.api.CloudyBookShelfApi;
import com.evveza.adreader.service.db.AppSettingsStore;
import com.evveza.adreader.service.read.ReadProgressTracker;
import com.evveza.adreader.service.shelf.ShelfManager;
import com.evveza.adreader.ui.read.ReadSettingsManager;
import com.evveza.adreader.view.ToastUtil;
import com.evveza.common.YYHandler;
import com.evveza.common.YYLog;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.util.Util;
import com.evveza.data.database.AppDatabase;
import com.evveza.data.database.model.BookReadHistoryItem;

/**
 * 章节加载器基类
 * <p>
 * 提供章节加载、预加载与听书进度保存的公共逻辑。
 */
public abstract class BaseChapterLoader {

    /**
     * Load states written by loadChapterWithState. NetChapterLoader starts a download only when a
     * fetch fails with STATE_IDLE, which means nothing was read and no exception was thrown.
     */
    static final int STATE_IDLE = 1;
    static final int STATE_LOADING = 2;
    static final int STATE_LOADED = 3;
    static final int STATE_EMPTY = 4;
    static final int STATE_ERROR = 5;
    static final int STATE_PAID = 6;
    static final int STATE_FAILED = 7;

    protected Context context;
    protected BookShelfItem book;
    /**
     * Set by NetChapterLoader while a target-chapter download task runs, so a second download
     * request is ignored until it clears.
     */
    protected boolean loading;
    /**
     * Remaining download attempts. retryLoad sets it to 6 and the retry loop counts it down. While
     * it is above zero, a failed fetch goes to the retry loop instead of a single download.
     */
    protected int retryCount;
    /**
     * The chapter retryLoad reloads. updateReadProgress fills it only while it is 0, and each
     * download request overwrites it.
     */
    protected int pendingIndex;
    protected Chapter currentChapter;
    /**
     * Held neighbours of currentChapter. loadNextInternal and loadPrevInternal swap them in, and
     * loadChapter clears both.
     */
    private Chapter prevChapter;
    /**
     * Filled by the background task of preloadAdjacent only while currentChapter is still the
     * chapter that was current when the preload started.
     */
    private Chapter nextChapter;
    /**
     * The book's listen chapter index as it was before the most recent next or previous step.
     */
    protected int listenIndex = 0;
    ChapterLoadListener listener;
    protected int loadState = STATE_IDLE;
    ReadProgressTracker progressTracker;

    /* ======================== 构造 ======================== */

    BaseChapterLoader(Context context, BookShelfItem book, ChapterLoadListener listener) {
        this.context = context;
        this.book = book;
        this.listener = listener;
        // The same tracker is passed into each Chapter.load and is updated by updateReadProgress.
        this.progressTracker = new ReadProgressTracker(book.getBookId());
        initListenIndex();
    }

    /* ======================== 抽象方法（各子类自行实现） ======================== */

    /**
     * @return true 章节已在本地存储（可直接加载）；false 需要下载
     */
    protected abstract boolean isChapterNotCached(int chapterIndex);

    /* ======================== 私有工具方法 ======================== */

    /**
     * 同步加载章节内容，不修改类成员变量
     *
     * @param chapterIndex 章节序号
     * @param payInfo      付费信息
     * @return 章节对象，加载失败返回 null
     */
    private synchronized Chapter loadChapterSync(int chapterIndex, DLChapterPayInfo payInfo) {
        // Reads only a stored chapter, or any chapter when pay info is given. Otherwise it returns
        // null without any download. Synchronized so the background preload and a foreground load
        // never run Chapter.load at the same time.
        if (isChapterNotCached(chapterIndex) || payInfo != null) {
            Chapter chapter = new Chapter();
            if (!chapter.load(context, book.getBookId(), chapterIndex, payInfo, progressTracker)) {
                return null;
            }
            return chapter;
        }
        return null;
    }

    /**
     * 从书架条目读取听书章节索引
     */
    private void initListenIndex() {
        listenIndex = book.getListenChapterIndex();
    }

    /**
     * 加载章节内容，并根据加载结果设置加载状态
     *
     * @param chapterIndex 章节序号
     * @param payInfo      付费信息
     * @return 成功加载的章节对象，未就绪返回 null
     */
    private Chapter loadChapterWithState(int chapterIndex, DLChapterPayInfo payInfo) {
        // A chapter with text sets STATE_LOADING and a chapter with empty text sets STATE_EMPTY.
        // No chapter (not stored, or the load failed) sets STATE_IDLE. An exception sets
        // STATE_LOADED and returns null.
        Chapter chapter = null;
        try {
            chapter = loadChapterSync(chapterIndex, payInfo);
            if (chapter != null) {
                if (!TextUtils.isEmpty(chapter.getContent())) {
                    loadState = STATE_LOADING;
                } else {
                    loadState = STATE_EMPTY;
                }
            } else {
                loadState = STATE_IDLE;
            }
        } catch (Exception e) {
            e.printStackTrace();
            loadState = STATE_LOADED;
        }

        return chapter;
    }
    /**
     * @return 当前章节是否就绪
     */
    public boolean isCurrentReady() {
        return currentChapter != null && currentChapter.isReady();
    }

    /* ======================== 公共 API ======================== */

    /**
     * 重试加载当前章节
     */
    public void retryLoad() {
        // In NetChapterLoader this allows at most six download attempts, with a 500 ms pause after
        // each failed one.
        retryCount = 6;
        loadChapter(pendingIndex, null);
    }

    /**
     * 重置缓存并加载指定章节
     *
     * @param chapterIndex 目标章节序号
     * @param payInfo      付费信息
     */
    protected synchronized void loadChapter(int chapterIndex, DLChapterPayInfo payInfo) {
        // Clearing nextChapter lets preloadAdjacent run again, since it returns early while a next
        // chapter is held. It also keeps a neighbour of the old position from being swapped in
        // later.
        currentChapter = null;
        prevChapter = null;
        nextChapter = null;

        LoadResult result = fetchChapter(chapterIndex, payInfo);
        if (result.success) {
            // The listen index moves only on success. After a failure, the download path of
            // NetChapterLoader calls loadChapter again once the chapter arrives, and that call
            // updates the index and notifies.
            book.setListenChapterIndex(chapterIndex);
            if (listener != null) listener.onChapterLoaded(currentChapter, 0);
        }
    }

    /**
     * 跳转到目标章节
     *
     * @param chapterIndex 目标章节序号
     * @return 是否触发加载（网络不可用时返回 false）
     */
    public boolean jumpToChapter(int chapterIndex) {
        // The network check applies only to a chapter not stored yet. A stored one loads
        // regardless of connectivity.
        if (!isChapterNotCached(chapterIndex) && !Util.Network.isConnected()) {
            ToastUtil.show(context, "网络异常，请检查网络", 0);
            return false;
        }
        loadChapter(chapterIndex, null);
        return true;
    }

    /**
     * 加载下一章
     *
     * @return true=加载成功, false=无法翻页
     */
    public boolean loadNextChapter() {
        // Ends here when there is no current chapter or its next id is not positive.
        if (!hasNextChapter()) {
            if (listener != null) listener.onNoNextChapter(currentChapter, 0);
            return false;
        }

        LoadResult result = loadNextInternal(false);

        if (result.success) {
            if (listener != null) listener.onChapterLoaded(currentChapter, 0);
            return true;
        }
        // Also reached when NetChapterLoader has just started downloading the next chapter. The
        // listener then gets onChapterLoaded later, through loadChapter in the download callback.
        if (listener != null) listener.onNoNextChapter(currentChapter, 0);
        return false;
    }

    /**
     * 加载上一章
     *
     * @return true=已加载或正在加载, false=已是首章
     */
    public boolean loadPrevChapter() {
        if (!hasPrevChapter(currentChapter)) return false;

        LoadResult result = loadPrevInternal();
        if (result.success) {
            if (listener != null) listener.onChapterLoaded(currentChapter, 0);
        }
        // Returns true even when the load failed, because NetChapterLoader starts a download in
        // that case.
        return true;
    }

    /**
     * @return 当前是否有下一章可加载
     */
    private boolean hasNextChapter() {
        return currentChapter != null && currentChapter.getNextChapterId() > 0;
    }

    /**
     * @return 指定章节是否有上一章可加载
     */
    private boolean hasPrevChapter(Chapter chapter) {
        return chapter != null && chapter.getPrevChapterId() > 0;
    }

    /**
     * 按阅读章节重新加载当前章节并通知 UI 刷新
     *
     * @return true=成功, false=失败
     */
    public boolean reloadCurrentChapter(int offset) {
        // Reloads from the reading position (getChapterIndex), not the listening one, and copies
        // it into the listen index even when the load fails. Unlike loadChapter it keeps the held
        // neighbours, so preloadAdjacent does nothing if a next chapter is already held.
        LoadResult result = fetchChapter(book.getChapterIndex(), null);
        book.setListenChapterIndex(book.getChapterIndex());
        if (result.success) {
            if (listener != null) listener.onChapterLoaded(currentChapter, offset);
            return true;
        }
        return false;
    }


    /* ======================== 内部：章节加载 ======================== */

    /**
     * 加载指定章节，同步执行
     *
     * @return LoadResult
     */
    protected synchronized LoadResult fetchChapter(int chapterIndex, DLChapterPayInfo payInfo) {
        // Replaces only currentChapter. prevChapter and nextChapter stay as they are.
        currentChapter = loadChapterWithState(chapterIndex, payInfo);

        // 非付费章节时预加载下一章
        if (currentChapter != null && !currentChapter.isPayChapter()) {
            // Acts only when the next chapter is stored and no next chapter is held yet.
            preloadAdjacent(null);
        }

        // 当前章节是否加载成功
        boolean success = currentChapter != null;

        // The index is returned even on failure, so a subclass can download that chapter.
        return new LoadResult(success, chapterIndex);
    }

    /**
     * 加载下一章，同步执行
     *
     * @return LoadResult
     */
    protected synchronized LoadResult loadNextInternal(boolean preload) {
        // Requires a non-null currentChapter. loadNextChapter guarantees this through
        // hasNextChapter.
        int nextIndex = currentChapter.getNextChapterId();

        // Fails early when the next chapter is not stored (NetChapterLoader then downloads it),
        // unless the held next chapter is a paid one.
        if (nextChapter == null || !nextChapter.isPayChapter()) {
            if (!isChapterNotCached(nextIndex)) {
                // Drops the held chapter, so a later preload can fill the slot again.
                nextChapter = null;
                return new LoadResult(false, nextIndex);
            }
        }

        // Example: with the book's listen index at 12 and next id 13, listenIndex becomes 12 and
        // the book's listen index becomes 13.
        listenIndex = book.getListenChapterIndex();
        book.setListenChapterIndex(nextIndex);
        // The chapter being left becomes the held previous chapter, so stepping back can swap it
        // in without reading storage.
        prevChapter = currentChapter;

        // A preloaded chapter is used as it is. Storage is read again only when no chapter is
        // held.
        if (nextChapter != null) {
            currentChapter = nextChapter;
            nextChapter = null;
        } else {
            currentChapter = loadChapterWithState(nextIndex, null);
        }

        // 非付费章节时预加载下一章
        if (currentChapter != null && !currentChapter.isPayChapter()) {
            preloadAdjacent(null);
        }

        // At this point the book's listen index has already moved to nextIndex, whether or not the
        // read succeeded.
        boolean success = (currentChapter != null);

        return new LoadResult(success, nextIndex);
    }

    /**
     * Mirrors loadNextInternal toward the previous chapter. It requires a non-null currentChapter
     * and fails early when the previous chapter is not stored, unless the held one is paid. It
     * moves the chapter being left into nextChapter and starts no preload afterwards.
     */
    protected synchronized LoadResult loadPrevInternal() {
        int prevIndex = currentChapter.getPrevChapterId();

        if (prevChapter == null || !prevChapter.isPayChapter()) {
            if (!isChapterNotCached(prevIndex)) {
                prevChapter = null;
                return new LoadResult(false, prevIndex);
            }
        }

        listenIndex = book.getListenChapterIndex();
        book.setListenChapterIndex(prevIndex);
        nextChapter = currentChapter;

        if (prevChapter != null) {
            currentChapter = prevChapter;
            prevChapter = null;
        } else {
            currentChapter = loadChapterWithState(prevIndex, null);
        }

        boolean success = (currentChapter != null);

        return new LoadResult(success, prevIndex);
    }


    /**
     * 预加载下一章（或付费信息对应的章节）到内存缓存
     *
     * @param payInfo 付费信息，为 null 时预加载当前章节的下一章
     */
    protected synchronized void preloadAdjacent(DLChapterPayInfo payInfo) {
        int index = 0;
        // With no pay info, the target is the next chapter of currentChapter, and only a stored
        // one is preloaded. With pay info, the target is the pay info's chapter id, loaded with
        // that info whether stored or not.
        if (payInfo == null) {
            if( currentChapter == null) return;
            index =  currentChapter.getNextChapterId();
            if (!hasNextChapter() ||!isChapterNotCached(index)) {
                return;
            }
        } else {
            index = payInfo.getChapterId();
        }
        // Only one next chapter is held at a time. An existing one is kept and no task is started.
        if (nextChapter != null) {
            return;
        }
        int finalIndex = index;
        // Captured so that a result arriving after the position changed is discarded in deliver.
        final Chapter anchor = currentChapter;
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.IMMEDIATE) {
            @Override
            public void run() {
                Chapter chapter = loadChapterSync(finalIndex, payInfo);
                // A loaded chapter whose next id is 0 triggers a fresh download of the same
                // chapter and a second read. The result of that second read is used even if it is
                // null.
                if (chapter != null && chapter.getNextChapterId() == 0) {
                    ChapterApi.instance().downloadChapter(context, book.getBookId(), "", finalIndex, true, true);
                    chapter = loadChapterSync(finalIndex, payInfo);
                }
                // With an Activity context the result is stored on the UI thread; otherwise it is
                // stored on this background thread.
                if (context instanceof Activity) {
                    Chapter finalChapter = chapter;
                    YYHandler.getInstance().runOnUi(() -> {
                        deliver(finalChapter);
                    });
                } else {
                    deliver(chapter);
                }
            }

            private void deliver(Chapter chapter) {
                synchronized (BaseChapterLoader.this) {
                    // Locks on the loader, so the check and the write cannot interleave with the
                    // synchronized loaders swapping chapters.
                    if (currentChapter == anchor) nextChapter = chapter;
                }
            }
        });
    }

    /* ======================== 进度保存 ======================== */

    public void setPendingIndex(int chapterIndex) {
        pendingIndex = chapterIndex;
    }

    /**
     * 保存听书进度
     *
     * @param offset 当前听书偏移量
     */
    public void saveReadProgress(int offset) {
        book.setListenOffset(offset);
        book.setOffsetType(2);
        // The shelf entry is updated on the calling thread. Only the history insert below runs in
        // the background.
        ShelfManager.getInstance().updateBook(book);

        // The reading position copied into this item is replaced below by the listening chapter
        // and offset.
        BookReadHistoryItem historyItem = new BookReadHistoryItem();
        historyItem.bookId = book.getBookId();
        historyItem.bookName = book.getBookName();
        historyItem.chapterCount = book.getChapterCount();
        historyItem.bookCover = book.getBookCover();
        historyItem.source = book.getSource();
        historyItem.chapterIndex = book.getChapterIndex();
        historyItem.displayOffset = book.getDisplayOffset();
        historyItem.lastReadTime = "" + System.currentTimeMillis();
        historyItem.author = book.getAuthor();
        historyItem.copyrightName = book.getCopyrightName();
        historyItem.tips = book.getTips();
        historyItem.readCount = book.getReadCount();

        historyItem.pushState = ReadSettingsManager.getInstance().pushState;
        YYLog.logE("pushState", "听书loader 保存听书进度 pushState== " + ReadSettingsManager.getInstance().pushState);

        // 历史记录使用听书章节索引和听书偏移
        historyItem.setChapterIndex(book.getListenChapterIndex());
        historyItem.setDisplayOffset(book.getListenOffset());

        // Runs as a background task, so the history row may be written after this method returns.
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.HIGH) {
            @Override
            public void run() {
                AppDatabase.getInstance().getReadHistoryDao().insert(historyItem);
            }
        });

        ReadActivity mReadActivity = null;
        if (context instanceof ReadActivity) {
            mReadActivity = (ReadActivity) context;
        }
        // Cloud reporting happens only from a ReadActivity. Even then it runs only when the
        // activity marks cloud progress or its valid chapter number is above 4.
        if (mReadActivity == null) return;
        if (!mReadActivity.isCloudyBookProgress && mReadActivity.getThisValidChapterNo() <= 4) {
            return;
        }
        CloudyBookReportBean report = new CloudyBookReportBean(book);
        CloudyBookShelfApi.instance().updateCloudyShelf(context, report, book.getBookId(), book.getListenChapterIndex(), book.getListenOffset(),
                Util.Time.millis2String(System.currentTimeMillis()), book.getSource(), new ApiListener() {
                    @Override
                    public void onResponse(ApiResponse response) {
                        // Only a response code of 0 clears the book's pending cloud-report entry
                        // in AppSettingsStore. Failures leave the entry in place.
                        if (response.getCode() == 0) {
                            AppSettingsStore.removeNeedReportCloudyShelf(report.getBookId());
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
    }

    public void updateReadProgress(int chapterIndex, int displayOffset) {
        // Only the first reported chapter (while pendingIndex is 0) becomes the retry target;
        // later calls leave it unchanged.
        if (pendingIndex == 0) pendingIndex = chapterIndex;
        progressTracker.update(chapterIndex, displayOffset);
    }

    /* ======================== 回调接口 ======================== */

    public interface ChapterLoadListener {
        /**
         * Called after a load or step succeeds. The offset is 0 except when reloadCurrentChapter
         * passes its own offset.
         */
        void onChapterLoaded(Chapter chapter, int offset);

        /**
         * Called by loadNextChapter when there is no next chapter or the step to it failed.
         */
        void onNoNextChapter(Chapter currentChapter, int offset);
    }

    /* ======================== 内部模型 ======================== */

    static class LoadResult {
        boolean success;
        /**
         * The index that was attempted. It is kept on failure so NetChapterLoader knows which
         * chapter to download.
         */
        int chapterIndex;

        LoadResult(boolean success, int chapterIndex) {
            this.success = success;
            this.chapterIndex = chapterIndex;
        }
    }
}
