package com.evveza.sea.ad.partner.base;

import android.app.Application;
import android.content.Context;

import com.evveza.common.YYLog;
import com.evveza.sea.ad.AdSdk;
import com.evveza.sea.ad.base.config.AdConfigWrapper2;
import com.evveza.sea.ad.base.config.AdPoolConfig;
import com.evveza.sea.ad.base.handle.AdLoadRequest;
import com.evveza.sea.ad.partner.admobs.AdMobPartner;
import com.evveza.sea.ad.reader.controller.AdPoolController;
import com.evveza.sea.ad.reader.manager.read.pool.ReadPoolManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The ad layer's networks (AdSdk.getPartner()): one partner per platform, made and started
 * (initSdk) once; requestAds has a reader position's ads loaded into the reading-page pool.
 */
public class AdPartnerManager {
    private static final String TAG = "AdPartner";
    /** Platform code of Google AdMob (the console's "GOOGLE"). */
    public static final String CP_ADMOB = "admob";

    private final Map<String, AdPartner> partners = new HashMap<>();
    private final Set<String> started = new HashSet<>();

    /** The platform code of a console name or code: "GOOGLE" and "admob" give admob. */
    static String toCpCode(String cp) {
        if (cp == null) {
            return "";
        }
        String code = cp.trim().toLowerCase(Locale.ROOT);
        return "google".equals(code) ? CP_ADMOB : code;
    }

    /**
     * The partner of the platform, started once with the app; null for a platform the ad layer
     * has no partner of. AdMob takes its app id from the manifest, so the app key is not used for
     * it.
     */
    public synchronized AdPartner createPartner(String cp, String appKey) {
        String code = toCpCode(cp);
        AdPartner partner = partners.get(code);
        if (partner == null) {
            if (CP_ADMOB.equals(code)) {
                partner = new AdMobPartner();
            } else {
                YYLog.logE(TAG, "no partner for cp " + cp);
                return null;
            }
            partners.put(code, partner);
        }
        start(code, partner);
        return partner;
    }

    // initSdk once the app's delegate can give the application.
    private void start(String code, AdPartner partner) {
        AdSdk.AdDelegate delegate = AdSdk.getDelegate();
        Application application = delegate == null ? null : delegate.getApplication();
        if (application == null || started.contains(code)) {
            return;
        }
        started.add(code);
        partner.initSdk(application, application, delegate.getAppVersionName(), delegate.isPrivacyAccepted());
    }

    /**
     * Has the reading-page pool load the ads of a reader position (slot: 5 the banner, 15 the ad
     * pages), through the networks of the pool's config; a pool without a config takes the one
     * handed here. Unless preload is set, nothing is loaded while the pool holds an ad for the slot.
     */
    public void requestAds(int slot, AdConfigWrapper2 adConfig, boolean preload) {
        AdSdk.AdDelegate delegate = AdSdk.getDelegate();
        Context context = delegate == null ? null : delegate.getApplication();
        ReadPoolManager pool = AdPoolController.getInstance().getReadPool();
        if (context == null || (!preload && pool.getCountByType(slot) > 0)) {
            return;
        }
        if (pool.adConfig == null && adConfig instanceof AdPoolConfig) {
            pool.setConfig(context, (AdPoolConfig) adConfig);
        }
        if (pool.adConfig != null) {
            // at once: made while the pool starts a round (its pending bids), it joins that round
            pool.request(new AdLoadRequest(context, slot, String.valueOf(slot), false), null);
        } else {
            AdPoolController.getInstance().requestReaderAd(context, slot, null);
        }
    }
}
