package com.evveza.adreader.service.event;

/**
 * Asks for the reward ad of a chapter's unlock to be loaded ahead (sceneId 59 ecpm template,
 * 61 low-value template), posted on EventBus before the locked chapter is reached.
 */
public class PreloadChapterEvent {

    public final int bookId;
    public final int chapterId;
    public final int sceneId;

    public PreloadChapterEvent(int bookId, int chapterId, int sceneId) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.sceneId = sceneId;
    }
}
