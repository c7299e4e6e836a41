/*
 * Extends BaseChapterLoader with network downloads through ChapterApi for chapters not yet in
 * ChapterDbHelper's store. After the base loaders run, a success starts background downloads of
 * the missing neighbouring chapters. A failure starts either a single download with neighbours or,
 * while retryCount is positive, a retry loop. Downloaded results come back through loadChapter,
 * carrying pay info when the result has it, so the base class reads the chapter and notifies the
 * listener. The shared loading flag allows one target-chapter download at a time, and pendingIndex
 * records the chapter last requested.
 */
package com.evveza.adreader.ui.read.readPage.paging;

import android.app.Activity;
import android.content.Context;

import com.evveza.adreader.bean.chapter.DLChapterPayInfo;
import com.evveza.adreader.bean.chapter.DLChapterResult;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.ChapterApi;
import com.evveza.adreader.service.db.ChapterDbHelper;
import com.evveza.adreader.view.ToastUtil;
import com.evveza.common.YYHandler;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;
import com.evveza.common.util.Util;

/**
 * 网络章节加载器
 * <p>
 * 处理在线听书场景的章节内容拉取——包括网络下载（含重试）
 * 以及相邻章节（下一章、上一章）的预加载。
 * 通过 {@link ChapterApi} 下载远程章节内容，付费章节携带付费信息加载。
 */
public class NetChapterLoader extends BaseChapterLoader {

    private static final String TAG = "SpeechNetLoader";

    public NetChapterLoader(Context context, BookShelfItem book, ChapterLoadListener listener) {
        super(context, book, listener);
    }

    /**
     * @param chapterIndex 章节序号
     */
    @Override
    protected boolean isChapterNotCached(int chapterIndex) {
        // Returns true when the chapter is stored, which the base class treats as loadable without
        // a download.
        return ChapterDbHelper.isChapterCached(context, book.getBookId(), chapterIndex);
    }

    /**
     * 加载章节，加载成功时预加载相邻章节，失败时从网络下载
     *
     * @param chapterIndex 目标章节序号
     * @param payInfo      付费章节的支付信息
     * @return 加载结果
     */
    @Override
    protected LoadResult fetchChapter(int chapterIndex, DLChapterPayInfo payInfo) {

        // Runs the synchronized base fetch first. This override is not synchronized itself, so the
        // follow-up downloads start outside the loader's lock.
        LoadResult result = super.fetchChapter(chapterIndex, payInfo);
        if(result.success){
            // Each missing neighbour is downloaded in the background. The next one is then also
            // read into nextChapter.
            preloadNextChapter();
            preloadPrevChapter();
        }else{
            // Only STATE_IDLE starts a download. An empty chapter or a read exception stops here.
            if(loadState == STATE_IDLE){
                // 从网络下载该章节
                if(retryCount <= 0){
                    // retryCount stays 0 unless retryLoad set it, so an ordinary jump does one
                    // download plus neighbours.
                    loadChapterAndNeighbors(chapterIndex,false);
                }else{
                    downloadChapterWithRetry(chapterIndex);
                }
            }
        }
        return result;
    }

    /**
     * 加载下一章，成功时预加载其下一章，失败时从网络下载
     *
     * @param preload 传给下载接口的标志
     */
    @Override
    protected LoadResult loadNextInternal(boolean preload) {
        LoadResult result = super.loadNextInternal(preload);
        if(result.success){
            // The base step already preloaded from storage. This adds a download of the new next
            // chapter when it is missing.
            preloadNextChapter();
        }else{
            // 从网络下载该章节
            loadChapterAndNeighbors(result.chapterIndex,preload);
        }
        return result;
    }

    /**
     * 加载上一章，成功时预加载其上一章，失败时从网络下载
     */
    @Override
    protected LoadResult loadPrevInternal() {
        LoadResult result = super.loadPrevInternal();
        if(result.success){
            // A paid previous chapter does not trigger a download of its own previous chapter.
            if(!currentChapter.isPayChapter())
                preloadPrevChapter();
        }else{
            // 从网络下载该章节
            loadChapterAndNeighbors(result.chapterIndex,false);
        }
        return result;
    }

    /**
     * 网络加载重试
     * 先从网络下载章节，下载成功后再加载
     *
     * @param chapterIndex 章节序号
     */
    private void downloadChapterWithRetry(int chapterIndex) {
        // 加载中则忽略重复请求
        if (loading) {
            return;
        }
        loading = true;
        // Records the target, so retryLoad can request it again.
        pendingIndex = chapterIndex;
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.IMMEDIATE) {

            @Override
            public void run() {
                // Example: with retryCount 6 and every download failing, six attempts run with a
                // 500 ms pause after each, and then loading is cleared.
                while (retryCount > 0) {
                    DLChapterResult result = ChapterApi.instance().downloadChapter(context, book.getBookId(), book.getBookName(), chapterIndex, false);
                    // Code 1 is the only result counted as success here. Setting retryCount to 0
                    // makes the continue leave the loop.
                    if (result.code == 1) {
                        retryCount = 0;
                        if (context instanceof Activity) {
                            YYHandler.getInstance().runOnUi(() -> deliver(chapterIndex));
                        } else {
                            // Without an Activity, loadChapter runs on this background thread
                            // while loading is still true. A failing re-fetch therefore starts no
                            // further download.
                            loadChapter(chapterIndex, null);
                        }
                        continue;
                    }
                    try {
                        Thread.sleep(500);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    retryCount--;
                }
                loading = false;
            }

            private void deliver(int chapterIndex) {
                loadChapter(chapterIndex, null);
            }
        });
    }

    /**
     * 从网络下载章节并加载，同时下载前后相邻章节
     *
     * @param chapterIndex     目标章节序号
     * @param preload 传给下载接口的标志，为 true 时不加载下载结果
     */
    private void loadChapterAndNeighbors(int chapterIndex, boolean preload) {
        if (loading) {
            return;
        }
        loading = true;
        pendingIndex = chapterIndex;
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.IMMEDIATE) {

            @Override
            public void run() {
                DLChapterResult  result = ChapterApi.instance().downloadChapter(context, book.getBookId(), book.getBookName(), chapterIndex, preload);
                // With preload false, the result goes to deliverNetchapter, on the UI thread for
                // an Activity context, and loading is cleared after that.
                if (!preload) {
                    if (context instanceof Activity) {
                        YYHandler.getInstance().runOnUi(() -> deliver(result,chapterIndex));
                    } else {
                        deliverNetchapter(chapterIndex, result);
                        loading = false;
                    }
                }
            }

            private void deliver(DLChapterResult result, int chapterIndex) {
                deliverNetchapter(chapterIndex, result);
                loading = false;
            }
        });
        // Neighbour downloads run as a separate task, in parallel with the target download and
        // regardless of the loading flag.
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.IMMEDIATE) {
            @Override
            public void run() {
                // 下载前一章和后一章
                int prevIdx = chapterIndex - 1;
                // The previous index is downloaded only when it is not stored and is greater than
                // the book id. The next index is downloaded only when it is not stored and is at
                // most the book id plus the chapter count. Example: book id 100 with 20 chapters
                // allows 101 through 120 here.
                if (!isChapterNotCached(prevIdx) && prevIdx > book.getBookId()) {
                    ChapterApi.instance().downloadChapter(context, book.getBookId(), book.getBookName(), prevIdx, true);
                }

                int nextIdx = chapterIndex + 1;
                if (!isChapterNotCached(nextIdx) && nextIdx <= book.getBookId() + book.getChapterCount()) {
                    DLChapterResult result = ChapterApi.instance().downloadChapter(context, book.getBookId(), book.getBookName(), nextIdx, true);
                    // Once the next chapter arrives, preloadAdjacent reads it into nextChapter.
                    // Results carrying pay info (codes 2 and 4) preload the pay info's chapter
                    // instead.
                    if (context instanceof Activity) {
                        YYHandler.getInstance().runOnUi(() -> deliver(result));
                    } else {
                        if (result.code == 1) {
                            preloadAdjacent( null);
                        } else if (result.code == 2 || result.code == 4) {
                            preloadAdjacent( result.payInfo);
                        }
                    }
                }
            }

            private void deliver(DLChapterResult result) {
                if (result.code == 1) {
                    preloadAdjacent( null);
                } else if (result.code == 2 || result.code == 4) {
                    preloadAdjacent( result.payInfo);
                }
            }
        });
    }

    /**
     * Code 0 only shows a toast, a network or generic failure message depending on connectivity.
     * Code 1 reloads the chapter from storage. Codes 2 and 4 load it with the returned pay info,
     * which loadChapterSync accepts even when the chapter is not stored. Any other code is ignored
     * without a message.
     */
    private void deliverNetchapter(int chapterIndex, DLChapterResult result) {
        if (result.code == 0) {
            if (!Util.Network.isConnected()) {
                ToastUtil.show(context, "网络异常，请检查网络", 0);
            } else {
                ToastUtil.show(context, "获取数据失败", 0);
            }
        } else if (result.code == 1) {
            loadChapter(chapterIndex, null);
        } else if (result.code == 2 || result.code == 4) {
            loadChapter(chapterIndex, result.payInfo);
        }
    }

    /**
     * 下载当前章节的下一章并预加载到内存缓存
     */
    private void preloadNextChapter() {
        // Requires a non-null currentChapter. fetchChapter and loadNextInternal call this only
        // after a successful load.
        int nextIndex = currentChapter.getNextChapterId();
        // A next id of 0 means there is no next chapter, so nothing is downloaded.
        if (nextIndex == 0) return;

        // The download runs only when the next chapter is not stored yet.
        if (!isChapterNotCached(nextIndex)) {
            DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.IMMEDIATE) {
                @Override
                public void run() {
                    DLChapterResult result = ChapterApi.instance().downloadChapter(context, book.getBookId(), book.getBookName(), nextIndex, true);
                    if (context instanceof Activity) {
                        YYHandler.getInstance().runOnUi(() -> deliver(result));
                    } else {
                        // preloadAdjacent still returns early when a next chapter is already held,
                        // so an existing held chapter is never replaced here.
                        if (result.code == 1) {
                            preloadAdjacent( null);
                        } else if (result.code == 2 || result.code == 4) {
                            preloadAdjacent( result.payInfo);
                        }
                    }
                }

                private void deliver(DLChapterResult result) {
                    if (result.code == 1) {
                        preloadAdjacent( null);
                    } else if (result.code == 2 || result.code == 4) {
                        preloadAdjacent( result.payInfo);
                    }
                }
            });
        }
    }

    /**
     * Only downloads a missing previous chapter to storage. Unlike preloadNextChapter it keeps
     * nothing in memory, so loadPrevInternal reads that chapter from storage later.
     */
    private void preloadPrevChapter() {
        if (currentChapter == null) {
            return;
        }
        int prevIndex = currentChapter.getPrevChapterId();
        if(prevIndex == 0) return;

        if (!isChapterNotCached(prevIndex)) {
            DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.IMMEDIATE) {
                @Override
                public void run() {
                    ChapterApi.instance().downloadChapter(context, book.getBookId(), book.getBookName(), prevIndex, true);
                }
            });
        }
    }
}
