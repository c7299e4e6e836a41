package com.evveza.sea.ad.reader.view.page;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evveza.common.YYLog;
import com.evveza.sea.ad.AdSdk;
import com.evveza.sea.ad.R;
import com.evveza.sea.ad.base.manager.AdLoadCallback;
import com.evveza.sea.ad.base.response.base.render.AdRenderItem;
import com.evveza.sea.ad.base.response.template.BaseTemplateAd;
import com.evveza.sea.ad.base.view.group.AdGroupView;
import com.evveza.sea.ad.bean.read.AdRequestConfig;
import com.evveza.sea.ad.reader.controller.AdPoolController;
import com.evveza.sea.ad.reader.view.cover.AdRemoveCoverView;
import com.evveza.sea.ad.reader.view.group.AdGroupViews;

import java.util.ArrayList;
import java.util.List;

import adconfig.ChapterAdsConfig;
import adevent.AdEvent;
import adinfo.AdInfo;

/**
 * The reader's full-screen ad pages (翻页广告). The page loader plans an ad page every
 * getPageInterval() content pages; this controller asks the reading-page pool for the ads of the
 * reader's position (loadAds, AdPoolController.requestReaderAd), lays their view in the ad
 * container (prepareAd; several ads in the group layout of their status, 404-417), draws
 * it into the page bitmap (drawAd) and shows it while the ad page is on screen. One ad serves one
 * ad page: it is dropped when the reader leaves the page. With no ad loaded the ad page is
 * skippable, so the reader goes on without it.
 */
public class ScreenAdController {
    private static final String TAG = "ScreenAd";
    /** The ad position of the reader's ad pages (the host's AdRequestConfig may name another). */
    public static final int POINT_SCREEN = 15;
    /** Content pages between two ad pages when the chapter config gives none. */
    public static final int DEFAULT_PAGE_INTERVAL = 5;
    static final int FLIP_SCROLL = 4;
    /** The night skin dims the ad. */
    static final int THEME_NIGHT = 6;
    static final float NIGHT_ALPHA = 0.6f;

    /** The answer to a touch that did something on the ad (a click or a tap on the remove cover). */
    public interface TouchCallback {
        void onEvent(AdEvent event);
    }

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private final int[] containerLocation = new int[2];
    private final int[] viewLocation = new int[2];
    private ViewGroup container;
    private FrameLayout holder;
    private AdRemoveCoverView removeCover;
    private AdPageCallback callback;
    private AdRequestConfig requestConfig;
    private AdRemoveCoverView.RemoveListener removeListener;
    private String trace = "";
    private boolean dimmed;

    private BaseTemplateAd<?> ad;
    /** The ads of the waiting layout (ad first); more than one go in a group view. */
    private List<AdRenderItem> ads = new ArrayList<>();
    private boolean loading;
    private View adView;
    /** The index of the ad page showing the ad; -1 while none does. */
    private int shownIndex = -1;
    private int finishedIndex = -1;
    /** The ad left on screen was seen, so its page is drawn anew. */
    private boolean adSeen;
    private boolean countingDown;
    private long countdownEnd;
    private long countdownLeft;
    private boolean paused;
    private boolean released;
    private boolean lastEnabled = true;
    private float downX, downY;
    private boolean downOnAd;
    private final Runnable finishTask = this::onCountdownEnd;

    public ScreenAdController(Activity activity) {
        this.activity = activity;
        this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    // 绑定广告容器
    public void init(ViewGroup container, AdPageCallback callback) {
        this.container = container;
        this.callback = callback;
        LayoutInflater.from(container.getContext()).inflate(R.layout.reader_ad_screen, container, true);
        holder = container.findViewById(R.id.reader_ad_screen_holder);
        removeCover = container.findViewById(R.id.reader_ad_screen_remove);
        removeCover.setRemoveListener(removeListener);
        lastEnabled = isEnabled();
    }

    public void setRequestConfig(AdRequestConfig requestConfig) {
        this.requestConfig = requestConfig;
        // A waiting ad of the old position is dropped; the next loadAds takes one of the new.
        if (shownIndex < 0) {
            dropAd();
        }
    }

    private int pointId() {
        return requestConfig != null && requestConfig.pointId > 0 ? requestConfig.pointId : POINT_SCREEN;
    }

    public void setRemoveListener(AdRemoveCoverView.RemoveListener removeListener) {
        this.removeListener = removeListener;
        if (removeCover != null) {
            removeCover.setRemoveListener(removeListener);
        }
    }

    /** The trace goes with the ad's reports (its tag). */
    public void setTrace(String trace) {
        this.trace = trace == null ? "" : trace;
        if (ad != null) {
            ad.setTag(this.trace);
        }
    }

    /**
     * The skin of the page: the night skin dims the ad. The screen brightness is the window's, so
     * the ad takes only the skin.
     */
    public void applyTheme(int picId, int brightness) {
        dimmed = picId == THEME_NIGHT;
        if (holder != null) {
            holder.setAlpha(dimmed ? NIGHT_ALPHA : 1f);
        }
    }

    /** Scroll mode (4) has no ad pages, so an ad on screen is put away. */
    public void setFlipMode(int flipMode) {
        if (flipMode == FLIP_SCROLL) {
            reset();
        }
    }

    /** The app allows ads (no VIP, ads not closed) and no ad-free reward runs. */
    public boolean isEnabled() {
        AdSdk.AdDelegate delegate = AdSdk.getDelegate();
        return !released && delegate != null && delegate.canShowAd()
                && !AdPoolController.getInstance().isNoAd();
    }

    public boolean isChapterAdFree(boolean isPaid, int chapterOffset, ChapterAdsConfig config) {
        return config != null && config.isAdFree(isPaid, chapterOffset);
    }

    public int getPageInterval() {
        ChapterAdsConfig config = callback == null ? null : callback.getReadConfig();
        return config != null && config.pageInterval > 0 ? config.pageInterval : DEFAULT_PAGE_INTERVAL;
    }

    /** The first seconds of reading the chapter config keeps free of ad pages. */
    public boolean isFreeAdPeriod() {
        ChapterAdsConfig config = callback == null ? null : callback.getReadConfig();
        return config != null && AdSdk.getAdDelayTime() < config.freeReadTime;
    }

    /** Asks the pool for the ads of the reader's position unless a valid one waits. */
    public void loadAds() {
        if (!isEnabled()) {
            return;
        }
        if (ad != null && !ad.isDestroyed() && ad.isValid()) {
            return;
        }
        if (shownIndex >= 0 || loading) {
            return;
        }
        dropAd();
        loading = true;
        int point = pointId();
        AdPoolController.getInstance().requestReaderAd(activity, point, new AdLoadCallback<AdRenderItem>() {
            @Override
            public void onLoaded(List<AdRenderItem> loaded) {
                loading = false;
                if (loaded == null || loaded.isEmpty()) {
                    return;
                }
                if (released || ad != null || !(loaded.get(0) instanceof BaseTemplateAd)) {
                    for (AdRenderItem item : loaded) item.destroy();
                    return;
                }
                BaseTemplateAd<?> next = (BaseTemplateAd<?>) loaded.get(0);
                ads = new ArrayList<>(loaded);
                for (AdRenderItem item : ads) {
                    if (!(item instanceof BaseTemplateAd)) continue;
                    ((BaseTemplateAd<?>) item).setTag(trace);
                    if (paused) {
                        ((BaseTemplateAd<?>) item).pause();
                    }
                }
                ad = next;
                YYLog.logD(TAG, "ads taken for point " + point + " status " + next.getStatus());
            }

            @Override
            public void onError(int code, String msg) {
                loading = false;
                YYLog.logD(TAG, "no ad for point " + point + ": " + code + " " + msg);
            }
        });
    }

    /**
     * Lays the waiting ad's view (hidden) in the container, so that the coming ad page can be
     * drawn; not in scroll mode nor where the app allows no ads for the chapter.
     */
    public void prepareAd() {
        if (!isEnabled() || holder == null || !isAllowedHere()) {
            return;
        }
        if (ad == null || adView != null) {
            return;
        }
        AdGroupView group = AdGroupViews.of(activity, ads, null);
        View view = group != null ? group.create(holder) : ad.getAdView(activity);
        if (view == null) {
            dropAd();
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view.setVisibility(View.INVISIBLE);
        holder.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        // The container is hidden until the ad page shows: the view is measured to the page here,
        // on the main thread, as drawAd may run on the page-drawing thread.
        View page = (View) container.getParent();
        view.measure(View.MeasureSpec.makeMeasureSpec(page.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(page.getHeight(), View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        adView = view;
    }

    // Not in scroll mode, and only where the app allows ads for the chapter read.
    private boolean isAllowedHere() {
        if (callback == null || callback.isScrollMode()) {
            return false;
        }
        AdSdk.AdDelegate delegate = AdSdk.getDelegate();
        return delegate != null && delegate.isAdAllowed(callback.bookId(), callback.chapterId());
    }

    /**
     * Paints the ad page: the page background and the ad's view in the middle, dimmed at night.
     * It may run off the main thread, so it changes no view: the cover's colour is set on the main
     * thread.
     */
    public void drawAd(Bitmap bitmap, int bgColor, int textColor) {
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(bgColor);
        if (removeCover != null) {
            handler.post(() -> removeCover.setTextColor(textColor));
        }
        View view = adView;
        if (view == null) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int save = dimmed ? canvas.saveLayerAlpha(0, 0, width, height, (int) (NIGHT_ALPHA * 255))
                : canvas.save();
        canvas.translate((width - view.getWidth()) / 2f, (height - view.getHeight()) / 2f);
        view.draw(canvas);
        canvas.restoreToCount(save);
    }

    /** The ad page at index is on screen: the ad shows, the banner makes way, the countdown runs. */
    public void onAdPageDisplayed(int index) {
        if (shownIndex == index || callback == null) {
            return;
        }
        if (ad == null || !ad.isValid()) {
            return;
        }
        prepareAd();
        if (adView == null) {
            return;
        }
        shownIndex = index;
        finishedIndex = -1;
        adSeen = false;
        int spacing = callback.getSpacing();
        holder.setPadding(spacing, 0, spacing, 0);
        adView.setVisibility(View.VISIBLE);
        removeCover.setVisibility(View.VISIBLE);
        if (callback.isBannerShowing()) {
            callback.notifyBannerHide();
        }
        if (callback.isChapterPaid()) {
            callback.hidePayingOverlay();
        }
        each(BaseTemplateAd::onShowStart);
        int countdown = ad.isAutoShow() ? ad.getCountdown() : 0;
        if (countdown > 0) {
            countingDown = true;
            countdownEnd = SystemClock.uptimeMillis() + countdown * 1000L;
            countdownLeft = countdown * 1000L;
            if (!paused) {
                handler.postDelayed(finishTask, countdown * 1000L);
            }
        }
    }

    private void onCountdownEnd() {
        countingDown = false;
        finishedIndex = shownIndex;
        if (callback != null && callback.isAdPageShowing()) {
            callback.onAdCompleted();
        }
    }

    private void stopCountdown() {
        countingDown = false;
        handler.removeCallbacks(finishTask);
    }

    /** The flip onto the ad page ended: the banner waits beside it to come in with the next flip. */
    public void onAdPageAnimationEnd(int index) {
        if (shownIndex == index && callback != null) {
            callback.showBannerAt(true, 1);
        }
    }

    /** The reader left the ad page: its ad is done, the banner may come back. */
    public void onAdPageLeft() {
        if (shownIndex < 0) {
            return;
        }
        stopCountdown();
        shownIndex = -1;
        if (ad != null) {
            each(BaseTemplateAd::onShowEnd);
            adSeen = true;
        }
        dropAd();
        if (callback != null) {
            callback.notifyBannerShow();
            if (callback.isChapterPaid()) {
                callback.showPayingOverlay();
            }
        }
    }

    /** A content page rests on screen: an ad page still marked as shown (left by a jump) is left. */
    public void onContentPageAnimationEnd() {
        if (shownIndex >= 0) {
            onAdPageLeft();
        }
    }

    /**
     * Any page shown: a waiting ad that expired is dropped; ads switched off (VIP, ad-free reward)
     * drop the reader's planned ad pages once.
     */
    public void onPageDisplayed() {
        if (ad != null && shownIndex < 0 && !ad.isValid()) {
            dropAd();
        }
        boolean enabled = isEnabled();
        if (lastEnabled && !enabled && !released) {
            dropAd();
            if (callback != null) {
                callback.refresh();
            }
        }
        lastEnabled = enabled;
    }

    /** The reader turns pages: an expired waiting ad is replaced. */
    public void onUserFlip() {
        if (ad != null && shownIndex < 0 && !ad.isValid()) {
            dropAd();
            loadAds();
        }
    }

    /**
     * A banner click takes the user to the advertiser: the ad page's countdown stops and the page
     * counts as finished, so the reader is not held there on return.
     */
    public void onBannerAction() {
        if (countingDown) {
            stopCountdown();
            finishedIndex = shownIndex;
        }
    }

    /**
     * A touch on the ad page (in the container's coordinates): a tap on the remove cover calls the
     * host's RemoveListener and closes the ad page; a tap on the ad, which the ad's own view opens
     * and reports, is told to the touch callback.
     */
    public void onTouch(MotionEvent event, int x, int y, TouchCallback touchCallback) {
        if (shownIndex < 0 || ad == null || adView == null || callback == null || !callback.isAdPageShowing()) {
            return;
        }
        AdInfo info = ad.getAdInfo();
        boolean[] removed = {false};
        container.getLocationInWindow(containerLocation);
        removeCover.dispatch(event, container.getWidth(), container.getHeight(), containerLocation,
                dispatcher -> removed[0] = true);
        if (removed[0]) {
            callback.onClose();
            if (touchCallback != null) {
                touchCallback.onEvent(new AdEvent(AdEvent.REMOVE, info));
            }
            return;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                downOnAd = isOnAd(x, y);
                break;
            case MotionEvent.ACTION_UP:
                if (downOnAd && isOnAd(x, y)
                        && Math.abs(x - downX) < touchSlop && Math.abs(y - downY) < touchSlop) {
                    if (touchCallback != null) {
                        touchCallback.onEvent(new AdEvent(AdEvent.CLICK, info));
                    }
                }
                downOnAd = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                downOnAd = false;
                break;
            default:
                break;
        }
    }

    private boolean isOnAd(int x, int y) {
        adView.getLocationInWindow(viewLocation);
        int left = viewLocation[0] - containerLocation[0];
        int top = viewLocation[1] - containerLocation[1];
        return x >= left && x < left + adView.getWidth() && y >= top && y < top + adView.getHeight();
    }

    /** An ad page is on screen. */
    public boolean isShowing() {
        return shownIndex >= 0;
    }

    /** An ad page with its ad is on screen. */
    public boolean isFullScreenShowing() {
        return shownIndex >= 0 && adView != null;
    }

    /** The ad shows in the container. */
    public boolean isVisible() {
        return shownIndex >= 0 && adView != null && container != null
                && container.getVisibility() == View.VISIBLE;
    }

    /** No ad for an ad page: the reader steps over it. */
    public boolean isAdSkippable() {
        if (shownIndex >= 0 && adView != null) {
            return false;
        }
        return !isEnabled() || ad == null || !ad.isValid() || !isAllowedHere();
    }

    /** The user may leave the ad page unless its ad's countdown still runs. */
    public boolean canFlipAway() {
        return !countingDown;
    }

    public boolean isAdFinished(int index) {
        return finishedIndex >= 0 && finishedIndex == index;
    }

    /** After a seen ad the page is drawn anew (its ad is gone). */
    public boolean shouldRefreshAfterLeave() {
        return adSeen || (shownIndex >= 0 && adView != null);
    }

    /** The info of the ad on screen; null without one. */
    public AdInfo getAdInfo() {
        return shownIndex >= 0 && ad != null ? ad.getAdInfo() : null;
    }

    /** Ad pages are planned anew: an ad shown is dropped, a waiting one is kept hidden. */
    public void reset() {
        stopCountdown();
        finishedIndex = -1;
        adSeen = false;
        if (shownIndex >= 0) {
            shownIndex = -1;
            dropAd();
        } else if (adView != null) {
            adView.setVisibility(View.INVISIBLE);
        }
        if (removeCover != null) {
            removeCover.setVisibility(View.GONE);
        }
    }

    public void pause() {
        paused = true;
        if (countingDown) {
            handler.removeCallbacks(finishTask);
            countdownLeft = Math.max(0, countdownEnd - SystemClock.uptimeMillis());
        }
        each(BaseTemplateAd::pause);
    }

    public void resume() {
        boolean wasPaused = paused;
        paused = false;
        each(BaseTemplateAd::resume);
        // The countdown goes on from where the pause held it.
        if (wasPaused && countingDown) {
            countdownEnd = SystemClock.uptimeMillis() + countdownLeft;
            handler.postDelayed(finishTask, countdownLeft);
        }
    }

    public void release() {
        released = true;
        stopCountdown();
        shownIndex = -1;
        dropAd();
        handler.removeCallbacksAndMessages(null);
    }

    // Runs the action on each template ad of the waiting layout.
    private void each(java.util.function.Consumer<BaseTemplateAd<?>> action) {
        for (AdRenderItem item : ads) {
            if (item instanceof BaseTemplateAd) action.accept((BaseTemplateAd<?>) item);
        }
    }

    private void dropAd() {
        List<AdRenderItem> old = ads;
        ad = null;
        ads = new ArrayList<>();
        if (adView != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = null;
        if (removeCover != null) {
            removeCover.setVisibility(View.GONE);
        }
        for (AdRenderItem item : old) {
            item.destroy();
        }
    }
}
