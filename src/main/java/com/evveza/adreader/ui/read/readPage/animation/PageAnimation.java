/*
 * Holds the state of one page turn, shared between PageView and the text drawing: the turn
 * direction, the bitmap being drawn into and the scroll-mode offset. PageView sets the direction
 * to NEXT or PRE when a turn starts and back to NONE when it completes or is cancelled. BitmapSlot
 * reuses the bitmap field as its drawing target.
 */
package com.evveza.adreader.ui.read.readPage.animation;

import android.graphics.Bitmap;

/**
 * 翻页动画：记录翻页方向、当前页位图与滚动模式的偏移，由 PageView 驱动。
 */
public class PageAnimation {

    /**
     * NONE means no turn is in progress, and PageView then draws only the current slot.
     */
    public enum Direction {
        NONE, PRE, NEXT
    }

    private Direction direction = Direction.NONE;
    private Bitmap bitmap;
    private int scrollOffset;

    public Direction getDirection() {
        return direction;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    /**
     * 正在绘制的当前页位图
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
    }
}
