package com.evveza.adreader.service.read;

/**
 * 一本书的阅读进度记录：阅读器（PageLoader、BaseChapterLoader）每本书建一个，并交给 Chapter.load。
 */
public class ReadProgressTracker {

    final int bookId;

    public ReadProgressTracker(int bookId) {
        this.bookId = bookId;
    }
}
