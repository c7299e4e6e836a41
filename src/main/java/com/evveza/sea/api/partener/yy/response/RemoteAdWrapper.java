/*
 * Wraps one ads-server item so callers can bid on it, render it and report it. Getters read the
 * item's fields and return null or 0 when a nested part (app, material, video, tracker) is
 * missing. Tracking goes through report, which hands the url to ApiHttpEngine.get. winPrice, which
 * the base stores in onBiddingSuccess, fills __PRICE__ in every url that getReplaceUrl builds, so
 * a show or click reported before a win carries 0.
 */
package com.evveza.sea.api.partener.yy.response;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.evveza.common.YYLog;
import com.evveza.sea.ad.AdSdk;
import com.evveza.sea.api.ApiManager;
import com.evveza.sea.api.http.ApiHttpEngine;
import com.evveza.sea.api.model.ApiAppInfo;
import com.evveza.sea.api.nativeAd.NativeAdBase;
import com.evveza.sea.api.response.AdSource;

import admodel.AdExtra;
import admodel.AdMaterial;
import admodel.AdTracker;
import admodel.VideoInfo;
import okhttp3.ResponseBody;
import request.RequestFactory;

import java.util.HashMap;
import java.util.List;

/**
 * Adapts one ads-server item to NativeAdBase. Reports go to the item's tracker urls, with the
 * macros __PRICE__ (win price, or the winning bid on a loss), __TS__ (ms), __DOWN_X__/__DOWN_Y__
 * (click point) filled in: shows on onAdViewed, clicks on showAd, and the bidding win and loss.
 */
public class RemoteAdWrapper extends NativeAdBase<RemoteAdResponse.Body, RemoteAdResponse.Item> {

    private static final String TAG = "RemoteAdWrapper";
    /**
     * Set by onAdClose and never cleared, so it turns isValid false for good.
     */
    private boolean closed;

    /** Reports the click and opens the deep link when an app takes it, else the landing page. */
    @Override
    public void showAd(Activity activity, int index) {
        // The click is reported before navigation, with the raw deep link filling __DEEPLINK__;
        // with no click url getClickUrl returns null and report drops it.
        report(getClickUrl(ad.deepLink));
        if (!TextUtils.isEmpty(ad.deepLink)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.deepLink));
            // resolveActivity checks that some installed app handles the link; without this check
            // startActivity would throw ActivityNotFoundException.
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
                return;
            }
        }
        // With no landing page there is nothing to open, so only the click report happens.
        if (TextUtils.isEmpty(ad.landingUrl)) return;
        AdSdk.AdDelegate delegate = AdSdk.getDelegate();
        // An app-supplied delegate opens the page itself, given the title and the position id; the
        // browser is only the fallback.
        if (delegate != null) {
            delegate.showAd(activity, ad.landingUrl, ad.title, config.posId);
            return;
        }
        try {
            // The landing url goes through RequestFactory.newRequest before it opens in a VIEW
            // intent; a missing browser is only logged.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(RequestFactory.newRequest(ad.landingUrl))));
        } catch (ActivityNotFoundException e) {
            YYLog.logE(TAG, "no browser for " + ad.landingUrl);
        }
    }

    /** Valid while not expired, closed or destroyed. */
    @Override
    public boolean isValid() {
        // expireTime 0 means no expiry; an expireTime of 5000 against a clock of 6000 makes the ad
        // invalid.
        return !closed && status != STATUS_DESTROYED && (ad.expireTime == 0 || ad.expireTime > System.currentTimeMillis());
    }

    @Override
    public int getFinalPrice() {
        // Overrides the base's floor price with the server's own bid for the item.
        return ad.price;
    }

    @Override
    public int getWeight() {
        return ad.weight;
    }

    @Override
    public String getDspName() {
        // A null dsp becomes an empty string, so getSourceName's fallback is never null.
        return ad.dsp == null ? "" : ad.dsp;
    }

    @Override
    public void onBiddingSuccess(int cost) {
        // The base call must come first: it stores cost as winPrice, which getReplaceUrl then puts
        // into the win url's __PRICE__.
        super.onBiddingSuccess(cost);
        if (ad.tracker != null) report(getReplaceUrl(ad.tracker.win));
    }

    @Override
    public void reportLoss(int adnId, int winBid, String code) {
        super.reportLoss(adnId, winBid, code);
        if (ad.tracker != null && !TextUtils.isEmpty(ad.tracker.loss)) {
            // Here __PRICE__ gets the winning bid instead of winPrice, since a lost ad has no win
            // price; only the price and time macros are filled.
            report(ad.tracker.loss.replace("__PRICE__", String.valueOf(winBid)).replace("__TS__", String.valueOf(System.currentTimeMillis())));
        }
    }

    @Override
    public int getTemplateType() {
        return ad.templateType;
    }

    @Override
    public String getPackageName() {
        return ad.app == null ? null : ad.app.packageName;
    }

    @Override
    public String getAppName() {
        return ad.app == null ? null : ad.app.appName;
    }

    @Override
    public int getAdSize() {
        return ad.app == null ? 0 : ad.app.size;
    }

    @Override
    public String getVersion() {
        return ad.app == null ? null : ad.app.version;
    }

    @Override
    public String getPermissionUrl() {
        return ad.app == null ? null : ad.app.permissionUrl;
    }

    @Override
    public String getPrivacyUrl() {
        return ad.app == null ? null : ad.app.privacyUrl;
    }

    @Override
    public ApiAppInfo getAppInfo() {
        return ad.app;
    }

    @Override
    public int getAdType() {
        return ad.adType;
    }

    @Override
    public String getId() {
        return ad.id;
    }

    @Override
    public String getTitle() {
        return ad.title;
    }

    @Override
    public String getDescription() {
        return ad.description;
    }

    @Override
    public String getImageUrl() {
        return ad.material == null ? null : ad.material.imageUrl;
    }

    @Override
    public List<String> getImageUrls() {
        return ad.material == null ? null : ad.material.imageUrls;
    }

    @Override
    public String getVideoUrl() {
        // Video fields come from material.video, so an ad without material or video has no video
        // url, and getMaterialType then ranks it as an image ad or as one without material.
        VideoInfo video = getVideoInfo();
        return video == null ? null : video.url;
    }

    @Override
    public int getVideoDuration() {
        VideoInfo video = getVideoInfo();
        return video == null ? 0 : video.duration;
    }

    @Override
    public String getLandingUrl() {
        return ad.landingUrl;
    }

    @Override
    public String getDeepLink() {
        return ad.deepLink;
    }

    @Override
    public String getButtonText() {
        return ad.buttonText;
    }

    @Override
    public String getIconText() {
        return ad.iconText;
    }

    @Override
    public String getCoverUrl() {
        VideoInfo video = getVideoInfo();
        return video == null ? null : video.coverUrl;
    }

    @Override
    public String getIconUrl() {
        return ad.iconUrl;
    }

    @Override
    public int getBehavior() {
        return ad.behavior;
    }

    @Override
    public int getHeight() {
        return ad.height;
    }

    @Override
    public int getWidth() {
        return ad.width;
    }

    @Override
    public int getSlot() {
        return ad.slot;
    }

    @Override
    public int getPriority() {
        return ad.priority;
    }

    @Override
    public int getPosition() {
        return ad.position;
    }

    @Override
    public AdSource getSource() {
        return ad.source;
    }

    @Override
    public int getAdStyle() {
        return ad.adStyle;
    }

    @Override
    public String getBrand() {
        return ad.brand;
    }

    @Override
    public int getLevel() {
        return ad.level;
    }

    @Override
    public long getExpireTime() {
        return ad.expireTime;
    }

    @Override
    public AdMaterial getMaterial() {
        return ad.material;
    }

    @Override
    public int getDuration() {
        return ad.duration;
    }

    @Override
    public AdTracker getTracker() {
        return ad.tracker;
    }

    @Override
    public AdExtra getExtra() {
        return ad.extra;
    }

    @Override
    public VideoInfo getVideoInfo() {
        return ad.material == null ? null : ad.material.video;
    }

    @Override
    public boolean isDownload() {
        return !TextUtils.isEmpty(getPackageName());
    }

    @Override
    public String getSourceName() {
        // Prefers the source's name and falls back to dsp when the name is null or empty: source
        // name "" with dsp "x" gives "x".
        return ad.source != null && !TextUtils.isEmpty(ad.source.name) ? ad.source.name : getDspName();
    }

    /** Reports the view to each show url. */
    @Override
    public void onAdViewed(View view) {
        if (ad.tracker == null || ad.tracker.show == null) return;
        // Each show url is sent on its own, each with its own __TS__ time.
        for (String url : ad.tracker.show) report(getReplaceUrl(url));
    }

    @Override
    public String getEncodedUrl(String url) {
        // Uri.encode percent-encodes reserved characters, so a whole url becomes one query-safe
        // value.
        return url == null ? null : Uri.encode(url);
    }

    @Override
    public String getReplaceUrl(String replaceUrl) {
        if (replaceUrl == null) return null;
        // Only __PRICE__ and __TS__ are filled; with no win yet __PRICE__ becomes 0.
        return replaceUrl.replace("__PRICE__", String.valueOf(winPrice))
                .replace("__TS__", String.valueOf(System.currentTimeMillis()));
    }

    @Override
    public String buildUrl(String url, long downX, long downY) {
        String replaced = getReplaceUrl(url);
        // Price and time are filled first, then the click point: __DOWN_X__ with downX 120 becomes
        // 120.
        return replaced == null ? null : replaced.replace("__DOWN_X__", String.valueOf(downX))
                .replace("__DOWN_Y__", String.valueOf(downY));
    }

    /** The text cut to what fits slotWidth characters, ending in "…" when cut. */
    @Override
    public String getFormattedText(String text, int slotWidth) {
        // Null text, a width of 0 or less, or text that already fits comes back unchanged.
        if (text == null || slotWidth <= 0 || text.length() <= slotWidth) return text;
        // Keeps slotWidth - 1 characters and adds the ellipsis, so the result is exactly slotWidth
        // long: "abcdef" with width 4 gives "abc…".
        return text.substring(0, Math.max(0, slotWidth - 1)) + "…";
    }

    @Override
    public void onAdClose() {
        closed = true;
    }

    /** The first show url, its deep-link param (__DEEPLINK__) filled in. */
    @Override
    public String getExposureUrl(String deepLink) {
        // Only the first show url is used here; onAdViewed is what sends all of them.
        if (ad.tracker == null || ad.tracker.show == null || ad.tracker.show.isEmpty()) return null;
        return fillDeepLink(getReplaceUrl(ad.tracker.show.get(0)), deepLink);
    }

    /** The first click url, its deep-link param (__DEEPLINK__) filled in. */
    @Override
    public String getClickUrl(String deepLink) {
        if (ad.tracker == null || ad.tracker.click == null || ad.tracker.click.isEmpty()) return null;
        // Macros are filled before the deep link goes in, so macro text inside a deep link is left
        // as it is.
        return fillDeepLink(getReplaceUrl(ad.tracker.click.get(0)), deepLink);
    }

    /** Reports url for an event of the ad (a player's progress, a download step). */
    @Override
    public void onEvent(int event, int eventType, String url) {
        report(getReplaceUrl(url));
    }

    @Override
    public boolean isInteractive() {
        // Interactive means the ad can open an app or install one.
        return !TextUtils.isEmpty(ad.deepLink) || isDownload();
    }

    private String fillDeepLink(String url, String deepLink) {
        // Url-encodes the deep link so it fits into a query value; a null deep link leaves the
        // placeholder empty.
        return url.replace("__DEEPLINK__", deepLink == null ? "" : Uri.encode(deepLink));
    }

    private void report(String url) {
        // Null or empty urls, such as a missing tracker entry, stop here, so callers can pass
        // getter results straight in.
        if (TextUtils.isEmpty(url)) return;
        ApiHttpEngine.get(ApiManager.getContext(), RequestFactory.newRequest(url), new HashMap<>(), new ApiHttpEngine.RequestCallback() {
            @Override
            public void onSuccess(ResponseBody response) {
                // The body is closed unread to release the connection; only success or failure
                // matters.
                response.close();
            }

            @Override
            public void onFailure(int code, String message) {
                YYLog.logE(TAG, "report failed " + code + " " + url);
            }
        });
    }
}
