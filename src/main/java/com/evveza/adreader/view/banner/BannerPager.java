/*
 * Auto-turning horizontal pager built on RecyclerView: a PagerSnapHelper stops scrolls on whole
 * pages, and the nextPage runnable, posted on the view's own queue, makes the timed turns. The
 * runnable and the scroll listener share playing, delayTime and lastPosition, and pageSettled is
 * the one place that reports a page, skipping repeats against lastPosition. Call setBannerAdapter
 * before startPlay. No method stops play: a detach only drops the pending turn, and a reattach
 * restarts it while playing is set.
 */
package com.evveza.adreader.view.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A banner: a horizontal list snapping one page at a time, turning to the next page every
 * delayTime ms while it plays (after the last page it starts again at the first). A drag pauses
 * the turning until the page settles. The page listener hears each page that settles.
 */
public class BannerPager extends RecyclerView {

    public interface OnPageChangedListener {
        void onPageChanged(int position);
    }

    /**
     * Milliseconds between turns; setDelayTime changes only the turns posted after it.
     */
    private long delayTime = 3000;
    private boolean playing;
    /**
     * The last page given to the listener; NO_POSITION means none, so the first page that settles
     * is always reported.
     */
    private int lastPosition = NO_POSITION;
    private OnPageChangedListener pageChangedListener;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            Adapter<?> adapter = getAdapter();
            // With fewer than two pages there is no page to turn to; returning without reposting
            // stops the cycle until startPlay or the next idle scroll state posts it again.
            if (!playing || adapter == null || adapter.getItemCount() < 2) return;
            // Wraps after the last page: with 4 pages, from position 3 next is (3 + 1) % 4 = 0.
            int next = (currentPosition() + 1) % adapter.getItemCount();
            if (next == 0) {
                // The wrap jumps rather than scrolling smoothly back past every page, and the jump
                // is reported by posting pageSettled instead of waiting for the idle callback.
                scrollToPosition(0);
                post(BannerPager.this::pageSettled); // once the jump is laid out
            } else {
                smoothScrollToPosition(next);
            }
            // Reposts itself so the turns go on; when a smooth scroll reaches the idle state, the
            // listener replaces this post with one carrying a fresh full delay.
            postDelayed(this, delayTime);
        }
    };

    public BannerPager(@NonNull Context context) {
        this(context, null);
    }

    public BannerPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Makes every fling or drag end on exactly one page.
        new PagerSnapHelper().attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_DRAGGING) {
                    // A drag removes the pending turn so the page doesn't move under the finger;
                    // the idle state after the drag schedules it again.
                    removeCallbacks(nextPage);
                } else if (newState == SCROLL_STATE_IDLE) {
                    pageSettled();
                    if (playing) {
                        // Removing before posting leaves a single turn pending and starts the full
                        // delay from the moment a page stops, whether a drag or a turn moved it.
                        removeCallbacks(nextPage);
                        postDelayed(nextPage, delayTime);
                    }
                }
            }
        });
    }

    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    public void setBannerAdapter(BannerAdapter<?> adapter) {
        // Cleared first so that whatever page shows next counts as new to pageSettled.
        lastPosition = NO_POSITION;
        setAdapter(adapter);
        scrollToPosition(0);
        // A null or empty adapter reports nothing; otherwise page 0 is reported and recorded at
        // once, so the first idle state on page 0 doesn't report it again.
        if (adapter != null && adapter.getItemCount() > 0) {
            lastPosition = 0;
            if (pageChangedListener != null) pageChangedListener.onPageChanged(0);
        }
    }

    public void setOnPageChangedListener(OnPageChangedListener listener) {
        this.pageChangedListener = listener;
    }

    /** Starts turning the pages (again from now). */
    public void startPlay() {
        playing = true;
        // Removing first keeps a repeat call from leaving two turns pending.
        removeCallbacks(nextPage);
        postDelayed(nextPage, delayTime);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending turn while the view is off the window; playing stays set for the
        // reattach.
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes with a full delay when the banner comes back while playing.
        if (playing) startPlay();
    }

    private int currentPosition() {
        LayoutManager lm = getLayoutManager();
        // Math.max turns NO_POSITION (-1) into 0 while nothing is laid out, so the next page
        // computed from it is 1.
        if (lm instanceof BannerLayoutManager) return Math.max(0, ((BannerLayoutManager) lm).getCurrentPosition());
        if (lm instanceof LinearLayoutManager) return Math.max(0, ((LinearLayoutManager) lm).findFirstVisibleItemPosition());
        // Any other layout manager counts as page 0, so every turn then goes to page 1.
        return 0;
    }

    private void pageSettled() {
        int position = currentPosition();
        // Reports only a change that lies within the adapter's range; settling back on the same
        // page after a short drag reports nothing.
        if (position != lastPosition && getAdapter() != null && position < getAdapter().getItemCount()) {
            lastPosition = position;
            if (pageChangedListener != null) pageChangedListener.onPageChanged(position);
        }
    }

    /** A page's holder: the page's data and its views by id. */
    public static class BannerViewHolder extends ViewHolder {
        /**
         * Views found once per id and reused; an id that is not found is stored as null, and since
         * get returns null for it, the next call searches again.
         */
        private final SparseArray<View> views = new SparseArray<>();
        private Object data;

        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void setData(Object data) {
            this.data = data;
        }

        public Object getData() {
            return data;
        }

        public View getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }
    }

    /** The pages: onCreateView makes a page's holder. */
    public abstract static class BannerAdapter<VH extends BannerViewHolder> extends Adapter<VH> {

        public abstract VH onCreateView(ViewGroup parent, int viewType);

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Hands RecyclerView's holder creation to the subclass's onCreateView.
            return onCreateView(parent, viewType);
        }
    }
}
