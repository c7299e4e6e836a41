/*
 * Drives the reading-page banner. bindView finds the banner layout, ad container and slogan image
 * inside a host container. It also creates a ReadBannerHandle for the host's book and chapter and
 * wires the handle's close listener and ad callback. When the handle asks for a container, the ad
 * is marked loaded and pending. After that, page, chapter and full-screen-ad events decide
 * visibility through chapterAllowed and screenAdHidden, and showAt does the final placing.
 * bindView must come before almost every other method, because most of them use handle,
 * bannerContainer, bottomTip or pageView without a null check.
 */
package com.evveza.sea.ad.reader.view.page;

import android.app.Activity;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evveza.common.YYUtils;
import com.evveza.common.util.ScreenUtils;
import com.evveza.sea.ad.AdSdk;
import com.evveza.sea.ad.R;
import com.evveza.sea.ad.reader.controller.AdPoolController;
import com.evveza.sea.ad.reader.handle.read.ReadBannerHandle;
import com.evveza.sea.ad.reader.view.AdBannerLayout;
import com.evveza.sea.ad.reader.view.cover.AdRemoveCoverView;

import adcallback.AdCallbackData;
import adconfig.ChapterAdsConfig;
import adinfo.AdInfo;
import callback.AdBannerCallback;
import rule.CoverRuleManager;

public class PageBannerController {
    /**
     * The activity is passed to the handle when it refreshes or opens an ad.
     */
    Activity activity;
    BannerHost host;
    // 阅读页Banner
    AdBannerLayout bannerLayout;
    YYReadPageBannerContainer bannerContainer;
    ImageView bottomTip; // 底部标语
    ReadBannerHandle handle; // 阅读页Banner广告
    View pageView; // 当前阅读页View

    int theme, backgroundColor; // 阅读主题
    int screenWidth, screenHeight;

    boolean adLoaded = false; // Banner广告数据已加载成功
    boolean pendingShow; // banner 待展示
    /**
     * Public, and not read or written anywhere in this class.
     */
    public int state;

    public String token;

    /**
     * Fallback strip height that getBannerRect uses while the handle has no rect yet.
     */
    float bannerHeight = YYUtils.dp2px(60f);
    /**
     * Kept so that a listener set through setCoverListener before bindView is still applied to the
     * layout when bindView runs.
     */
    AdRemoveCoverView.RemoveListener coverListener;
    boolean chapterAllowed = true; // 当前章节可展示Banner
    boolean screenAdHidden; // 全屏广告页让Banner隐藏

    /**
     * The screen size is read once here and is not updated later, for example after a rotation.
     */
    public PageBannerController(Activity activity) {
        this.activity = activity;
        screenWidth = ScreenUtils.getScreenWidth(activity);
        screenHeight = ScreenUtils.getScreenHeight(activity);
    }

    /**
     * The stored colours are always reapplied. The container is shown, and the slogan hidden, only
     * when cover is true and the container is not already visible. With cover false, the method
     * just repaints.
     */
    public void showBanner(boolean cover) {
        setBannerColors(theme, backgroundColor);
        if (cover && bannerContainer.getVisibility() != View.VISIBLE) {
            bannerContainer.setVisibility(View.VISIBLE);
            bottomTip.setVisibility(View.GONE);
        }
    }

    /**
     * The stored theme is repainted before the container is hidden and the bottom slogan takes its
     * place.
     */
    public void hideBanner() {
        setBannerColors(theme, backgroundColor);
        bannerContainer.setVisibility(View.GONE);
        bottomTip.setVisibility(View.VISIBLE);
    }

    public void refreshIfEnabled() {
        // Outside standard SDK mode no refresh is requested.
        if (!AdSdk.isStandardMode()) return;
        handle.refresh(activity);
    }

    public boolean checkDisplayable(boolean hasAd, int firstAdPolicyLevel) {
        return handle.isDisplayable(hasAd, firstAdPolicyLevel);
    }

    public void setDisplayState(boolean hasAd, int firstAdPolicyLevel) {
        handle.setDisplayState(hasAd, firstAdPolicyLevel);
    }

    /**
     * Unlike most methods here, this one tolerates a missing handle or manager and returns false,
     * for example before bindView.
     */
    public boolean tryDisplayAd(boolean hasAd, int firstAdPolicyLevel, AdInfo adInfo) {
        return handle != null
                && handle.manager != null
                && handle.manager.isLevelMatched(hasAd, firstAdPolicyLevel, adInfo);
    }

    public boolean isValid() {
        return handle.isBannerEnabled();
    }

    public AdBannerLayout getBannerLayout() {
        return bannerLayout;
    }

    public int getAdHeight() {
        return handle.getHeight();
    }

    public int getAdPosition() {
        return handle.getPosition();
    }

    public String getAdSign() {
        return handle.getSign();
    }

    /**
     * An all-zero rect from the handle means there is no real position yet. In that case a bottom
     * strip of bannerHeight is returned instead: with a 1080x2340 screen and 60dp equal to 180px,
     * that gives (0, 2160, 1080, 2340).
     */
    public RectF getBannerRect() {
        RectF r = handle.getRect();
        if (r.left == 0 && r.top == 0 && r.right == 0 && r.bottom == 0) {
            return new RectF(0, screenHeight - bannerHeight, screenWidth, screenHeight);
        }
        return r;
    }

    /**
     * pendingShow is cleared first, so that a later onBannerDismissed or onPageShown does not
     * report onBannerLoaded for a banner that was closed.
     */
    public void resetAndHide() {
        pendingShow = false;
        hideBanner();
        handle.applyState(0, true);
    }

    // 绑定View
    public void bindView(ViewGroup container, View pageView, BannerHost host) {
        // The host is stored before any callbacks are wired, because every listener below reports
        // to it.
        this.host = host;
        bannerLayout = container.findViewById(R.id.banner_root_container);
        bannerContainer = container.findViewById(R.id.ad_container_banner);
        bottomTip = container.findViewById(R.id.banner_bottom_tip);
        this.pageView = pageView;

        // A tap on the remove cover over the container closes the banner at the host.
        bannerContainer.setListener(host::onBannerClosed);

        // Each bind creates a new handle for the host's current book and chapter and replaces the
        // field.
        handle = new ReadBannerHandle(host.bookId(), host.chapterId());
        bannerLayout.setBannerHandle(handle);
        // Applies a cover listener that was registered before the layout existed.
        if (coverListener != null) bannerLayout.setRemoveListener(coverListener);
        handle.attachHost(host);
        handle.setListener(new ReadBannerHandle.BannerListener() {
            @Override
            public void onSizeChanged(int height, int position) {
            }

            @Override
            public void onOpen() {

            }

            @Override
            public void onClose() {
                // A close from the handle clears the pending state and hides the banner before
                // telling the host.
                resetAndHide();
                host.onBannerClosed();
            }
        });
        handle.setCallback(new AdBannerCallback() {
            @Override
            public ViewGroup getContainer() {
                // The handle asks for its container when it has an ad to show. Marking the ad
                // pending and loaded here is what lets onPageShown and onBannerDismissed later
                // report onBannerLoaded, and what lets resumeBanner show the container again.
                pendingShow = true;
                adLoaded = true;
                // The container is only made visible when the handle is not already showing.
                if (!handle.visible) {
                    showBanner(true);
                }
                return bannerContainer;
            }

            @Override
            public void onClick() {
                host.onBannerClicked();
            }

            @Override
            public void onAdShown() {

            }

            @Override
            public void onAdLoaded(AdCallbackData data) {
                // Only while the handle already shows an ad, a newly loaded one hides the outer
                // layout and tells the host it is ready; the host can then place it through
                // showAt.
                if (handle.shown) {
                    hideContainer();
                    host.onBannerReady();
                }
            }

            @Override
            public void onAdClose() {

            }

            @Override
            public void onError(int adCode, String adMessage) {
                // Only NO_AD_LOADED reaches the host, as onBannerError; other errors are dropped.
                if (adCode == AdPoolController.ERROR_NO_AD) {
                    host.onBannerError();
                }
            }
        });
    }

    /**
     * Works before or after bindView: the listener is stored, and it is applied now only if the
     * layout exists.
     */
    public void setCoverListener(AdRemoveCoverView.RemoveListener coverListener) {
        this.coverListener = coverListener;
        if (bannerLayout != null) {
            bannerLayout.setRemoveListener(coverListener);
        }
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    public boolean isBannerReady() {
        return handle != null && handle.isReady();
    }

    /**
     * This checks the outer layout, not the inner ad container that showBanner and hideBanner
     * toggle.
     */
    public boolean isBannerVisible() {
        return bannerLayout.getVisibility() == View.VISIBLE;
    }

    public void hideAndRelease() {
        hideBanner();
        handle.destroy();
    }

    /**
     * Reports onBannerLoaded at most once for each pending show, because the flag is cleared
     * before the host is called.
     */
    public void onBannerDismissed() {
        if (pendingShow) {
            pendingShow = false;
            if (host != null) {
                host.onBannerLoaded();
            }
        }
    }

    public void openAd() {
        if (!AdSdk.isStandardMode()) return;
        handle.open(activity);
    }

    public void onPause() {
        handle.pause();
    }

    public void onResume() {
        handle.resume();
    }

    /**
     * The timer is always paused. While the handle is not ready, its view is hidden and the
     * colours are repainted; container visibility is not changed.
     */
    public void pauseBanner() {
        handle.pauseTimer();
        if (handle.isReady()) return;
        handle.hideView();
        showBanner(false);
    }

    /**
     * The timer is always resumed. While the handle is not ready, its view comes back, and the
     * container is shown only if an ad has already been loaded.
     */
    public void resumeBanner() {
        handle.resumeTimer();
        if (handle.isReady()) return;
        handle.showView();
        if (adLoaded) {
            showBanner(true);
        }
    }

    /**
     * When the level does not match, a full cover is up or the cover rule says hide, the method
     * only calls showBanner(false), which repaints colours and changes no visibility.
     */
    public void checkCover(boolean isMatched, int policyId, AdInfo adInfo, boolean isAdFullCover, int readStatus) {
        if (!handle.manager.isLevelMatched(isMatched, policyId, adInfo)
                || isAdFullCover
                || CoverRuleManager.getInstance().shouldHide(readStatus, policyId)) {
            showBanner(false);
        }
    }

    /**
     * Resets the container to plain banner height with no offset and clears the handle's state if
     * one exists.
     */
    public void release() {
        bannerContainer.setFullScreen(0);
        if (handle != null) {
            handle.clearState();
        }
    }

    // 设置页面样式
    public void setBannerColors(int theme, int backgroundColor) {
        // The values are stored so that later showBanner and hideBanner calls repaint with the
        // same theme and background.
        this.theme = theme;
        this.backgroundColor = backgroundColor;
        pageView.setBackground(new ColorDrawable(this.backgroundColor));
        handle.setTheme(theme);
    }

    public void hideContainer() {
        if (bannerLayout == null) {
            return;
        }
        if (bannerLayout.getVisibility() == View.VISIBLE) {
            bannerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns this so calls can be chained, and does nothing if the view is not bound yet.
     */
    public PageBannerController setSloganStyle(int backgroundStyle) {
        if (bottomTip == null)
            return this;
        // Styles without a case, such as 0, 2 or 7, keep the parchment drawable; 4 and 8 share the
        // pink one.
        int resId = R.drawable.yyad_banner_slogan_parchment;
        if (backgroundStyle == 1) {
            resId = R.drawable.yyad_banner_slogan_green;
        } else if (backgroundStyle == 3) {
            resId = R.drawable.yyad_banner_slogan_gray;
        } else if (backgroundStyle == 4 || backgroundStyle == 8) {
            resId = R.drawable.yyad_banner_slogan_pink;
        } else if (backgroundStyle == 5) {
            resId = R.drawable.yyad_banner_slogan_brown;
        } else if (backgroundStyle == 6) {
            resId = R.drawable.yyad_banner_slogan_night;
        }
        bottomTip.setImageResource(resId);
        return this;
    }

    public void showContainer() {
        if (bannerLayout == null) {
            return;
        }
        if (bannerLayout.getVisibility() == View.GONE) {
            // Clears any sideways offset left by a detached showAt before the layout is made
            // visible.
            bannerLayout.setMoveX(0);
            bannerLayout.setVisibility(View.VISIBLE);
        }
    }

    // 全屏广告被点击：Banner 的换广告计时重新开始
    public void onAdTouched() {
        if (handle != null) {
            handle.resumeTimer();
        }
    }

    // 全屏广告页离开：Banner 可再展示（阅读页上且有广告时）
    public void onScreenAdShow() {
        screenAdHidden = false;
        // The banner comes back only if an ad is ready, the chapter allows it and the reader is
        // visible. Otherwise only the flag is cleared, so that a later showAt can succeed.
        if (isBannerReady() && chapterAllowed && host != null && host.isReaderVisible()) {
            showContainer();
        }
    }

    // 全屏广告页展示：Banner 让开
    public void onScreenAdHide() {
        screenAdHidden = true;
        hideContainer();
    }

    /**
     * The chapter now read: a locked chapter (needUnlock) or an ad-free one by the config shows no
     * banner. chapterOffset is chapterId - bookId.
     */
    public void updateChapter(boolean isPaid, int chapterOffset, ChapterAdsConfig config, boolean needUnlock, int bookId) {
        // needUnlock alone blocks the banner. When the chapter is unlocked and there is no config,
        // it is allowed. When there is a config, isAdFree decides.
        chapterAllowed = !needUnlock && (config == null || !config.isAdFree(isPaid, chapterOffset));
        if (handle != null) {
            // The absolute chapter id is rebuilt from the offset: book 100 with offset 5 gives
            // chapter 105.
            handle.setChapter(bookId, bookId + chapterOffset);
        }
        if (!chapterAllowed) {
            hideContainer();
        }
    }

    /**
     * Shows a loaded banner. detached parks it one width to the flipDir side (1 right, -1 left),
     * so that the next flip brings it in; that works while a full-screen ad page hides the banner.
     * Returns whether the banner is shown.
     */
    public boolean showAt(boolean detached, int flipDir) {
        // A detached call skips the screenAdHidden check. This is how a banner can be parked
        // off-screen while a full-screen ad page has it hidden.
        if (bannerLayout == null || !isBannerReady() || !chapterAllowed || (screenAdHidden && !detached)) {
            return false;
        }
        // setMoveX gets flipDir itself (1 or -1) when detached, and 0 to sit in place.
        bannerLayout.setMoveX(detached ? flipDir : 0);
        bannerLayout.setVisibility(View.VISIBLE);
        return true;
    }

    // 翻页结束：已展示的广告过期或被移除时换一条
    public void onPageChanged() {
        // A refresh is requested only after an ad has loaded at some point and the handle no
        // longer has one ready; refreshIfEnabled then still requires standard mode.
        if (adLoaded && !isBannerReady()) {
            refreshIfEnabled();
        }
    }

    // 页面展示：待展示的Banner在阅读页上报给宿主
    public void onPageShown() {
        if (pendingShow && host != null && host.isReaderVisible()) {
            onBannerDismissed();
        }
    }
}
