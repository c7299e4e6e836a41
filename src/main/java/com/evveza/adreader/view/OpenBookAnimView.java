package com.evveza.adreader.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.Nullable;

/**
 * The book-opening animation over the whole window: the tapped cover grows from its place on the
 * shelf to the full screen while it turns into a blank page (openBook), and shrinks back to the
 * cover's place when the reader closes (closeBook).
 */
public class OpenBookAnimView extends View {
    private static final long DURATION_MS = 500L;

    private final Paint coverPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF from = new RectF();
    private final RectF current = new RectF();
    private Bitmap cover;
    private ValueAnimator animator;
    /** 0: the cover on the shelf, 1: the open page over the whole view. */
    private float progress;

    public OpenBookAnimView(Context context) {
        this(context, null);
    }

    public OpenBookAnimView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        pagePaint.setColor(Color.WHITE);
    }

    /** Grows the cover (w x h at x, y on the screen) to the full view. */
    public void openBook(Animator.AnimatorListener listener, Bitmap cover, int w, int h, int x, int y) {
        this.cover = cover;
        int[] origin = new int[2];
        getLocationOnScreen(origin);
        from.set(x - origin[0], y - origin[1], x - origin[0] + w, y - origin[1] + h);
        setVisibility(VISIBLE);
        animateTo(1f, listener);
    }

    /** Shrinks the open page back to the cover's place (setFirstPoint moves that place). */
    public void closeBook(Animator.AnimatorListener listener) {
        setVisibility(VISIBLE);
        animateTo(0f, listener);
    }

    /** Where the cover now is on the screen; the close animation ends there. */
    public void setFirstPoint(Point point) {
        int[] origin = new int[2];
        getLocationOnScreen(origin);
        from.offsetTo(point.x - origin[0], point.y - origin[1]);
    }

    /** Shows the open page again, ready for the close animation. */
    public void reset() {
        cancelAnimator();
        progress = 1f;
        invalidate();
    }

    /** Ends the animation and lets the cover go. */
    public void release() {
        cancelAnimator();
        cover = null;
        progress = 0f;
        setVisibility(GONE);
    }

    private void animateTo(float target, Animator.AnimatorListener listener) {
        cancelAnimator();
        animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(DURATION_MS);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    private void cancelAnimator() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (from.isEmpty()) {
            return;
        }
        current.set(from.left * (1 - progress), from.top * (1 - progress),
                from.right + (getWidth() - from.right) * progress,
                from.bottom + (getHeight() - from.bottom) * progress);
        canvas.drawRect(current, pagePaint);
        if (cover != null && !cover.isRecycled()) {
            coverPaint.setAlpha((int) (255 * (1 - progress)));
            canvas.drawBitmap(cover, null, current, coverPaint);
        }
    }
}
