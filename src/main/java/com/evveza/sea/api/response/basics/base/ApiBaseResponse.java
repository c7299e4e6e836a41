/*
 * Wraps a bound NativeAd and exposes it through the AdObject contract, forwarding status,
 * identity, lifecycle and loss reports to it. Until bindAd runs, methods return neutral defaults:
 * 0, an empty string, false, or 1 for price factors. Prices pass through the ad's PriceConfig. The
 * ad's own price is scaled by ratio, and on a winning bid in two-price mode a settlement is
 * derived from the second-highest bid, percent and windPercent, then stored for getBiddingResult.
 * onDestroy releases the ad and returns the object to its unbound state.
 */
package com.evveza.sea.api.response.basics.base;

import android.util.Log;

import com.evveza.common.YYLog;
import com.evveza.sea.api.ApiManager;
import com.evveza.sea.api.nativeAd.NativeAd;
import com.evveza.sea.api.response.PriceConfig;
import com.evveza.sea.api.response.splash.SplashApiResponse;

public abstract class ApiBaseResponse implements AdObject {

    private static final String TAG = "ApiBaseResponse";
    public NativeAd ad;
    /**
     * Display scale derived from the ad config in bindAd; stays 0 until then.
     */
    public float scale = 0;
    /**
     * Settlement computed by onBiddingSuccess in two-price mode; remains 0 otherwise.
     */
    int bidResult;

    @Override
    public int getStatus() {
        if (ad == null) return 0;
        return ad.getStatus();
    }

    @Override
    public void reportLoss(int adnId, int winBid, String code) {
        if (ad == null) return;
        ad.reportLoss(adnId, winBid, code);
    }

    @Override
    public int getReturnedPrice() {
        if (ad == null) return 0;
        return ad.getFinalPrice();
    }

    @Override
    public int getTier() {
        if (ad == null) return 0;
        return ad.getTier();
    }

    /**
     * 计算二价结算价格
     *
     * @param secondPrice 排名第二的价格
     * @return 结算价格
     */
    public int calcSecondPrice(int secondPrice) {
        if (ad == null) return 0;
        float wd = getWindPercent();
        // With no usable second price, the settlement is the final price divided by windPercent,
        // e.g. 1000 / 0.8 = 1250.
        if (secondPrice <= 0)
            return (int) (getFinalPrice() / wd);
        float pd = getPercent();
        if (ApiManager.config.debug) {
            if ("pdd".equals(ad.getDspName())) {
                Log.d("pddBidding", "开始拼多多二价处理 " +
                        "拼多多报价：" + getReturnedPrice() + " 拼多多真实价格: " + getFinalPrice() + " 排名第二价格: " + secondPrice +
                        " 百分比：" + pd + " windPercent：" + wd + " 排名第二的价格：" + secondPrice +
                        " 结算价格：" + ((int) ((pd * (getFinalPrice() - secondPrice) + secondPrice) / wd)));
            } else if ("meituan".equals(ad.getDspName())) {
                Log.d("mtBidding", "开始美团二价处理 " +
                        "美团报价：" + getReturnedPrice() + " mt真实价格: " + getFinalPrice() + " 排名第二价格: " + secondPrice +
                        " 百分比：" + pd + " windPercent：" + wd + " 排名第二的价格：" + secondPrice +
                        " 结算价格：" + ((int) ((pd * (getFinalPrice() - secondPrice) + secondPrice) / wd)));
            }
        }
        // The winner pays the second price plus a percent share of its lead, scaled by
        // windPercent: final 1000, second 800, percent 0.5 and windPercent 1 give (0.5 × 200 +
        // 800) / 1 = 900. The int cast truncates toward zero.
        return (int) ((pd * (getFinalPrice() - secondPrice) + secondPrice) / wd);
    }

    /**
     * Price factors default to 1 without an ad or price config, so multiplying or dividing by them
     * leaves prices unchanged.
     */
    public float getRatio() {
        if (ad == null) return 1;
        PriceConfig p = ad.getPriceConfig();
        if (p == null) return 1;
        return p.ratio;
    }

    @Override
    public int getAdType() {
        if (ad == null) return 0;
        return ad.getAdType();
    }

    @Override
    public String getId() {
        if (ad == null) return "";
        return ad.getId();
    }

    @Override
    public String getSdkName() {
        if (ad == null) return "";
        return ad.getSdkName();
    }

    public float getPercent() {
        if (ad == null) return 1;
        PriceConfig p = ad.getPriceConfig();
        if (p == null) return 1;
        return p.percent;
    }

    public float getWindPercent() {
        if (ad == null) return 1;
        PriceConfig p = ad.getPriceConfig();
        if (p == null) return 1;
        return p.windPercent;
    }

    @Override
    public boolean isValid() {
        if (ad == null) return false;
        return ad.isValid();
    }

    public boolean isBivalence() {
        if (ad == null) return false;
        return ad.getPriceConfig().bivalence;
    }

    public void bindAd(NativeAd ad) {
        this.ad = ad;
        // ratioTenths counts tenths, so 5 gives a scale of 0.5; splash responses fall back to 1
        // when the result is zero or negative.
        scale = ad.getAdConfig().ratioTenths * 0.1f;
        if (this instanceof SplashApiResponse && scale <= 0) {
            scale = 1;
        }
    }

    @Override
    public String getDspName() {
        if (ad == null) return "";
        return ad.getDspName();
    }

    @Override
    public void onBiddingSuccess(int cost) {
        if (ad == null) {
            YYLog.logD(TAG, "biddingSuccess return: ");
            return;
        }
        // In two-price mode the incoming cost is replaced by the computed settlement, which is
        // also kept for getBiddingResult; otherwise the cost passes through unchanged and
        // bidResult is left as it was.
        if (isBivalence()) {
            YYLog.logD(TAG, "isBivalence: ");
            bidResult = calcSecondPrice(cost);
            ad.onBiddingSuccess(bidResult);
        } else {
            YYLog.logD(TAG, "isBivalence false");
            ad.onBiddingSuccess(cost);
        }
    }

    @Override
    public void onDestroy() {
        if (ad == null) return;
        ad.onDestroy();
        // Clearing the reference sends every later call down its unbound default path.
        ad = null;
    }

    @Override
    public void onPause() {
        if (ad == null) return;
        ad.onPause();
    }

    @Override
    public void onResume() {
        if (ad == null) return;
        ad.onResume();
    }

    @Override
    public int getFinalPrice() {
        if (ad == null) return 0;
        YYLog.logD("YYDspNativeAdObj", "广告商dsp" + ad.getDspName() +
                " 广告返回价格:" + this.getReturnedPrice() +
                " 比例（仅拼多多二价使用）: " + this.getRatio() +
                " 权重:" + ad.getWeight() / 100.0F);
        YYLog.logD("YYDspNativeAdObj", "返回的价格：" + ((int) (this.getReturnedPrice() * this.getRatio())));
        // getReturnedPrice already reads the ad's own final price; it is scaled by ratio and
        // truncated, so 500 × 0.8 gives 400.
        return (int) (this.getReturnedPrice() * this.getRatio());
    }

    @Override
    public int getBiddingResult() {
        return bidResult;
    }
}
