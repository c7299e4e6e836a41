/*
 * Draws the pages that PageLoader renders into a three-slot bitmap ring and turns taps and drags
 * into page turns. The ring is indexed by an unbounded cursor through floorMod, so cursor - 1,
 * cursor and cursor + 1 are the previous, current and next slots. onFlipped moves the cursor when
 * the loader changes page, and a cancelled turn moves it back. A turn runs as startFlip, then
 * progress updates from a drag or a ValueAnimator, then finishFlip, which completes the turn or
 * restores the old page. All bitmaps are created in onSizeChanged, so nothing is drawn before the
 * view has a size.
 */
package com.evveza.adreader.ui.read.readPage.paging;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.evveza.adreader.ui.read.readPage.animation.BitmapSlot;
import com.evveza.adreader.ui.read.readPage.animation.PageAnimation;

/**
 * 阅读页：画 PageLoader 绘制到位图环中的页面，把点击与拖动变成翻页。
 * 左右三分之一点击翻上一页/下一页，中间点击交给 OnClickListener（阅读菜单）；横向拖动翻页
 * （翻页模式 4 为纵向滚动），拖回则取消翻页；模式 3 无动画。
 */
public class PageView extends View implements View.OnTouchListener {

    /**
     * 位图环：当前页与前后两页各占一格
     */
    private static final int RING_SIZE = 3;
    /**
     * Duration of a full-page animation; a partial animation is scaled by the distance left.
     */
    private static final long FLIP_DURATION = 300L;

    public PageAnimation animation = new PageAnimation();

    PageLoader pageLoader;
    private final BitmapSlot[] ring = new BitmapSlot[RING_SIZE];
    private BitmapSlot bgBitmap;
    private BitmapSlot headerBitmap;
    private BitmapSlot tailBitmap;
    /**
     * Unbounded and may go negative after backward turns; floorMod in getBitmapSlot maps it back
     * into 0..2.
     */
    private int cursor;
    private int flipMode = 1;
    private int bgColor;

    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;
    /**
     * 本次拖动是否已让 PageLoader 换了页（取消时要还原）
     */
    private boolean flipped;
    /**
     * Type of the page shown when the turn started, passed to flipPrevPageNotice together with the
     * new page's type.
     */
    private int fromType;
    /**
     * 翻页进度 0..1：0 为起点页，1 为新页完全展示
     */
    private float progress;
    private ValueAnimator animator;

    public PageView(Context context) {
        this(context, null);
    }

    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movement below this system threshold still counts as a tap, not a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    public void setPageLoader(PageLoader pageLoader) {
        this.pageLoader = pageLoader;
        // If the view already has a size when the loader arrives, the loader gets it now;
        // otherwise onSizeChanged passes it on later.
        if (isReady()) {
            pageLoader.onSizeChanged(getWidth(), getHeight());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes are skipped because Bitmap.createBitmap rejects an empty width or height.
        if (w <= 0 || h <= 0) {
            return;
        }
        // Every size change replaces all slots with fresh, invalid ones, so earlier drawings are
        // discarded and the loader must redraw.
        for (int i = 0; i < RING_SIZE; i++) {
            ring[i] = new BitmapSlot(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
        }
        bgBitmap = new BitmapSlot(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
        headerBitmap = new BitmapSlot(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
        tailBitmap = new BitmapSlot(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
        if (pageLoader != null) {
            pageLoader.onSizeChanged(w, h);
        }
    }

    public boolean isReady() {
        // ring[0] doubles as the marker that onSizeChanged has run with a real size.
        return ring[0] != null && getWidth() > 0 && getHeight() > 0;
    }

    public void setFlipMode(int flipMode) {
        this.flipMode = flipMode;
        resetBitmapRing();
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        invalidate();
    }

    public int getBitmapRingCursor() {
        return cursor;
    }

    public BitmapSlot getBitmapSlot(int position) {
        // Example: position -1 maps to slot 2, and position 4 maps to slot 1.
        return ring[Math.floorMod(position, RING_SIZE)];
    }

    public BitmapSlot getBgBitmap() {
        return bgBitmap;
    }

    public BitmapSlot getHeaderBitmap() {
        return headerBitmap;
    }

    public BitmapSlot getTailBitmap() {
        return tailBitmap;
    }

    /**
     * PageLoader 换了页：环的游标随翻页方向移动一格
     */
    public void onFlipped() {
        // Any direction other than PRE moves the cursor forward. Setting flipped tells startFlip
        // that the loader really changed page.
        cursor += animation.getDirection() == PageAnimation.Direction.PRE ? -1 : 1;
        flipped = true;
    }

    /**
     * 所有格作废，下次用到时重画
     */
    public void resetBitmapRing() {
        for (BitmapSlot slot : ring) {
            if (slot != null) {
                slot.setInvalid(true);
            }
        }
    }

    /**
     * 立即重画当前页（不预绘前后页），前后页作废
     */
    public void drawCurPage() {
        if (!isReady() || pageLoader == null) {
            return;
        }
        // The neighbours are only marked invalid, not drawn, so they are repainted the next time
        // they are needed.
        getBitmapSlot(cursor - 1).setInvalid(true);
        getBitmapSlot(cursor + 1).setInvalid(true);
        pageLoader.drawCurrentPage(getBitmapSlot(cursor));
        pageLoader.onPageDrawn();
        invalidate();
    }

    /**
     * 重画当前页并预绘前后页；clear 为 true 时前后页一律重画
     */
    public void redraw(boolean clear) {
        if (!isReady() || pageLoader == null) {
            return;
        }
        // Marked invalid first so that drawPage repaints the current slot even if it already holds
        // the same page.
        getBitmapSlot(cursor).setInvalid(true);
        pageLoader.drawPage(getBitmapSlot(cursor), clear);
        pageLoader.onPageDrawn();
        invalidate();
    }

    public void invalidatePages() {
        resetBitmapRing();
        drawCurPage();
    }

    /**
     * 广告页换了广告：画着广告页的格作废，当前页是广告页时重画
     */
    public void refreshAdPage() {
        for (BitmapSlot slot : ring) {
            // Every slot holding an ad page is invalidated, not only the current one, so a cached
            // neighbour with the old ad is not reused.
            if (slot != null && slot.getPageType() == PageLoader.PAGE_TYPE_AD) {
                slot.setInvalid(true);
            }
        }
        if (getBitmapSlot(cursor).getPageType() == PageLoader.PAGE_TYPE_AD) {
            redraw(false);
        }
    }

    /**
     * 离开窗口（阅读页关闭）：动画就此作废，不再回调 PageLoader
     */
    @Override
    protected void onDetachedFromWindow() {
        // Listeners are removed before cancel, because cancel fires onAnimationEnd, which would
        // otherwise run finishFlip for a view that has left its window.
        if (animator != null) {
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }

    public void abortAnimation() {
        if (animator != null && animator.isRunning()) {
            // end jumps to the final value and fires onAnimationEnd, so the turn completes at once
            // instead of being dropped.
            animator.end();
        }
    }

    public void flipNext() {
        flip(PageAnimation.Direction.NEXT);
    }

    public void flipPrev() {
        flip(PageAnimation.Direction.PRE);
    }

    private void flip(PageAnimation.Direction direction) {
        if (pageLoader == null || !isReady()) {
            return;
        }
        // Any running turn is finished first, so its cursor move is settled before a new turn
        // starts.
        abortAnimation();
        if (startFlip(direction)) {
            animateTo(1f);
        }
    }

    /**
     * 开始翻页：PageLoader 换页成功时画出新页
     */
    private boolean startFlip(PageAnimation.Direction direction) {
        Page from = pageLoader.getCurPage();
        // With no current page, the starting page is treated as a content page.
        fromType = from != null ? from.type : PageLoader.PAGE_TYPE_CONTENT;
        animation.setDirection(direction);
        flipped = false;
        // flipped is reset above and set only by onFlipped, so a true result without an onFlipped
        // call is not animated.
        boolean changed = direction == PageAnimation.Direction.NEXT ? pageLoader.goNextPage() : pageLoader.goPrevPage();
        if (!changed || !flipped) {
            animation.setDirection(PageAnimation.Direction.NONE);
            if (!changed) {
                // 换章失败或跳章时由 PageLoader 自行绘制
                invalidate();
            }
            return false;
        }
        // The cursor now points at the new page's slot, which is filled before any frame so the
        // first animated frame shows the new page.
        pageLoader.drawPage(getBitmapSlot(cursor), false);
        progress = 0f;
        return true;
    }

    private void animateTo(float target) {
        // Mode 3 has no animation: progress jumps to the target, and the turn finishes or cancels
        // at once.
        if (flipMode == 3) {
            progress = target;
            finishFlip();
            return;
        }
        animator = ValueAnimator.ofFloat(progress, target);
        // The duration scales with the distance left, plus 1 ms so it is never zero. Example:
        // releasing at progress 0.5 towards 1 gives 300 * 0.5 + 1 = 151 ms.
        animator.setDuration((long) (FLIP_DURATION * Math.abs(target - progress)) + 1);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            onProgress();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                animator = null;
                finishFlip();
            }
        });
        animator.start();
    }

    private void onProgress() {
        Page cur = pageLoader.getCurPage();
        int size = flipMode == 4 ? getHeight() : getWidth();
        // The offset is the full page size at progress 0, shrinking to 0 at progress 1, and is
        // negated for NEXT. Example: width 1080, NEXT and progress 0.25 give 0.75 * 1080 * -1 =
        // -810.
        float moved = (1f - progress) * size * (animation.getDirection() == PageAnimation.Direction.NEXT ? -1 : 1);
        if (cur != null) {
            // 当前页的浮层（付费页、推荐页等）随页移动
            if (flipMode == 4) {
                pageLoader.translateView(cur.type, 0f, moved);
            } else {
                pageLoader.translateView(cur.type, moved, 0f);
            }
            pageLoader.flipPrevPageNotice(animation.getDirection(), progress, fromType, cur.type);
        }
        invalidate();
    }

    private void finishFlip() {
        // Only a completed turn tells the loader that a page is displayed. Progress below 1 means
        // the animation returned to 0, and the turn is undone.
        if (progress >= 1f) {
            progress = 0f;
            animation.setDirection(PageAnimation.Direction.NONE);
            pageLoader.onPageAnimationEnd();
            pageLoader.onPageDisplayed();
            pageLoader.onPageDrawn();
        } else {
            // 取消翻页：游标退回，PageLoader 还原页面
            cursor += animation.getDirection() == PageAnimation.Direction.NEXT ? -1 : 1;
            progress = 0f;
            animation.setDirection(PageAnimation.Direction.NONE);
            // onFlipEnd restores the loader's page before the slot at the restored cursor is
            // redrawn.
            pageLoader.onFlipEnd();
            pageLoader.drawPage(getBitmapSlot(cursor), false);
            pageLoader.onPageDrawn();
        }
        Page cur = pageLoader.getCurPage();
        if (cur != null) {
            // Overlays are put back at zero offset, whichever way the turn ended.
            pageLoader.translateView(cur.type, 0f, 0f);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(bgColor);
        if (!isReady()) {
            return;
        }
        if (flipMode == 4 && bgBitmap != null) {
            canvas.drawBitmap(bgBitmap.getBitmap(), 0, 0, null);
        }
        Bitmap current = getBitmapSlot(cursor).getBitmap();
        PageAnimation.Direction direction = animation.getDirection();
        // Draws a static frame when no turn is in progress, or when a turn sits at progress 0 with
        // neither an animator nor a drag driving it.
        if (direction == PageAnimation.Direction.NONE || progress <= 0f && animator == null && !dragging) {
            canvas.drawBitmap(current, 0, 0, null);
            return;
        }
        // 翻页中：新页从翻页方向滑入，旧页滑出
        int step = direction == PageAnimation.Direction.NEXT ? 1 : -1;
        Bitmap previous = getBitmapSlot(cursor - step).getBitmap();
        float size = flipMode == 4 ? getHeight() : getWidth();
        // Example for NEXT with width 1080 and progress 0.25: the old page is drawn at x = -270
        // and the new one at x = 810, so the two meet edge to edge.
        float oldShift = -step * progress * size;
        float newShift = step * (1f - progress) * size;
        if (flipMode == 4) {
            canvas.drawBitmap(previous, 0, oldShift, null);
            canvas.drawBitmap(current, 0, newShift, null);
        } else {
            canvas.drawBitmap(previous, oldShift, 0, null);
            canvas.drawBitmap(current, newShift, 0, null);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return onTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pageLoader == null || !isReady()) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch finishes any running turn first, so a new gesture never starts in the
                // middle of an animation.
                abortAnimation();
                downX = x;
                downY = y;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float delta = flipMode == 4 ? y - downY : x - downX;
                if (!dragging) {
                    // Below touchSlop the gesture can still become a tap on ACTION_UP.
                    if (Math.abs(delta) < touchSlop) {
                        return true;
                    }
                    dragging = true;
                    // The direction is chosen once, from the first move past the slop: left (up in
                    // mode 4) is NEXT. If the loader cannot turn, dragging stays true with no
                    // direction, so the rest of the gesture, including ACTION_UP, does nothing.
                    if (!startFlip(delta < 0 ? PageAnimation.Direction.NEXT : PageAnimation.Direction.PRE)) {
                        return true;
                    }
                }
                if (animation.getDirection() != PageAnimation.Direction.NONE) {
                    float size = flipMode == 4 ? getHeight() : getWidth();
                    int sign = animation.getDirection() == PageAnimation.Direction.NEXT ? -1 : 1;
                    // Progress is the signed drag distance over the page size, clamped to 0..1.
                    // Dragging back past the start stops at 0 instead of reversing. Example: width
                    // 1080, NEXT and delta -540 give 0.5.
                    progress = Math.max(0f, Math.min(1f, sign * delta / size));
                    onProgress();
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    if (animation.getDirection() != PageAnimation.Direction.NONE) {
                        // 拖过四分之一页才算翻页，否则取消
                        animateTo(progress > 0.25f ? 1f : 0f);
                    }
                    return true;
                }
                // A gesture that never passed the slop is handled as a tap.
                onTap(x, y);
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging && animation.getDirection() != PageAnimation.Direction.NONE) {
                    // A cancelled gesture always rolls the turn back.
                    animateTo(0f);
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private void onTap(float x, float y) {
        // The tap zones follow the scroll axis: thirds of the height in mode 4, otherwise thirds
        // of the width. Example with width 1080: x = 200 goes back, x = 800 goes forward, and x =
        // 500 goes to the click listener through performClick.
        float third = (flipMode == 4 ? getHeight() : getWidth()) / 3f;
        float pos = flipMode == 4 ? y : x;
        if (pos < third) {
            flipPrev();
        } else if (pos > third * 2) {
            flipNext();
        } else {
            performClick();
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
