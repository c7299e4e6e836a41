/*
 * Rotates the banner row. renderView takes the banner list from a ClassifyRenderObject, shows the
 * first banner and posts the turn Runnable on the row's view. turnBanner then reposts itself every
 * TURN_MS. It moves to the next banner only while the fragment state listener reports the page
 * shown. banners and current are shared by the click listener, showBanner and turnBanner.
 * viewRecycled removes the pending turn and drops the list.
 */
package com.evveza.adreader.ui.main.bookclassify.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evveza.adreader.R;
import com.evveza.adreader.ui.main.bookclassify.bean.BookClassifyBean.BannerGroup.BannerItem;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;
import com.evveza.common.ClickUtil;

import java.util.List;

import image.ImageLoader;
import visibility.VisibilityListener;

/**
 * The classify page's banner row: one banner at a time, turning to the next every 3 s while the
 * page shows (the fragment state listener); a tap goes to the listener with the banner shown.
 */
public class BannerViewHolder extends BaseViewHolder {

    private static final long TURN_MS = 3000L;

    private ImageView imageView;
    private TextView indexView;
    private VisibilityListener fragmentStateListener;
    private List<BannerItem> banners;
    private int current;
    /**
     * One Runnable instance, so removeCallbacks(turn) cancels exactly what postDelayed scheduled;
     * a new lambda on each post could not be removed.
     */
    private final Runnable turn = this::turnBanner;

    public BannerViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    public void instantiateUI(View rootView, Activity activity) {
        super.instantiateUI(rootView, activity);
        imageView = rootView.findViewById(R.id.classify_banner_image);
        indexView = rootView.findViewById(R.id.classify_banner_index);
        // The listener reads banners and current at tap time, so it gets the banner on screen.
        // Without a render object, the trace passed is "".
        imageView.setOnClickListener(v -> {
            if (banners == null || banners.isEmpty() || viewHolderListener == null
                    || ClickUtil.isFastDoubleClick(v.getId())) {
                return;
            }
            ClassifyRenderObject item = (ClassifyRenderObject) viewRenderObject;
            viewHolderListener.onClickListener(banners.get(current), item == null ? "" : item.clickTrace());
        });
    }

    public void setFragmentStateListener(VisibilityListener listener) {
        this.fragmentStateListener = listener;
    }

    @Override
    public void renderView(Object object, ViewHolderListener listener) {
        super.renderView(object, listener);
        banners = ((ClassifyRenderObject) object).bannerList;
        current = 0;
        showBanner();
        // A rebound holder may still have a turn pending from its previous row; without this
        // removal two loops would run and the banners would turn twice as fast.
        rootView.removeCallbacks(turn);
        // A single banner is shown as "1/1" and never turns.
        if (banners != null && banners.size() > 1) {
            rootView.postDelayed(turn, TURN_MS);
        }
    }

    private void showBanner() {
        if (banners == null || banners.isEmpty()) {
            return;
        }
        BannerItem item = banners.get(current);
        ImageLoader.loadImage(activity, item.imageUrl, imageView);
        // The index is 1-based, e.g. current 2 of 5 banners shows "3/5".
        indexView.setText((current + 1) + "/" + banners.size());
    }

    private void turnBanner() {
        if (banners == null || banners.size() <= 1) {
            return;
        }
        // With no listener, or while the page is hidden, the banner stays put but the loop keeps
        // posting, so turning resumes once the page shows. With current 4 of 5, (4 + 1) % 5 wraps
        // to 0.
        if (fragmentStateListener != null && fragmentStateListener.isShow()) {
            current = (current + 1) % banners.size();
            showBanner();
        }
        // Reposted on every run; the loop ends only through removeCallbacks, or when banners
        // becomes null or holds one item.
        rootView.postDelayed(turn, TURN_MS);
    }

    @Override
    public void viewRecycled() {
        super.viewRecycled();
        rootView.removeCallbacks(turn);
        // With banners null, a tap does nothing and a turn that still runs returns at once.
        banners = null;
    }
}
