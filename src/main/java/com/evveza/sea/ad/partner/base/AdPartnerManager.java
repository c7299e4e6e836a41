package com.evveza.sea.ad.partner.base;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.evveza.common.YYLog;
import com.evveza.sea.ad.AdSdk;
import com.evveza.sea.ad.base.config.AdConfigWrapper2;
import com.evveza.sea.ad.base.response.base.BaseAd;
import com.evveza.sea.ad.base.response.template.TemplateAd;
import com.evveza.sea.ad.base.response.template.TemplateResponse;
import com.evveza.sea.ad.partner.admobs.AdMobPartner;
import com.evveza.sea.ad.reader.controller.AdPoolController;
import com.evveza.sea.ad.reader.controller.AdPosition;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import adconfig.RewardResult;

/**
 * The ad layer's networks (AdSdk.getPartner()): one partner per platform, made and started
 * (initSdk) once; requestAds has the position's ads loaded into the pool (AdPoolController).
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
     * Loads a template ad of the position (slot: 5 the reader's banner, 15 its ad page) through the
     * config's platform (AdMob when it names none) into the pool. Unless preload is set, nothing is
     * loaded while a loaded ad waits for the position.
     */
    public void requestAds(int slot, AdConfigWrapper2 adConfig, boolean preload) {
        AdSdk.AdDelegate delegate = AdSdk.getDelegate();
        Context context = delegate == null ? null : delegate.getApplication();
        if (context == null || (!preload && AdPoolController.getInstance().hasAd(slot))) {
            return;
        }
        String cp = adConfig == null || adConfig.adConfig == null || TextUtils.isEmpty(adConfig.adConfig.cpCode)
                ? CP_ADMOB : adConfig.adConfig.cpCode;
        AdPartner partner = createPartner(cp, adConfig == null || adConfig.adConfig == null ? "" : adConfig.adConfig.appKey);
        if (partner == null) {
            return;
        }
        AdPoolController.getInstance().requestPosition(slot, new AdPoolController.PositionCallback() {
            @Override
            public void onPosition(AdPosition position) {
                partner.requestBanner(context, position.toRequest(), new TemplateResponse() {
                    @Override
                    public void onLoadError(int code, String message, RewardResult result) {
                        YYLog.logE(TAG, "slot " + slot + " load error " + code + " " + message);
                    }

                    @Override
                    public void onLoaded(TemplateAd ad) {
                        AdPoolController.getInstance().putAd(slot, (BaseAd<?>) ad);
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                YYLog.logE(TAG, "slot " + slot + " position error " + code + " " + msg);
            }
        });
    }
}
