package com.evveza.adreader.bean.chapter;

/**
 * One entry of a book's chapter list (the reader's table of contents). Chapter ids are the book
 * id plus the chapter's number, so a list sorted by id is in reading order. nextChapterId 0 means
 * the list does not name a following chapter.
 */
public class ChapterInfo {

    private int chapterID;
    private int nextChapterId;
    private String chapterName;

    public int getChapterID() {
        return chapterID;
    }

    public int getNextChapterId() {
        return nextChapterId;
    }

    public String getChapterName() {
        return chapterName;
    }
}
