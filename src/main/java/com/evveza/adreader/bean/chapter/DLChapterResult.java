package com.evveza.adreader.bean.chapter;

/**
 * The outcome of a chapter download (ChapterApi.downloadChapter): code 0 failed, 1 the chapter
 * is in the chapter store, 2 or 4 the chapter is behind a pay wall described by payInfo.
 */
public class DLChapterResult {
    public int code;
    public DLChapterPayInfo payInfo;
}
