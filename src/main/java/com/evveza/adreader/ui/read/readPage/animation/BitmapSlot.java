/*
 * Wraps one page-sized bitmap of PageView's ring and records which page was last drawn into it
 * (ring position, page id, page type) plus a draw sequence number. PageView's redraw paths mark
 * slots invalid. isSamePage lets a drawer skip a slot that already holds the wanted page.
 * needsRedraw lets a pre-draw tagged with a sequence check that it still owns the slot before
 * repainting.
 */
package com.evveza.adreader.ui.read.readPage.animation;

import android.graphics.Bitmap;

/**
 * PageView 位图环中的一格：一页的位图，记下画在其中的位置、页 id、页类型与绘制序号。
 * 作为文字引擎的绘制目标（getBitmap、滚动模式偏移），故继承 PageAnimation。
 */
public class BitmapSlot extends PageAnimation {

    /**
     * Starts at Integer.MIN_VALUE with pageId -1 and invalid true, so isSamePage is false until
     * the slot has been drawn and marked valid.
     */
    private int position = Integer.MIN_VALUE;
    private int pageId = -1;
    private int pageType;
    /**
     * Volatile so that a write to sequence or invalid on one thread is seen by a read on another.
     */
    private volatile int sequence;
    private volatile boolean invalid = true;

    public BitmapSlot(Bitmap bitmap) {
        setBitmap(bitmap);
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setPage(int pageId, int pageType) {
        this.pageId = pageId;
        this.pageType = pageType;
    }

    public int getPageType() {
        return pageType;
    }

    public void setInvalid(boolean invalid) {
        this.invalid = invalid;
    }

    /**
     * 该格是否已画着位置 position 上的这一页
     */
    public boolean isSamePage(int position, int pageId, int pageType) {
        return !invalid && this.position == position && this.pageId == pageId && this.pageType == pageType;
    }

    /**
     * 预绘制前判断：该格仍属于序号 sequence 的那次绘制，且清空、失效或位置变了时需要重画
     */
    public boolean needsRedraw(int position, boolean clear, int sequence) {
        // Example: a valid slot tagged with sequence 5 at position 2 gives false for (2, false, 5)
        // and true for (3, false, 5). Any call with sequence 6 gives false, since the slot was
        // last tagged with another sequence.
        return this.sequence == sequence && (clear || invalid || this.position != position);
    }
}
