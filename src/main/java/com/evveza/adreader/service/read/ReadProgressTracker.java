package com.evveza.adreader.service.read;

import com.evveza.adreader.service.db.AppSettingsStore;

/**
 * 一本书的阅读进度记录：阅读器（PageLoader、BaseChapterLoader）每本书建一个，并交给 Chapter.load。
 */
public class ReadProgressTracker {

    final int bookId;

    public ReadProgressTracker(int bookId) {
        this.bookId = bookId;
    }

    /**
     * 记下在某章读的秒数（上次记录之后的），计入今天的阅读时长（全部书和本书）
     */
    public void record(int chapterId, int seconds) {
        AppSettingsStore.recordReadProgress(seconds, 0, bookId);
    }
}
