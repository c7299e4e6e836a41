/*
 * Exposes a stored local ad through the native-ad interface by reading fields of the inherited ad.
 * showAd opens it and onAdViewed reports a show, both keyed by the inherited config's posId.
 * Getters not backed by an ad field return null, 0 or false. The event, close and URL-building
 * hooks do nothing, so this wrapper provides no click tracking or URL rewriting.
 */
package com.evveza.sea.api.partener.lad.response;

import android.app.Activity;
import android.view.View;

import com.evveza.sea.api.model.ApiAppInfo;
import com.evveza.sea.api.nativeAd.NativeAdBase;
import com.evveza.sea.api.response.AdSource;
import com.evveza.sea.local.ad.LocalAd;

import admodel.AdExtra;
import admodel.AdMaterial;
import admodel.AdTracker;
import admodel.VideoInfo;

import java.util.List;

public class LeadAdWrapper extends NativeAdBase<LadResponseInfo, LocalAd> {

    @Override
    public void showAd(Activity activity, int index) {
        // The index argument is ignored. The ad opens itself using the slot's posId and its own
        // behavior value, the same one getBehavior returns.
        ad.open(activity, config.posId, ad.behavior);
    }

    @Override
    public boolean isValid() {
        // Reports valid without consulting expireTime; getExpireTime exposes that value to
        // callers.
        return true;
    }

    @Override
    public int getTemplateType() {
        return ad.templateType;
    }

    @Override
    public String getPackageName() {
        return ad.packageName;
    }

    @Override
    public String getAppName() {
        // No app name, version, permission link, privacy link or app info is carried for this ad,
        // so these return null.
        return null;
    }

    @Override
    public int getAdSize() {
        return 0;
    }

    @Override
    public String getVersion() {
        return null;
    }

    @Override
    public String getPermissionUrl() {
        return null;
    }

    @Override
    public String getPrivacyUrl() {
        return null;
    }

    @Override
    public ApiAppInfo getAppInfo() {
        return null;
    }

    @Override
    public int getAdType() {
        return 0;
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
        return ad.imageUrl;
    }
    @Override
    public List<String> getImageUrls() {
        // Returns the ad's own list rather than a copy, so changes made by the caller reach the
        // ad.
        return ad.imageUrls;
    }
    @Override
    public String getVideoUrl() {
        // No video is carried here: the URL is null and the duration is 0.
        return null;
    }

    @Override
    public int getVideoDuration() {
        return 0;
    }

    @Override
    public String getLandingUrl() {
        return ad.landingUrl;
    }

    @Override
    public String getDeepLink() {
        return null;
    }

    @Override
    public String getButtonText() {
        return ad.buttonText;
    }


    @Override
    public String getIconText() {
        return null;
    }

    @Override
    public String getCoverUrl() {
        return null;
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
        return 0;
    }

    @Override
    public long getExpireTime() {
        return ad.expireTime;
    }

    @Override
    public AdMaterial getMaterial() {
        return null;
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public AdTracker getTracker() {
        return null;
    }

    @Override
    public AdExtra getExtra() {
        return null;
    }

    @Override
    public VideoInfo getVideoInfo() {
        return null;
    }

    @Override
    public boolean isDownload() {
        return false;
    }

    @Override
    public String getSourceName() {
        // A fixed label for every ad from this wrapper, independent of the ad's own source value.
        return "local_api_ad";
    }

    @Override
    public void onAdViewed(View view) {
        // The view is not inspected; only the posId is passed, so the show is reported against the
        // requesting slot.
        ad.reportShow(config.posId);
    }

    @Override
    public String getEncodedUrl(String url) {
        return null;
    }

    @Override
    public String getReplaceUrl(String replaceUrl) {
        return null;
    }

    @Override
    public String buildUrl(String url, long downX, long downY) {
        return null;
    }

    @Override
    public String getFormattedText(String text, int slotWidth) {
        return null;
    }

    /**
     * Closing triggers no cleanup or reporting for this ad.
     */
    @Override
    public void onAdClose() {

    }

    @Override
    public String getExposureUrl(String deepLink) {
        return null;
    }

    @Override
    public String getClickUrl(String deepLink) {
        return null;
    }

    /**
     * Events are dropped, so clicks or other events passed here are not reported; only onAdViewed
     * reports anything.
     */
    @Override
    public void onEvent(int event, int eventType, String url) {

    }

    @Override
    public boolean isInteractive() {
        return false;
    }

}
