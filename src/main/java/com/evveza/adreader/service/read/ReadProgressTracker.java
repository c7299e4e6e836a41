/*
 * Remembers only the chapter last counted. Repeated updates within one chapter therefore add
 * nothing, and both chapters and seconds go straight to AppSettingsStore.recordReadProgress.
 */
package com.evveza.adreader.service.read;

import com.evveza.adreader.service.db.AppSettingsStore;

/**
 * 一本书的阅读进度记录：阅读器（PageLoader、BaseChapterLoader）每本书建一个，并交给 Chapter.load。
 * 进度进入新的一章时记一章、读书秒数（record）记入今天的阅读记录（AppSettingsStore.recordReadProgress）。
 */
public class ReadProgressTracker {

    final int bookId;
    /** 当前进度所在章节 id，0 表示还没有进度 */
    private int chapterId;

    public ReadProgressTracker(int bookId) {
        this.bookId = bookId;
    }

    /**
     * 更新进度（章节 id 与章内偏移）；进入新的一章时，今天本书读过的章节数加一
     */
    public synchronized void update(int chapterId, int offset) {
        // Ids of zero or below are ignored and keep the last chapter. Going back to a chapter
        // counts it again, so reading chapters 3, then 4, then 3 adds three.
        if (chapterId > 0 && chapterId != this.chapterId) {
            this.chapterId = chapterId;
            AppSettingsStore.recordReadProgress(0, 1, bookId);
        }
    }

    /**
     * 记录在某章读了多少秒
     */
    public void record(int chapterId, int seconds) {
        if (seconds > 0) {
            AppSettingsStore.recordReadProgress(seconds, 0, bookId);
        }
    }
}
