/*
 * Moves its header, scrolling content and footer together by one vertical offset. Touch
 * interception starts a drag only at the content's top or end, and the drag sets the offset from
 * the finger's travel. On release it starts a refresh, starts load more, or springs back to 0.
 * Offset changes outside a drag run through one animator, which a new animation cancels. Touches
 * are not intercepted outside idle, so the listener must call finishRefresh or finishLoadMore
 * before the next drag can start.
 */
package com.evveza.library.refresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;

import listener.RefreshListener;
import refresh.RefreshEvent;

/**
 * The app's pull-to-refresh layout around one scrolling view: pulled down at the top past the
 * header's height it refreshes, pulled up at the end past the footer's height it loads more (when
 * load more is on). The listener gets the layout and finishes it when its data has come.
 */
public class YYRefreshLayout extends ViewGroup implements RefreshEvent {

    /** A header that follows the layout's state (STATE_*). */
    public interface RefreshHeader {
        void onStateChanged(int state);
    }

    /** Pull-to-refresh alone (pages without load more). */
    public interface OnRefreshListener {
        void onRefresh(RefreshEvent event);
    }

    /**
     * Only IDLE, REFRESHING, REFRESH_DONE and LOADING are ever stored in state; PULLING and
     * RELEASE_TO_REFRESH reach the header through showState during a drag.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PULLING = 1;
    public static final int STATE_RELEASE_TO_REFRESH = 2;
    public static final int STATE_REFRESHING = 3;
    public static final int STATE_REFRESH_DONE = 4;
    public static final int STATE_LOADING = 5;

    /**
     * The offset is half the finger's travel: a 240 px pull gives 120 px, which fully shows a 120
     * px header.
     */
    private static final float DRAG_RATE = 0.5f;
    /**
     * Length of every offset animation: spring-back, settling at the header or footer, and the
     * return to 0.
     */
    private static final long ANIM_MS = 250L;

    /**
     * Distance in pixels a move must exceed before the drag is taken from the content.
     */
    private final int touchSlop;
    private final TextView footer;
    private View header;
    private View content;
    private RefreshListener listener;
    private OnRefreshListener refreshListener;
    private boolean enableLoadMore = true;
    private boolean enableAutoLoadMore = true;
    private int state = STATE_IDLE;
    /**
     * Current translation of every child in pixels: positive shows the header from above, negative
     * shows the footer from below, and 0 is rest.
     */
    private float offset;
    /**
     * Y of the ACTION_DOWN; the drag offset is measured from it, so the slop distance is part of
     * the offset.
     */
    private float downY;
    /**
     * Set by onInterceptTouchEvent; while true, the rest of the gesture is handled by
     * onTouchEvent.
     */
    private boolean dragging;
    /**
     * Kept so that a new animation can cancel the one still running.
     */
    private ValueAnimator animator;

    public YYRefreshLayout(Context context) {
        this(context, null);
    }

    public YYRefreshLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setTextColor(getResources().getColor(R.color.text_secondary));
        // Gives 12 dp above and below the footer text; at density 2.0 that is 24 px.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        footer.setPadding(0, pad, 0, pad);
        footer.setText(R.string.refresh_footer_pull);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content is the first child that is not the header. The header is skipped only if
        // setRefreshHeader ran before inflation finished, and the footer is added only after this
        // loop.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header) {
                content = child;
                break;
            }
        }
        // Added last, so it is never taken as content; its place below the content comes from
        // onLayout, not from its index.
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Auto load more needs a RecyclerView; other content loads more only by pulling up.
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    // dy > 0 is scrolling toward the end, and canScrollVertically(1) false means
                    // the end is reached; autoLoadMore still checks enableLoadMore and the state.
                    if (enableAutoLoadMore && dy > 0 && !recyclerView.canScrollVertically(1)) {
                        autoLoadMore();
                    }
                }
            });
        }
    }

    public void setRefreshHeader(View header) {
        if (this.header != null) {
            // A replaced header is removed, so only one child is treated as the header.
            removeView(this.header);
        }
        this.header = header;
        // Measure and layout find the header by identity, so index 0 only sets the drawing order.
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnRefreshLoadMoreListener(RefreshListener listener) {
        this.listener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    /** On: load more starts by itself when the list is scrolled to its end. */
    public void setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
    }

    /** Starts loading more now, as if pulled up (only while load more is on and nothing runs). */
    public void autoLoadMore() {
        // Skips while a refresh or a load is running or finishing, so one scroll to the end cannot
        // start a second load.
        if (!enableLoadMore || state != STATE_IDLE) {
            return;
        }
        startLoadMore();
    }

    @Override
    public void finishRefresh() {
        if (state != STATE_REFRESHING) {
            return;
        }
        // REFRESH_DONE keeps touches blocked while the header slides away; IDLE is set only when
        // that animation ends.
        setState(STATE_REFRESH_DONE);
        animateOffset(0, () -> setState(STATE_IDLE));
    }

    /** finishRefresh after delay ms. */
    public void finishRefreshDelayed(int delay) {
        // A negative delay is treated as 0.
        postDelayed(this::finishRefresh, Math.max(0, delay));
    }

    @Override
    public void finishLoadMore() {
        if (state != STATE_LOADING) {
            return;
        }
        // Unlike finishRefresh, the state is IDLE at once, so a new drag may start while the
        // footer is still sliding away.
        setState(STATE_IDLE);
        animateOffset(0, null);
    }

    private void startRefresh() {
        setState(STATE_REFRESHING);
        // Holds the offset at the header's height, so the header stays fully shown while the
        // listener works.
        animateOffset(headerHeight(), null);
        // Both listeners are told of a refresh; only the RefreshListener hears of load more.
        if (listener != null) {
            listener.onRefresh(this);
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        setState(STATE_LOADING);
        // A negative offset lifts every child by the footer's height, which brings the footer into
        // view.
        animateOffset(-footer.getMeasuredHeight(), null);
        if (listener != null) {
            listener.onLoadMore(this);
        }
    }

    private int headerHeight() {
        // Is 0 without a header, so any downward offset counts as past it.
        return header == null ? 0 : header.getMeasuredHeight();
    }

    private void setState(int newState) {
        state = newState;
        showState(newState);
    }

    /** The header and the footer show the state (while dragging, the drag's state). */
    private void showState(int shown) {
        // Only a header that implements RefreshHeader follows the state; any other header view
        // only moves.
        if (header instanceof RefreshHeader) {
            ((RefreshHeader) header).onStateChanged(shown);
        }
        // With a 48 px footer, an offset of -50 shows the release text and -30 shows the pull
        // text; loading overrides both.
        footer.setText(shown == STATE_LOADING ? R.string.refresh_footer_loading
                : offset < -footer.getMeasuredHeight() ? R.string.refresh_footer_release
                : R.string.refresh_footer_pull);
    }

    private void animateOffset(float target, @Nullable Runnable end) {
        // Listeners are removed before cancel, because cancel would otherwise run the old end
        // action, such as setting IDLE.
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        // Starts from the current offset, so an interrupted animation goes on from where it
        // stopped.
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(ANIM_MS);
        animator.addUpdateListener(a -> setOffset((float) a.getAnimatedValue()));
        if (end != null) {
            animator.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    end.run();
                }
            });
        }
        animator.start();
    }

    private void setOffset(float value) {
        offset = value;
        // Header, content and footer move by the same amount, which keeps their layout relative to
        // each other.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(value);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // No interception while a refresh or load runs or finishes, so no drag can start then.
        if (content == null || state != STATE_IDLE) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture clears dragging.
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // A pull down counts only with a header and the content at its top; a pull up
                // counts only with load more on and the content at its end.
                if (dy > touchSlop && header != null && !content.canScrollVertically(-1)) {
                    dragging = true;
                } else if (dy < -touchSlop && enableLoadMore && !content.canScrollVertically(1)) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        // Once this returns true, the content gets ACTION_CANCEL and later events of the gesture
        // come to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            // Touches that arrive without a drag, such as a DOWN that no child took, get the
            // default handling.
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setOffset((ev.getY() - downY) * DRAG_RATE);
                // With a 120 px header, an offset of 120 or more shows release-to-refresh and
                // anything less shows pulling; a pull up always shows pulling to the header.
                showState(offset >= headerHeight() ? STATE_RELEASE_TO_REFRESH : STATE_PULLING);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Released past the header: refresh. Released past the footer with load more on:
                // load more. Otherwise the offset springs back to 0 and IDLE is shown again, which
                // resets the header.
                if (offset > 0 && offset >= headerHeight()) {
                    startRefresh();
                } else if (offset < 0 && -offset >= footer.getMeasuredHeight() && enableLoadMore) {
                    startLoadMore();
                } else {
                    animateOffset(0, () -> setState(STATE_IDLE));
                }
                return true;
            default:
                // Other actions are consumed, so the drag keeps the whole gesture.
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are used as given, whatever the spec mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        // Header and footer get their own wanted height; only the content is made to fill the
        // layout's height.
        int anyHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == content) {
                child.measure(exactWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            } else {
                child.measure(exactWidth, anyHeight);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == content) {
                child.layout(0, 0, width, height);
            } else if (child == header) {
                // The header sits just above the top edge, out of view until a positive offset
                // moves it in.
                child.layout(0, -child.getMeasuredHeight(), width, 0);
            } else {
                // The footer sits just below the bottom edge, out of view until a negative offset
                // lifts it in.
                child.layout(0, height, width, height + child.getMeasuredHeight());
            }
        }
    }
}
