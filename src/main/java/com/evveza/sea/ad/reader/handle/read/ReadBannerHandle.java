package com.evveza.sea.ad.reader.handle.read;

import android.app.Activity;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.evveza.common.YYLog;
import com.evveza.sea.ad.AdSdk;
import com.evveza.sea.ad.base.manager.AdLoadCallback;
import com.evveza.sea.ad.base.manager.BaseAdManager;
import com.evveza.sea.ad.base.response.base.render.AdRenderItem;
import com.evveza.sea.ad.base.response.template.BaseTemplateAd;
import com.evveza.sea.ad.base.view.group.AdGroupView;
import com.evveza.sea.ad.reader.controller.AdPoolController;
import com.evveza.sea.ad.reader.view.group.AdGroupViews;
import com.evveza.sea.ad.reader.view.page.BannerHost;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import callback.AdBannerCallback;

/**
 * The reader's banner ad of one book and chapter. refresh asks the reading-page pool
 * (AdPoolController.requestReaderAd) for the banner position's ads, asks the owner
 * (AdBannerCallback) for the container, puts the ad's view in it (two banners, status 302/304, in
 * their group layout) and reports it loaded; with no ad loaded it reports the pool's error
 * (NO_AD_LOADED 20005). While an ad is shown it changes to the next loaded one every
 * REFRESH_INTERVAL, unless the host is paused or shows no reading page. The manager is the pool,
 * which holds the read level the app gives the reader (AdSdk.fetchAdConfig).
 */
public class ReadBannerHandle {
    private static final String TAG = "ReadBanner";
    /** The ad position of the reader's banner. */
    public static final int POINT_BANNER = 5;
    static final long REFRESH_INTERVAL = 30_000L;
    /** applyState's idle state: no countdown, the view counts as not visible. */
    public static final int STATE_IDLE = 0;
    /** The night skin (PageBannerController's slogan style 6) dims the ad. */
    static final int THEME_NIGHT = 6;
    static final float NIGHT_ALPHA = 0.6f;

    /** Events of the banner for its owner. */
    public interface BannerListener {
        void onSizeChanged(int height, int position);

        void onOpen();

        void onClose();
    }

    public final BaseAdManager<?> manager = AdPoolController.getInstance().getReadPool();
    /** The ad's view is in the container and not hidden. */
    public boolean visible;
    /** An ad's view is in the container. */
    public boolean shown;

    private int bookId;
    private int chapterId;
    private BannerHost host;
    private BannerListener listener;
    private AdBannerCallback callback;
    private BaseTemplateAd<?> ad;
    /** The ads of the shown layout (ad first). */
    private List<AdRenderItem> ads = new ArrayList<>();
    private View adView;
    private ViewGroup container;
    private int theme;
    private boolean paused;
    private boolean timerPaused;
    private boolean destroyed;
    private WeakReference<Activity> activityRef = new WeakReference<>(null);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refreshTask = this::onRefreshTime;

    public ReadBannerHandle(int bookId, int chapterId) {
        this.bookId = bookId;
        this.chapterId = chapterId;
    }

    public void attachHost(BannerHost host) {
        this.host = host;
    }

    public void setListener(BannerListener listener) {
        this.listener = listener;
    }

    public void setCallback(AdBannerCallback callback) {
        this.callback = callback;
    }

    /** The chapter now read; it decides whether the app allows ads (paid chapters once unlocked). */
    public void setChapter(int bookId, int chapterId) {
        this.bookId = bookId;
        this.chapterId = chapterId;
    }

    /**
     * Shows the next loaded banner ad. Without one, a valid shown ad stays; otherwise the owner
     * gets the pool's error (NO_AD_LOADED). Ads switched off close the banner.
     */
    public void refresh(Activity activity) {
        if (destroyed || callback == null) {
            return;
        }
        activityRef = new WeakReference<>(activity);
        handler.removeCallbacks(refreshTask);
        AdSdk.fetchAdConfig(activity, manager);
        if (!isBannerEnabled()) {
            close();
            return;
        }
        AdPoolController.getInstance().requestReaderAd(activity, POINT_BANNER, new AdLoadCallback<AdRenderItem>() {
            @Override
            public void onLoaded(List<AdRenderItem> loaded) {
                if (destroyed || callback == null || loaded == null || loaded.isEmpty()) {
                    if (loaded != null) destroyAll(loaded);
                    if (!destroyed && callback != null) onNoAd(AdPoolController.ERROR_NO_AD, "no banner ad loaded");
                    return;
                }
                bind(loaded, activity);
            }

            @Override
            public void onError(int code, String msg) {
                if (!destroyed && callback != null) onNoAd(code, msg);
            }
        });
    }

    // Without a new ad a valid shown ad stays; otherwise the owner gets the error.
    private void onNoAd(int code, String msg) {
        if (isReady()) {
            scheduleRefresh();
            return;
        }
        dropAd();
        callback.onError(code, msg);
    }

    private static void destroyAll(List<AdRenderItem> list) {
        for (AdRenderItem item : list) item.destroy();
    }

    private void bind(List<AdRenderItem> loaded, Activity activity) {
        ViewGroup target = callback.getContainer();
        AdGroupView group = target == null ? null : AdGroupViews.of(activity, loaded, null);
        AdRenderItem first = loaded.get(0);
        View view = target == null || !(first instanceof BaseTemplateAd) ? null
                : group != null ? group.create(target) : ((BaseTemplateAd<?>) first).getAdView(activity);
        if (view == null) {
            destroyAll(loaded);
            onNoAd(AdPoolController.ERROR_NO_AD, "banner ad without a view");
            return;
        }
        BaseTemplateAd<?> next = (BaseTemplateAd<?>) first;
        dropAd();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Under the container's other children (the remove cover).
        target.addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container = target;
        ad = next;
        ads = new ArrayList<>(loaded);
        adView = view;
        shown = true;
        visible = true;
        applyTheme();
        for (AdRenderItem item : ads) {
            if (!(item instanceof BaseTemplateAd)) continue;
            if (paused) {
                ((BaseTemplateAd<?>) item).pause();
            }
            ((BaseTemplateAd<?>) item).onShowStart();
        }
        YYLog.logD(TAG, "banner shown book " + bookId + " chapter " + chapterId + " status " + next.getStatus());
        callback.onAdShown();
        callback.onAdLoaded(next);
        view.post(() -> {
            if (adView == view && listener != null) {
                listener.onSizeChanged(view.getHeight(), getPosition());
            }
        });
        scheduleRefresh();
    }

    // 移除当前广告
    private void dropAd() {
        BaseTemplateAd<?> old = ad;
        if (old == null) {
            return;
        }
        ad = null;
        if (adView != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = null;
        shown = false;
        for (AdRenderItem item : ads) {
            if (item instanceof BaseTemplateAd) ((BaseTemplateAd<?>) item).onShowEnd();
            item.destroy();
        }
        ads = new ArrayList<>();
        if (callback != null) {
            callback.onAdClose();
        }
    }

    // Ads switched off while shown: the banner closes.
    private void close() {
        boolean wasShown = shown;
        applyState(STATE_IDLE, true);
        if (wasShown && listener != null) {
            listener.onClose();
        }
    }

    private void scheduleRefresh() {
        handler.removeCallbacks(refreshTask);
        if (ad != null && !paused && !timerPaused && !destroyed) {
            handler.postDelayed(refreshTask, REFRESH_INTERVAL);
        }
    }

    private void onRefreshTime() {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing() || destroyed) {
            return;
        }
        if (host != null && (host.isPaused() || !host.isReaderVisible())) {
            scheduleRefresh();
            return;
        }
        if (!isReady() || AdPoolController.getInstance().getReadPool().getCountByType(POINT_BANNER) > 0) {
            refresh(activity);
        } else {
            scheduleRefresh();
        }
    }

    /** Opens the shown ad as its click would. */
    public void open(Activity activity) {
        if (ad == null || adView == null) {
            return;
        }
        activityRef = new WeakReference<>(activity);
        ad.handleClick(adView);
        ad.onAdClick();
        if (callback != null) {
            callback.onClick();
        }
        if (listener != null) {
            listener.onOpen();
        }
    }

    /** The app allows ads here (no VIP, ads not closed, chapter unlocked) and no ad-free reward runs. */
    public boolean isBannerEnabled() {
        AdSdk.AdDelegate delegate = AdSdk.getDelegate();
        return delegate != null && delegate.canShowAd() && delegate.isAdAllowed(bookId, chapterId)
                && !AdPoolController.getInstance().isNoAd();
    }

    /** Whether the banner may show an ad at the level. */
    public boolean isDisplayable(boolean hasAd, int level) {
        return isBannerEnabled() && manager.isLevelMatched(hasAd, level, ad == null ? null : ad.getAdInfo());
    }

    /** Shows or hides the ad's view as isDisplayable decides. */
    public void setDisplayState(boolean hasAd, int level) {
        if (isDisplayable(hasAd, level)) {
            showView();
        } else {
            hideView();
        }
    }

    /** A shown ad that is still valid. */
    public boolean isReady() {
        return ad != null && shown && ad.isValid();
    }

    public int getHeight() {
        return adView == null ? 0 : adView.getHeight();
    }

    /** The banner's top in the window; 0 without a container. */
    public int getPosition() {
        if (container == null) {
            return 0;
        }
        int[] location = new int[2];
        container.getLocationInWindow(location);
        return location[1];
    }

    /** The shown ad's code id and load time; "" without an ad. */
    public String getSign() {
        if (ad == null) {
            return "";
        }
        return ad.getAdInfo().getPlaceId() + "_" + ad.getAdInfo().getLoadTime();
    }

    /** The ad view's bounds in the window; all zero without a laid-out view. */
    public RectF getRect() {
        if (adView == null || adView.getWidth() == 0) {
            return new RectF();
        }
        int[] location = new int[2];
        adView.getLocationInWindow(location);
        return new RectF(location[0], location[1], location[0] + adView.getWidth(),
                location[1] + adView.getHeight());
    }

    /** STATE_IDLE stops the countdown; clear also takes the ad away. */
    public void applyState(int state, boolean clear) {
        if (state == STATE_IDLE) {
            handler.removeCallbacks(refreshTask);
            visible = false;
        }
        if (clear) {
            dropAd();
        }
    }

    public void clearState() {
        timerPaused = false;
        applyState(STATE_IDLE, true);
    }

    public void destroy() {
        clearState();
        destroyed = true;
    }

    public void pause() {
        paused = true;
        handler.removeCallbacks(refreshTask);
        for (AdRenderItem item : ads) {
            if (item instanceof BaseTemplateAd) ((BaseTemplateAd<?>) item).pause();
        }
    }

    public void resume() {
        paused = false;
        for (AdRenderItem item : ads) {
            if (item instanceof BaseTemplateAd) ((BaseTemplateAd<?>) item).resume();
        }
        scheduleRefresh();
    }

    public void pauseTimer() {
        timerPaused = true;
        handler.removeCallbacks(refreshTask);
    }

    /** Restarts the change countdown from the full interval. */
    public void resumeTimer() {
        timerPaused = false;
        scheduleRefresh();
    }

    public void hideView() {
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
        if (visible) {
            visible = false;
            if (host != null) {
                host.onBannerHidden();
            }
        }
    }

    public void showView() {
        if (adView == null) {
            return;
        }
        adView.setVisibility(View.VISIBLE);
        if (!visible) {
            visible = true;
            if (host != null) {
                host.onBannerShown();
            }
        }
    }

    public void setTheme(int theme) {
        this.theme = theme;
        applyTheme();
    }

    private void applyTheme() {
        if (adView != null) {
            adView.setAlpha(theme == THEME_NIGHT ? NIGHT_ALPHA : 1f);
        }
    }
}
