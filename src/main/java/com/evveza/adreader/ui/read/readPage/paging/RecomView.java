/*
 * Fills the bottom slot of the end-of-chapter overlay with ads from the reader's ad pool. show and
 * onShown both end in updateSlot, which adds one more condition to the list above: the slot must
 * already hold a view. show calls loadAd first, which throws away a set whose first ad has gone
 * invalid and asks the pool for another. The loading flag and slotAds allow one request in flight
 * and one set of ads in the slot at a time, and a late answer that finds the slot filled is
 * destroyed rather than shown.
 */
package com.evveza.adreader.ui.read.readPage.paging;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evveza.adreader.R;
import com.evveza.sea.ad.AdConfig;
import com.evveza.sea.ad.base.manager.AdLoadCallback;
import com.evveza.sea.ad.base.response.base.render.AdRenderItem;
import com.evveza.sea.ad.base.response.template.BaseTemplateAd;
import com.evveza.sea.ad.base.view.group.AdGroupView;
import com.evveza.sea.ad.reader.controller.AdPoolController;
import com.evveza.sea.ad.reader.view.group.AdGroupViews;
import com.evveza.sea.ad.reader.view.page.ScreenAdController;

import java.util.ArrayList;
import java.util.List;

import adconfig.ChapterAdsConfig;

/**
 * 章末推荐页（5 类页，每章最后一页）的浮层：底图（R.id.iv_recommend_bg）是 PageLoader 画好的本页，
 * 其下是章末推荐位。推荐位只在不跳过广告、广告可用、且章节倒计时（setChapterDelayTime）已过时展示。
 * 推荐位的广告来自阅读页广告池（翻页广告位 15），多条广告按其状态的组合布局排列。
 */
public class RecomView extends FrameLayout {

    /**
     * A bottom-aligned, wrap-content holder for the ad view, hidden until updateSlot finds every
     * condition met.
     */
    private final FrameLayout slot;
    private ScreenAdView.ScreenAdCallback configListener;
    /**
     * 0 after resetCountdown, and any current time passes 0, so a reset countdown no longer holds
     * the slot back.
     */
    private long chapterDelayTime;
    private String trace = "";
    private boolean skipAd;
    /**
     * True from a pool request until its answer arrives, so a second show in the meantime does not
     * request again.
     */
    private boolean loading;
    // 推荐位上的广告（第一条为主广告）
    private List<AdRenderItem> slotAds = new ArrayList<>();

    public RecomView(Context context) {
        this(context, null);
    }

    public RecomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ImageView background = new ImageView(context);
        background.setId(R.id.iv_recommend_bg);
        addView(background, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        slot = new FrameLayout(context);
        slot.setVisibility(View.GONE);
        addView(slot, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM));
    }

    public void setConfigListener(ScreenAdView.ScreenAdCallback configListener) {
        this.configListener = configListener;
    }

    public void resetCountdown() {
        chapterDelayTime = 0L;
    }

    /**
     * 章节倒计时结束的时刻（毫秒）
     */
    public void setChapterDelayTime(long chapterDelayTime) {
        this.chapterDelayTime = chapterDelayTime;
    }

    public void setTrace(String trace) {
        this.trace = trace;
    }

    public void show(int bookId, int chapterId, int recomIndex, int recomType, boolean skipAd, boolean paid,
                     ChapterAdsConfig readConfig, AdConfig adConfig, int flipMode, boolean force) {
        this.skipAd = skipAd;
        // Flip mode 4 never makes the overlay visible here; in every other mode a hidden overlay
        // is shown.
        if (getVisibility() != View.VISIBLE && flipMode != 4) {
            setVisibility(View.VISIBLE);
        }
        // loadAd runs first so that an invalid set is removed before updateSlot counts the slot's
        // children.
        loadAd();
        updateSlot();
    }

    // 推荐位没有有效广告时向广告池要广告
    private void loadAd() {
        // Only the first ad's validity is checked; when it fails, every ad of the set is destroyed
        // and the slot is emptied.
        if (!slotAds.isEmpty() && !slotAds.get(0).isValid()) {
            slot.removeAllViews();
            for (AdRenderItem item : slotAds) item.destroy();
            slotAds = new ArrayList<>();
        }
        if (skipAd || loading || !slotAds.isEmpty() || configListener == null || !configListener.isAdEnabled()) {
            return;
        }
        // Set before the request, so it stays true until the callback clears it on success or
        // error.
        loading = true;
        AdPoolController.getInstance().requestReaderAd(getContext(), ScreenAdController.POINT_SCREEN, new AdLoadCallback<AdRenderItem>() {
            @Override
            public void onLoaded(List<AdRenderItem> ads) {
                loading = false;
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                AdGroupView group = AdGroupViews.of(getContext(), ads, null);
                AdRenderItem first = ads.get(0);
                // A group layout from AdGroupViews is preferred; failing that, a template first ad
                // supplies its own view, and otherwise there is nothing to show.
                View view = group != null ? group.create(slot)
                        : first instanceof BaseTemplateAd ? ((BaseTemplateAd<?>) first).getAdView(getContext()) : null;
                // The ads are destroyed instead of shown when no view came out or when the slot
                // was filled in the meantime.
                if (view == null || !slotAds.isEmpty()) {
                    for (AdRenderItem item : ads) item.destroy();
                    return;
                }
                // A view can belong to only one parent, so it is detached from any former parent
                // before being added.
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                slot.addView(view);
                slotAds = new ArrayList<>(ads);
                // The ad shows at once if the other conditions already hold, without waiting for
                // onShown.
                updateSlot();
            }

            @Override
            public void onError(int code, String msg) {
                loading = false;
            }
        });
    }

    /**
     * 推荐页翻到眼前
     */
    public void onShown() {
        updateSlot();
    }

    private void updateSlot() {
        boolean canShow = !skipAd && configListener != null && configListener.isAdEnabled()
                && System.currentTimeMillis() >= chapterDelayTime && slot.getChildCount() > 0;
        boolean wasShown = slot.getVisibility() == View.VISIBLE;
        slot.setVisibility(canShow ? View.VISIBLE : View.GONE);
        // onShowStart fires only on the change from hidden to visible and only for template ads,
        // so repeated updates while the slot is visible report no second start.
        if (canShow && !wasShown) {
            for (AdRenderItem item : slotAds) {
                if (item instanceof BaseTemplateAd) ((BaseTemplateAd<?>) item).onShowStart();
            }
        }
    }

    public void setTheme(int picId, int bgId, int themeId, int brightness, boolean isDay) {
        // At night the whole overlay, background included, is drawn at 80% opacity.
        setAlpha(isDay ? 1f : 0.8f);
    }
}
