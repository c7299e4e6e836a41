package com.evveza.sea.local.ad;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.evveza.common.YYLog;
import com.evveza.common.net.YYNet;
import com.evveza.sea.ad.AdSdk;
import com.evveza.sea.api.response.AdSource;

import java.util.HashMap;
import java.util.List;

/**
 * A local lead ad (read from its position's config by LocalAdLoader). open follows its link;
 * reportShow reports a view through the app's analytics ("ad_show").
 */
public class LocalAd {

    /** behavior: the link opens in the system browser; any other value opens it in the app. */
    public static final int BEHAVIOR_BROWSER = 1;

    public String id;
    public String title;
    public String description;
    public String imageUrl;
    public String landingUrl;
    public String buttonText;
    public String iconUrl;
    public String packageName;
    public String brand;
    public List<String> imageUrls;
    public int templateType;
    public int behavior;
    public int height;
    public int width;
    public int slot;
    public int priority;
    public int position;
    public int adStyle;
    // epoch ms; 0 never expires
    public long expireTime;
    public AdSource source;

    /** Opens the landing link; placementId is the trace of the page it opens. */
    public void open(Activity activity, String placementId, int behavior) {
        if (activity == null || TextUtils.isEmpty(landingUrl)) return;
        AdSdk.AdDelegate delegate = AdSdk.getDelegate();
        if (behavior != BEHAVIOR_BROWSER && delegate != null) {
            delegate.showAd(activity, landingUrl, title, placementId);
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(YYNet.route(landingUrl))));
        } catch (ActivityNotFoundException e) {
            YYLog.logE("LocalAd", "no browser for " + landingUrl);
        }
    }

    public void reportShow(String placementId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id == null ? "" : id);
        params.put("placementId", placementId == null ? "" : placementId);
        AdSdk.trackEvent("ad_show", "local_api_ad", 0, title == null ? "" : title, params);
    }
}
