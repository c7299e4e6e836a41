/*
 * Keeps a reader's cache of loaded ads and hands them out to banner and interstitial slots.
 * Requests go out one layer at a time: loadAd turns slot configs into filtered requests and
 * dispatches them. Results come back through onAdsLoaded, where filterAds routes each ad into the
 * bidding pool, the insured pool inherited from BaseAdManager, or one of four local pools tagged
 * by poolType. onRoundFinished then decides whether to load the next layer, run a dynamic fill
 * pass, or finish and trim. Waiting slots are served by fillAdEntry, which picks ads with
 * fitBannerPage or fitInsertAd, takes them out of every pool through addPoolAd and reports the
 * show. The flags roundFillRequested and dynamicFillPending carry a round's state across the
 * recursive loadAd calls.
 */
package com.evveza.sea.ad.reader.manager.read.pool;

import android.text.TextUtils;
import android.util.Log;

import com.lrz.coroutine.Dispatcher;
import com.evveza.common.YYLog;
import com.evveza.common.YYUtils;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;
import com.evveza.sea.ad.AdCounter;
import com.evveza.sea.ad.AdSdk;
import com.evveza.sea.ad.bean.read.AdRequestConfig;
import com.evveza.sea.ad.base.config.AdSlotConfig;
import com.evveza.sea.ad.base.handle.AdLoadRequest;
import com.evveza.sea.ad.base.manager.AdLoadCallback;
import com.evveza.sea.ad.base.manager.AdSlot;
import com.evveza.sea.ad.base.manager.adapter.AdAdapter;
import com.evveza.sea.ad.base.manager.adapter.ThrottledAdapter;
import com.evveza.sea.ad.base.manager.BaseAdManager;
import com.evveza.sea.ad.base.manager.controller.AdFilterController;
import com.evveza.sea.ad.base.manager.controller.AdRequestController;
import com.evveza.sea.ad.base.manager.strategy.RequestStrategy;
import com.evveza.sea.ad.base.response.base.render.AdRenderItem;
import com.evveza.sea.ad.base.response.render.RenderAd;
import com.evveza.sea.ad.base.response.splash.SplashAdResponse;
import com.evveza.sea.ad.bi.AdReporter;
import com.evveza.sea.ad.control.AdControlManager;
import com.evveza.sea.ad.reader.controller.AdPoolController;
import com.evveza.sea.ad.reader.manager.read.pool.frequency.FrequencyLimiter;
import com.evveza.sea.ad.touch.TouchManager;
import com.evveza.sea.ad.touch.TouchRegistry;
import com.evveza.sea.ad.touch.TouchUtils;
import com.evveza.sea.ad.utils.AdDisplayUtils;
import com.evveza.sea.ad.utils.AdLog;
import com.evveza.sea.ad.utils.AdUtils;
import com.evveza.sea.api.ApiManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import aderror.AdErrors;

import adcallback.AdCallbackData;
import adinfo.AdInfo;

import adpolicy.MainThreadPolicy;

import adprice.PriceResult;

import adconfig.RewardResult;

import adsource.AdSource;

import commerce.BlockWordConfig;
import commerce.CommerceItem;

public class ReadPoolManager extends BaseAdManager<AdRenderItem> {
    /**
     * Log tags. mainTag is used on most lines; the other two are added as extra tags on AdLog
     * calls so one line can be filtered several ways.
     */
    final String mainTag = "YYReadPoolManager";
    final String mixtureTag = "CheckMixtureInfo";
    final String optimizeTag = "OptimizeRequestAdapter";

    // 插屏兼容开屏广告池
    final List<AdRenderItem> splashCompatPool = new ArrayList<>();
    // 20:3Banner广告池
    final List<AdRenderItem> banner203Pool = new ArrayList<>();
    // 仅插屏可用广告池
    final List<AdRenderItem> insertOnlyPool = new ArrayList<>();
    // 仅Banner可用广告池
    final List<AdRenderItem> bannerOnlyPool = new ArrayList<>();
    /**
     * Reset to 0 in loadAd before dispatch and raised only by addToCommonPool. onRoundFinished
     * reads a zero as "this layer returned no ad for the common pool" and jumps straight to the
     * next layer.
     */
    int returnedAdCount;
    /**
     * Set from outside through setLastLayer and passed as-is to TouchUtils.markOrder in both ad
     * pickers; it is separate from the inherited isLastLayer() used by the round logic.
     */
    protected boolean lastLayer;
    /**
     * Last fallback in resolveLevel, used when both the given level and the config's fallbackLevel
     * are below 5.
     */
    int defaultLevel = 0;
    // 本轮请求未结束，继续填充广告池
    boolean roundFillRequested = false;
    // 动态请求填充价格
    boolean dynamicFillPending = false;
    // 是否拉取过 插屏广告
    boolean pluginRequested = false;
    // 是否拉取过 Banner广告
    boolean bannerRequested = false;
    // 双Banner相关配置
    CommerceItem bannerConfig;
    /**
     * Commerce item with style 15, read by checkMixture to decide whether a multi-ad interstitial
     * may be shown.
     */
    CommerceItem mixtureConfig;
    /**
     * Commerce item with style 1, read by fitInsertAd to decide whether a splash-compatible ad may
     * fill the interstitial.
     */
    CommerceItem insertConfig;

    /**
     * Strategy configs are loaded once here. onReset nulls them, so loadStrategyConfig must run
     * again before double banners, multi-ad or splash-compatible interstitials can be chosen.
     */
    public ReadPoolManager() {
        super();
        loadStrategyConfig();
    }

    // 档位小于5时依次使用全局配置的档位和默认档位
    private int resolveLevel(int level) {
        if (level < 5 && adConfig != null) {
            level = adConfig.adConfig.fallbackLevel;
        }
        if (level < 5) {
            level = defaultLevel;
        }
        return level;
    }

    public void setDefaultLevel(int level) {
        defaultLevel = level;
    }

    @Override
    public void loadAd(AdLoadRequest adLoadRequest) {
        // A null request is treated as type 0 here; the branch below then goes to the round-ending
        // path, because every request-building step needs a non-null request.
        int adType = adLoadRequest != null ? adLoadRequest.adType : 0;
        // 获取缓存池配置的广告位
        List<AdRequestConfig> slotConfigs = getSlotConfigs(adType);
        if (slotConfigs.size() > 0 && adLoadRequest != null) {
            List<RewardResult> results;
            // Throttled adapters skip the dynamic-fill filter and the frequency limiter
            // (buildInsuredRequests). All other adapters go through buildRequestsWithFallback,
            // which can also add the following configs for bidding requests.
            if (adapter instanceof ThrottledAdapter) {
                results = buildInsuredRequests(slotConfigs, adLoadRequest);
            } else {
                results = buildRequestsWithFallback(slotConfigs, adLoadRequest);
            }
            if (AdSdk.config.enabled) {
                AdLog.debug(new String[]{mainTag, optimizeTag}, "请求一层广告，使用广告配置: "
                        + adConfig.adConfig.configId + " 是否达到下限动态请求填充价格: " + dynamicFillPending + " 请求模式: " + getRequestMode());
            }
            // Configs existed, but every one was filtered out by frequency, type or exposure
            // rules. onNoAds is called without starting the base load.
            if (results.size() <= 0) {
                if (AdSdk.config.enabled) {
                    Log.e(mainTag, "频次控制过滤后，发现没有需要请求的广告，终止本层请求，直接请求下一层: ");
                }
                // 频控过滤了所有应该请求的广告位
                onNoAds();
            } else {
                // The base load starts only when at least one request will be sent, so an empty
                // layer never opens a round.
                super.loadAd(adLoadRequest);
                if (AdSdk.config.enabled) {
                    AdLog.debug(new String[]{mainTag, optimizeTag}, "loadAd 并发请求广告数量: " + results.size());
                }
                // Cleared before dispatch so that onRoundFinished counts only ads returned by this
                // layer.
                returnedAdCount = 0;
                if (adLoadRequest.adType == 665) {
                    AdLog.debug(new String[]{mainTag, optimizeTag}, "翻页加速请求发起的666加载一层广告: ");
                }
                // With preloading on, requests are dispatched from a background task at HIGH
                // priority and this method returns at once. Otherwise each request is handled on
                // the caller's thread before loadAd returns.
                if (AdUtils.isPreloadEnabled()) {
                    // 在后台线程分发请求
                    DefaultExecutorSupplier.getInstance().forBackgroundTasks()
                            .submit(new PriorityRunnable(Priority.HIGH) {
                                @Override
                                public void run() {
                                    dispatchRequests(results);
                                }
                            });
                } else {
                    dispatchRequests(results);
                }
            }
        } else {
            // Reached when no slot config is left or the request is null. The round ends: both
            // round flags are cleared and the pool is trimmed to its upper bound.
            if (AdSdk.config.enabled) {
                AdLog.debug(new String[]{mainTag, optimizeTag}, "一轮请求结束 adapter: " + adapter);
            }
            if (slotConfigs.size() <= 0) {
                // Only a throttled adapter with no further layers reports onNoAds here; other
                // adapters just close the round.
                if (adapter instanceof ThrottledAdapter && !hasMoreLayers()) {
                    onNoAds();
                }
            }
            roundFillRequested = false;
            dynamicFillPending = false;
            trimPool();
        }
    }

    @Override
    public int getTotalAdCount() {
        return priceAds.size() + insuredAds.size() + splashCompatPool.size()
                + banner203Pool.size() + bannerOnlyPool.size() + insertOnlyPool.size();
    }

    @Override
    public int getCountByType(int type) {
        if (type == 15) {
            return priceAds.size() + insuredAds.size() + splashCompatPool.size() + insertOnlyPool.size();
        } else if (type == 5) {
            return priceAds.size() + insuredAds.size() + banner203Pool.size() + bannerOnlyPool.size();
        }
        return 0;
    }

    /**
     * True only when an accelerate config exists, no load is in progress, and the shared
     * bidding+insured count is below minRequestCount. Example: minRequestCount 3 with a shared
     * count of 2 gives true.
     */
    public boolean needFillLower() {
        if (adConfig != null && adConfig.adConfig.accelerateConfig != null && !loadingAds) {
            Log.d("FailTimeController", "是否需要填充下限"
                    + " 竞价+保价广告数量: " + getSharedCount()
                    + " 配置加速请求下限: " + adConfig.adConfig.accelerateConfig.minRequestCount);
            return getSharedCount() < adConfig.adConfig.accelerateConfig.minRequestCount;
        } else {
            Log.d("FailTimeController", "是否需要填充下限" + " 配置为空 isLoadingAds: " + loadingAds);
            return false;
        }
    }

    /**
     * Drops a request only during a dynamic fill pass with a non-null adapter; in any other state
     * every config passes. Inside that pass, a config is dropped if it is not allowed for dynamic
     * fill, or its network CP is not a dynamic CP, or that CP already has a recorded user value.
     */
    public boolean isFilteredRequest(AdRequestConfig adRequestConfig) {
        if (adapter != null) {
            if (dynamicFillPending) {
                // 达到下限了去过滤动态请求
                if (!adRequestConfig.isDynamicAllowed()) {
                    // 不是动态填充开关中的广告商
                    return true;
                } else {
                    String cp = adRequestConfig.slotConfig.networkCp;
                    if (!AdFilterController.isDynamicCp(cp)) {
                        // 不是动态填充请求所支持的广告商
                        return true;
                    } else {
                        boolean hasUserValue = AdFilterController.hasUserValue(cp);
                        if (AdSdk.config.enabled) {
                            Log.d(mainTag, "是否需要过滤掉该条请求 广告商: " + cp + " 是否有填充过用户价值: " + hasUserValue);
                        }
                        // 用户有填充过数据了，就不再填充
                        return hasUserValue;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Scans the commerce configs by style: 5 sets bannerConfig, 15 sets mixtureConfig, 1 sets
     * insertConfig, and other styles are ignored. A later item of the same style replaces an
     * earlier one. A null list leaves the current values in place rather than clearing them.
     */
    public void loadStrategyConfig() {
        List<CommerceItem> commerceConfigs = AdSdk.getCommerceConfigs();
        if (commerceConfigs != null) {
            for (CommerceItem item : commerceConfigs) {
                if (item == null) continue;
                if (item.style == 5) {
                    bannerConfig = item;
                } else if (item.style == 15) {
                    mixtureConfig = item;
                } else if (item.style == 1) {
                    insertConfig = item;
                }
            }
        }
        if (AdSdk.config.enabled) {
            if (bannerConfig != null) {
                AdLog.debug(new String[]{mainTag, mixtureTag, optimizeTag}, "双Banner多配置 阅读时长: " + bannerConfig.readMinutes + " 广告池满足条件广告数量: " + bannerConfig.minAdCount + " 曝光广告数量: " + bannerConfig.exposureCount);
            }
            if (mixtureConfig != null) {
                AdLog.debug(new String[]{mainTag, mixtureTag, optimizeTag}, "插屏多拼多配置 阅读时长: " + mixtureConfig.readMinutes + " 广告池满足条件广告数量: " + mixtureConfig.minAdCount + " 曝光广告数量: " + mixtureConfig.exposureCount);
            }
            if (insertConfig != null) {
                AdLog.debug(new String[]{mainTag, mixtureTag, optimizeTag}, "插屏兼容开屏 阅读时长: " + insertConfig.readMinutes + " 广告池满足条件广告数量: " + insertConfig.minAdCount + " 曝光广告数量: " + insertConfig.exposureCount);
            }
        }
    }

    /**
     * Destroys every ad in the banner-only and insert-only pools and removes it, holding each
     * pool's lock while it is emptied. No event is reported for these ads.
     */
    public void destroyOnlyAds() {
        synchronized (bannerOnlyPool) {
            Iterator<AdRenderItem> iterator = bannerOnlyPool.iterator();
            while (iterator.hasNext()) {
                AdRenderItem adRenderItem = iterator.next();
                adRenderItem.destroy();
                iterator.remove();
            }
        }
        synchronized (insertOnlyPool) {
            Iterator<AdRenderItem> iterator = insertOnlyPool.iterator();
            while (iterator.hasNext()) {
                AdRenderItem adRenderItem = iterator.next();
                adRenderItem.destroy();
                iterator.remove();
            }
        }
    }

    @Override
    public void onRequestError(int errCode, String errMsg, RewardResult item) {
        if (AdSdk.config.enabled) {
            Log.e(mainTag, "广告返回错误 cp: " + item.config.slotConfig.networkCp
                    + " 错误码: " + errCode
                    + " 错误信息: " + errMsg
                    + " placeId: " + item.config.slotConfig.placeId
                    + " 阶数: " + item.config.slotConfig.layer
                    + " 是否是Bidding竞价:" + item.config.isBidding());
        }
        reportRequestResult(item.config, true);
        AdRequestController.reportError(item.config, errCode, errMsg, item.adLevel);
    }

    @Override
    public void onAdsLoaded(List<AdRenderItem> list) {
        if (getCurrentSlot() == null) return;
        filterAds(list);
        for (AdRenderItem adRender : list) {
            AdRequestConfig requestConfig = adRender.getInfo().getRequestConfig().config;
            reportRequestResult(requestConfig, false);
            AdRequestController.markRequest(requestConfig, adRender.getInfo().getRequestConfig().adLevel);
        }
    }

    @Override
    public void onRefresh(boolean first) {
        super.onRefresh(first);
        configStore.save(adConfig);
        if (first) {
            AdSdk.fetchAdConfig(getCurrentSlot(), this);
        }
    }

    @Override
    public void onRoundFinished() {
        super.onRoundFinished();
        if (AdSdk.config.enabled) {
            AdLog.debug(new String[]{mainTag, optimizeTag}, "当前层请求结束 保价广告返回数量: " + returnedAdCount + " adapter: " + adapter + " 共用广告数量: " + getSharedCount());
        }
        // On retry the pools are not rebuilt and no further layer is loaded; control falls through
        // to the common finish at the end.
        if (loadHelper.defaultRequest.isRetry()) {
            selectSlot(true);
        } else {
            if (adapter != null) {
                // The adapter is told a round is ending and whether the shared pool already holds
                // at least minPoolSize ads. This happens before rebuildPools changes the counts.
                adapter.prepareRound();
                adapter.setPoolFull(getSharedCount() >= minPoolSize);
            }
            rebuildPools();
            // Example: a first layer whose responses all went to the bidding or special pools
            // leaves returnedAdCount at 0, so finishRound runs and the next layer is requested.
            // The early return skips serving slots and the notify.
            if (returnedAdCount <= 0 && !isLastLayer()) {
                // 没有广告返回
                if (AdSdk.config.enabled) {
                    AdLog.debug(new String[]{mainTag, optimizeTag}, "当前请求阶中没有保价返回广告，直接请求下一阶: "
                            + " 共用广告数量: " + getSharedCount() + " 是否达到广告池下限: " + (getSharedCount() >= minPoolSize) + " 配置下限: " + minPoolSize);
                }
                finishRound();
                loadAd(loadHelper.defaultRequest);
                return;
            }
            // Waiting slots are served only on the first finish of a round. Finishes that follow a
            // continue-fill or a dynamic pass skip this, so a slot is not served twice in one
            // round.
            if (!dynamicFillPending && !roundFillRequested) {
                logAndFill();
            }
            if (adapter != null) {
                // Recomputed because logAndFill may have taken ads out of the shared pools.
                adapter.setPoolFull(getSharedCount() >= minPoolSize);
            }
            if (hasMoreLayers()) {
                // 还有更多广告未获取
                if (!isLastLayer() && (getSharedCount() < minPoolSize || adapter instanceof ThrottledAdapter)) {
                    if (AdSdk.config.enabled) {
                        AdLog.debug(new String[]{mainTag, optimizeTag}, "本轮请求未结束，继续填广告池，是否达到广告池下限: " + (getSharedCount() >= minPoolSize)
                                + " 共用广告数量: " + getSharedCount() + " 配置下限: " + minPoolSize);
                    }
                    roundFillRequested = true;
                    loadAd(loadHelper.defaultRequest);
                } else {
                    roundFillRequested = false;
                    // Once the dynamic pass has run (or no dynamic round is needed, as
                    // AdFilterController decides), the round closes and the pool is trimmed.
                    // Otherwise a single dynamic fill pass is started, and isFilteredRequest then
                    // applies its filter to the next loadAd.
                    if (AdFilterController.isDynamicRound()) {
                        dynamicFillPending = false;
                        if (AdSdk.config.enabled) {
                            AdLog.debug(new String[]{mainTag, optimizeTag}, "本轮请求结束: "
                                    + " 一轮请求是否达到最后一层: " + isLastLayer()
                                    + " 是否达到下限: " + (getSharedCount() >= minPoolSize) + " 共用广告数量: " + getSharedCount() + " 配置下限: " + minPoolSize);
                        }
                        trimPool();
                    } else {
                        if (AdSdk.config.enabled) {
                            AdLog.debug(new String[]{mainTag, optimizeTag}, "动态请求填充价格: "
                                    + " 一轮请求是否达到最后一层: " + isLastLayer()
                                    + " 是否达到下限: " + (getSharedCount() >= minPoolSize) + " 共用广告数量: " + getSharedCount() + " 配置下限: " + minPoolSize);
                        }
                        dynamicFillPending = true;
                        loadAd(loadHelper.defaultRequest);
                    }
                }
                // This branch returns after finishRound without clearing flags or calling
                // notifyLoadDone, because a follow-up loadAd may still be in flight.
                finishRound();
                return;
            } else {
                // No further layers: only a debug line is written, and control falls through to
                // the common finish below.
                if (AdSdk.config.enabled) {
                    AdLog.debug(new String[]{mainTag, optimizeTag}, "还有需要获取广告的代码位: "
                            + selectSlot(false).getKey()
                            + " 共用广告数量: " + getSharedCount() + " 是否达到下限: " + (getSharedCount() >= minPoolSize));
                }
            }
        }
        // Common finish: flags are cleared so the next round starts fresh, then listeners are
        // notified.
        finishRound();
        roundFillRequested = false;
        dynamicFillPending = false;
        notifyLoadDone();
    }

    public void setLastLayer(boolean lastLayer) {
        this.lastLayer = lastLayer;
    }

    @Override
    public void onReset() {
        super.onReset();
        destroyOnlyAds();
        rebuildPools();
        clearAllPools();
        // 重置请求标记
        pluginRequested = false;
        bannerRequested = false;
        bannerConfig = null;
        mixtureConfig = null;
        insertConfig = null;
    }

    @Override
    public void onLoadAdStart(AdLoadRequest adLoadRequest) {
        super.onLoadAdStart(adLoadRequest);
        if (adLoadRequest.adType == 5) {
            this.bannerRequested = true;
            reportPendingBids();
        } else if (adLoadRequest.adType == 15) {
            this.pluginRequested = true;
            reportPendingBids();
        }
    }

    @Override
    public void onPrioritySearch() {
        super.onPrioritySearch();
        Map.Entry selected = selectSlot(false);
        YYLog.logE(mainTag, "优先匹配广告，再请求广告，需要使用的广告位: "
                + (selected != null ? "是否已经预加载: " + ((AdSlot) selected.getValue()).preloaded + " 是否已经匹配广告: " + ((AdSlot) selected.getValue()).matched : "空"));
        fillAdEntry(selected, true);
    }

    @Override
    public void onAdExpired(AdRenderItem target, AdRenderItem peek) {
        super.onAdExpired(target, peek);
        int bid = 0;
        AdRenderItem price;
        int reportPrice;
        if (target.getInfo().isBidding()) {
            String cp;
            if (peek != null) {
                bid = peek.getInfo().getSortPrice();
                cp = peek.getInfo().getAdvertiser();
            } else {
                cp = "";
            }
            PriceResult computed = AdControlManager.computeBid(target.getInfo().getSecondPrice(), target.getInfo().getAdvertiser(), bid, cp, target.getInfo().isBidding());
            target.applyBidResult(computed.price, 2, computed.detail, computed);
            reportPrice = computed.reportPrice;
            price = peek;
        } else {
            price = null;
            reportPrice = 0;
        }
        if (AdSdk.config.enabled) {
            Log.d(mainTag, "广告过期 placeId: " + " 配置代码位: " + target.getInfo().getConfigSlot() + " 实际请求代码位: " + target.getInfo().getRequestSlot());
        }
        reportAdEvent(target, 4, target.getInfo().getCacheKey(), totalAdCount(), "", price, reportPrice);
    }

    /**
     * Both checks are independent, so each type requested so far is asked for again; nothing
     * happens while adConfig is null.
     */
    private void reportPendingBids() {
        if (adConfig != null && this.pluginRequested) {
            AdSdk.getPartner().requestAds(15, adConfig, true);
        }
        if (adConfig != null && bannerRequested) {
            AdSdk.getPartner().requestAds(5, adConfig, true);
        }
    }

    /**
     * Normal serving after a round: selectSlot(true) picks the slot, and isPriority is false, so a
     * slot with an unsupported key is answered with onLoaded(null).
     */
    private void logAndFill() {
        Map.Entry entry = selectSlot(true);
        YYLog.logE(mainTag, "正常匹配广告，需要使用的广告位: "
                + (entry != null ? "是否已经预加载: " + ((AdSlot) entry.getValue()).preloaded + " 是否已经匹配广告: " + ((AdSlot) entry.getValue()).matched : "空"));
        fillAdEntry(entry, false);
    }

    /**
     * Skips a null entry and any slot already preloaded or matched. Key 5 goes to the banner
     * picker and key 15 to the interstitial picker. The slot is marked loaded only when the picker
     * delivered ads; a picker that finds nothing has already sent onError itself.
     */
    private void fillAdEntry(Map.Entry<Integer, AdSlot<AdRenderItem>> entry, boolean isPriority) {
        if (entry != null && !entry.getValue().preloaded && !entry.getValue().matched) {
            int key = entry.getKey();
            AdSlot<AdRenderItem> pending = entry.getValue();
            if (AdSdk.config.enabled) {
                AdLog.debug(new String[]{mainTag, optimizeTag}, "需要使用广告的广告位: " + key
                        + " 竞价广告池数量: " + priceAds.size()
                        + " 保价广告池数量: " + insuredAds.size()
                        + " 仅Banner可用数量: " + bannerOnlyPool.size()
                        + " 仅插页可用广告数量: " + insertOnlyPool.size()
                        + " 20:3Banner: " + banner203Pool.size());
            }
            // The requesting flag surrounds the pick. Because the catch does not rethrow,
            // setRequesting(false) below runs on both the normal and the exception path.
            setRequesting(true);
            try {
                boolean applied = false;
                if (key == 5) {
                    applied = fitBannerPage(entry.getValue().callback, entry.getKey(), entry.getValue().request.slotId);
                } else if (key == 15) {
                    applied = fitInsertAd(entry.getValue().callback, entry.getKey(), entry.getValue().request.slotId);
                } else if (!isPriority) {
                    pending.callback.onLoaded(null);
                }
                if (applied) {
                    pending.markLoaded(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                pending.callback.onError(AdPoolController.ERROR_NO_AD, AdErrors.NO_AD_LOADED);
            }
            setRequesting(false);
            logPoolStatus();
        }
    }

    /**
     * Chooses one or two ads for a banner slot. Candidates are bidding, insured and ready
     * banner-only ads. A touch-ordering pass counts eligible ads and may set one skipped ad aside.
     * The top non-skipped ad is then compared with the best 20:3 banner. A double banner (status
     * 302) is used when bannerConfig allows it; otherwise a single ad is used, with status 301/303
     * for a 20:3 winner and 230/231 for others. Returns true only after onLoaded.
     */
    private boolean fitBannerPage(AdLoadCallback<AdRenderItem> callback, int adType, String slotId) {
        List<AdRenderItem> pool = new ArrayList<>();
        pool.addAll(priceAds);
        pool.addAll(insuredAds);

        List<AdRenderItem> preloadedBannerOnlyPool = new ArrayList<>();
        for (AdRenderItem adItem : bannerOnlyPool) {
            // Banner-only ads that are not yet ready are left out of this pick; they are only
            // logged.
            if (adItem.getInfo().isAdReady()) {
                preloadedBannerOnlyPool.add(adItem);
            } else {
                if (AdSdk.config.enabled) {
                    AdInfo info = adItem.getInfo();
                    AdSlotConfig slotConfig = info.getRequestConfig().config.slotConfig;
                    AdLog.info(new String[]{mainTag, optimizeTag}, "取下一条广告，当前广告未准备好: " + info.getAdvertiser()
                            + " networkCp: " + info.getNetworkCp() + "[" + info.getNetworkCpNumber() + "]"
                            + " appKey: " + slotConfig.appKey
                            + " 配置代码位: " + info.getConfigSlot()
                            + " 实际请求代码位: " + info.getRequestSlot()
                            + " 广告竞价价格: " + info.getBidPrice()
                            + " 广告价格权重: " + info.getWeight()
                            + " 广告排序价格: " + info.getSortPrice()
                            + " 广告保价: " + info.getInsurePrice()
                            + " 时间: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(info.getRequestTime())));
                }
            }
        }
        pool.addAll(preloadedBannerOnlyPool);
        sortByPriority(pool);
        int totalSize = pool.size();
        AdRenderItem secondAd = null;
        AdRenderItem thirdPartyBannerAd = null;
        int eligibleCount = 0;
        int availableCount = 0;
        int index = 0;
        boolean searchDone = false;
        boolean hasFullScreenPreload = false;
        int rerenderCount = 0;
        // The touch pass walks sortAds' order, which can be a different ordering of the same
        // candidates. The double/single choice below walks the priority-sorted pool.
        List<AdRenderItem> orderedPool = sortAds(pool, preloadedBannerOnlyPool);
        for (AdRenderItem ad : orderedPool) {
            ad.resetSort();
            // availableCount counts every candidate; eligibleCount counts only RenderAds. Both
            // drop by one when the first skipped ad is set aside.
            availableCount++;
            index++;
            if (ad instanceof RenderAd) {
                eligibleCount++;
                // Touch handling stops once the search is done or a full-screen ad has been seen,
                // and banner-only CPs never take part in it.
                if (!searchDone && !hasFullScreenPreload
                        && !FrequencyLimiter.getInstance().isBannerOnlyCp(ad.getInfo().getFrequencyKey())) {
                    hasFullScreenPreload = TouchUtils.isFullScreen(ad);
                    TouchUtils.markOrder((RenderAd) ad, thirdPartyBannerAd, 5, index == totalSize, lastLayer);
                    // Without touch style A or B, the first skipped ad is held and removed from
                    // both counts. A later skipped ad resets the held ad's sort state instead of
                    // replacing it. A skipped ad that prefers full screen ends the search.
                    if (!TouchManager.getInstance().isTouchStyleA() && !TouchManager.getInstance().isTouchStyleB()) {
                        if (ad.isSkipped()) {
                            if (thirdPartyBannerAd == null) {
                                eligibleCount--;
                                availableCount--;
                                thirdPartyBannerAd = ad;
                            } else {
                                thirdPartyBannerAd.resetSort();
                            }
                            if (ad.isFullScreenPreferred()) {
                                searchDone = true;
                            }
                        }
                    } else if (!shouldPreempt(thirdPartyBannerAd, ad, 5)) {
                        if (ad.isSkipped()) {
                            if (thirdPartyBannerAd == null) {
                                eligibleCount--;
                                availableCount--;
                            } else {
                                thirdPartyBannerAd.resetSort();
                            }
                            thirdPartyBannerAd = ad;
                        }
                    } else {
                        if (AdSdk.config.enabled) {
                            Log.d("CheckFullScreen", "已经找到优先执行的广告，中断循环");
                        }
                        searchDone = true;
                    }
                }
                RenderAd renderAd = (RenderAd) ad;
                // Counts RenderAds that are cached but not yet rendered, whether or not the touch
                // pass looked at them. The double-banner check needs at least one eligible ad
                // outside this group.
                if (!renderAd.isRendered() && renderAd.isCached()) {
                    rerenderCount++;
                }
            }
        }

        // 第一个未被跳过的广告
        AdRenderItem systemBannerAd = null;
        for (AdRenderItem ad : pool) {
            if (!ad.isSkipped()) {
                systemBannerAd = ad;
                break;
            }
        }
        // 20:3Banner 与共用广告比较排序价格
        sortByPriority(banner203Pool);
        AdRenderItem bannerRenderAd = firstAd(banner203Pool);
        boolean isBannerAdSuit = false;
        if (bannerRenderAd != null) {
            // Example: a 20:3 top price of 120 against a system ad of 100 makes the 20:3 ad win.
            // Equal prices also win. With no system ad the comparison is against 0.
            int sortPrice = systemBannerAd != null ? systemBannerAd.getInfo().getSortPrice() : 0;
            isBannerAdSuit = bannerRenderAd.getInfo().getSortPrice() >= sortPrice;
        }

        int adStatus = 230;
        if (bannerConfig != null && !isBannerAdSuit) {
            if (AdSdk.config.enabled) {
                Log.d(mainTag, "检测双Banner 共用广告数量(除去20:3的广告，头条摇一摇广告)是否满足: "
                        + (eligibleCount >= bannerConfig.minAdCount)
                        + " 阅读时间是否满足: " + (AdSdk.getAdDelayTime() > bannerConfig.readMinutes * 60));
            }
            int bannerExposureCount = ExposureCounter.getInstance().getBannerExposure();
            // All five must hold. Read time is compared in seconds, so readMinutes 5 needs a delay
            // above 300. eligibleCount must reach minAdCount, banner exposures must reach
            // exposureCount, minAdCount must be at least 2, and eligibleCount minus rerenderCount
            // must be positive.
            if (AdSdk.getAdDelayTime() > bannerConfig.readMinutes * 60
                    && eligibleCount >= bannerConfig.minAdCount
                    && bannerExposureCount >= bannerConfig.exposureCount
                    && bannerConfig.minAdCount >= 2
                    && (eligibleCount - rerenderCount) > 0) {
                adStatus = 302;
            }
        }
        // The slot gets a no-ad error only when the 20:3 ad did not win and the touch pass left no
        // available candidate.
        if (!isBannerAdSuit && availableCount <= 0) {
            callback.onError(AdPoolController.ERROR_NO_AD, AdErrors.NO_AD_LOADED);
            HashMap<String, String> tags = new HashMap<>();
            tags.put("sid", slotId);
            tags.put("size", String.valueOf(pool.size()));
            AdSdk.trackEvent("66-2-3", "show", 0, "", tags);
            return false;
        }
        List<AdRenderItem> rendererPool = new ArrayList<>();

        int externalRevenue;
        if (adStatus == 302) {
            HashMap<String, String> tags = new HashMap<>();
            tags.put("sid", slotId);
            tags.put("size", String.valueOf(pool.size()));
            AdSdk.trackEvent("66-2-4", "show", 0, "", tags);
            sortByPriority(pool);
            systemBannerAd.setStatus(AdUtils.isCommerceAd(AdSdk.getCommerceConfig(), systemBannerAd) ? 304 : 302);
            systemBannerAd.setOrder(0);
            RenderAd optimalRender = systemBannerAd instanceof RenderAd ? (RenderAd) systemBannerAd : null;
            // When the top ad is a RenderAd that is cached but not rendered, the partner is
            // preferably a non-skipped RenderAd that is rendered or not cached. If none exists,
            // and in the other branch, the partner is the first non-skipped ad other than the top
            // one.
            if (optimalRender != null && !optimalRender.isRendered() && optimalRender.isCached()) {
                for (int i = 1; i < pool.size(); i++) {
                    AdRenderItem adRender = pool.get(i);
                    if (!(adRender instanceof RenderAd) || adRender.isSkipped()) {
                        continue;
                    }
                    RenderAd renderAd = (RenderAd) adRender;
                    if ((!renderAd.isRendered() && renderAd.isCached()) || adRender == systemBannerAd) {
                        continue;
                    }
                    secondAd = adRender;
                    break;
                }
                if (secondAd == null) {
                    for (AdRenderItem adRender : pool) {
                        if (!adRender.isSkipped() && adRender != systemBannerAd) {
                            secondAd = adRender;
                            break;
                        }
                    }
                }
            } else {
                for (AdRenderItem adRender : pool) {
                    if (!adRender.isSkipped() && adRender != systemBannerAd) {
                        secondAd = adRender;
                        break;
                    }
                }
            }
            secondAd.setStatus(AdUtils.isCommerceAd(AdSdk.getCommerceConfig(), secondAd) ? 304 : 302);
            secondAd.setOrder(1);
            // Both ads share the lower level. Example: levels 7 and 9 set levelIndex 7 on both.
            int optimalAdLevel = pickLevel(systemBannerAd);
            int secondAdLevel = pickLevel(secondAd);
            if (optimalAdLevel < secondAdLevel) {
                systemBannerAd.getInfo().getAdExtra().levelIndex = optimalAdLevel;
                secondAd.getInfo().getAdExtra().levelIndex = optimalAdLevel;
            } else {
                systemBannerAd.getInfo().getAdExtra().levelIndex = secondAdLevel;
                secondAd.getInfo().getAdExtra().levelIndex = secondAdLevel;
            }
            rendererPool.add(systemBannerAd);
            rendererPool.add(secondAd);
            if (AdSdk.config.enabled) {
                Log.d(mainTag, "fitReadPageBannerAd optimalAd cp: " + systemBannerAd.getInfo().getAdvertiser()
                        + " sortPrice:" + systemBannerAd.getInfo().getSortPrice()
                        + " cp: " + secondAd.getInfo().getAdvertiser()
                        + " sortPrice:" + secondAd.getInfo().getSortPrice());
            }
            // The partner's second price is reported only when the top ad has a second price and
            // its advertiser is registered with the partner registry; otherwise 0.
            externalRevenue = systemBannerAd.getInfo().hasSecondPrice()
                    && ApiManager.getPartnerRegistry().isRegistered(systemBannerAd.getInfo().getAdvertiser())
                    ? secondAd.getInfo().getSecondPrice() : 0;
        } else {
            int status;
            // A winning 20:3 ad replaces the system pick here, so the null check below fails only
            // when neither exists.
            if (isBannerAdSuit) {
                systemBannerAd = bannerRenderAd;
                status = 301;
            } else {
                status = 230;
            }

            if (systemBannerAd == null) {
                HashMap<String, String> tags = new HashMap<>();
                tags.put("sid", slotId);
                tags.put("size", String.valueOf(pool.size()));
                AdSdk.trackEvent("66-2-5", "show", 0, "", tags);
                callback.onError(AdPoolController.ERROR_NO_AD, AdErrors.NO_AD_LOADED);
                return false;
            }
            // A commerce ad moves to the commerce variant of its status: 301 becomes 303 and 230
            // becomes 231.
            if (AdUtils.isCommerceAd(AdSdk.getCommerceConfig(), systemBannerAd)) {
                status = status == 301 ? 303 : 231;
            }
            systemBannerAd.setStatus(status);
            externalRevenue = 0;
            systemBannerAd.setOrder(0);
            systemBannerAd.getInfo().getAdExtra().levelIndex = pickLevel(systemBannerAd);
            rendererPool.add(systemBannerAd);
        }
        // Each chosen ad records the requesting slot type, is taken out of whichever pool holds
        // it, and is reported as shown before the callback gets the 1- or 2-ad list.
        for (AdRenderItem ad : rendererPool) {
            ad.getInfo().getAdExtra().requestSlot = adType;
            addPoolAd(ad);
            if (AdSdk.config.enabled) {
                AdInfo info = ad.getInfo();
                AdSlotConfig slotConfig = info.getRequestConfig().config.slotConfig;
                AdLog.info(new String[]{mainTag, optimizeTag}, "banner使用广告 广告商: " + info.getAdvertiser()
                        + " networkCp: " + info.getNetworkCp() + "[" + info.getNetworkCpNumber() + "]"
                        + " appKey: " + slotConfig.appKey
                        + " 配置代码位: " + info.getConfigSlot()
                        + " 实际请求代码位: " + info.getRequestSlot()
                        + " 广告竞价价格: " + info.getBidPrice()
                        + " 广告价格权重: " + info.getWeight()
                        + " 广告排序价格: " + info.getSortPrice()
                        + " 广告保价: " + info.getInsurePrice()
                        + " 时间: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(info.getRequestTime())));
            }
            reportAdShow(ad, 5, externalRevenue);
        }
        callback.onLoaded(rendererPool);
        return true;
    }

    /**
     * Chooses the interstitial. The top splash-compatible ad and the top of
     * insured+bidding+insert-only are compared. If the winner qualifies as splash-compatible, that
     * ad is shown with status 408. Otherwise a multi-ad layout is tried, and failing that
     * pickBestAd's choice is shown with a status for native, commerce or plain ads.
     */
    private boolean fitInsertAd(AdLoadCallback<AdRenderItem> callback, int adType, String slotId) {
        // Fails at once, with an error and a tracking event, when every source pool is empty.
        if (getCommonCount() + getPriceCount() + splashCompatPool.size() + insertOnlyPool.size() <= 0) {
            callback.onError(AdPoolController.ERROR_NO_AD, AdErrors.NO_AD_LOADED);
            HashMap<String, String> tags = new HashMap<>();
            tags.put("sid", slotId);
            AdSdk.trackEvent("66-2-6", "show", 0, "", tags);
            return false;
        }
        List<AdRenderItem> pool = new ArrayList<>();
        pool.addAll(insuredAds);
        pool.addAll(priceAds);
        pool.addAll(insertOnlyPool);
        if (pool.size() > 1) {
            sortByPriority(pool);
        }
        if (splashCompatPool.size() > 1) {
            sortByPriority(splashCompatPool);
        }
        List<AdRenderItem> all = new ArrayList<>();
        // 开屏
        if (splashCompatPool.size() > 0) {
            all.add(splashCompatPool.get(0));
        }
        // 插页
        if (pool.size() > 0) {
            all.add(pool.get(0));
        }
        // 开屏和插页排序
        if (all.size() > 1) {
            sortByPriority(all);
        }
        AdRenderItem ad = all.get(0);
        boolean hasSplashAd = false;
        // 插屏兼容开屏
        if (ad.getInfo().getRequestConfig().config.slotConfig.requestType == 10
                && !ApiManager.getPartnerRegistry().isFiltered(ad.getInfo().getAdvertiser())) {
            int splashExposureCount = ExposureCounter.getInstance().getInsertExposure();
            hasSplashAd = insertConfig != null
                    && (insertConfig.readMinutes + insertConfig.exposureCount) > 0
                    && AdSdk.getAdDelayTime() > insertConfig.readMinutes * 60
                    && splashExposureCount >= insertConfig.exposureCount;
        }
        if (AdSdk.config.enabled) {
            Log.d(mainTag, "插屏可以使用的广告数量: " + pool.size());
            for (AdRenderItem adRender : pool) {
                AdInfo info = adRender.getInfo();
                AdSlotConfig slotConfig = info.getRequestConfig().config.slotConfig;
                Log.i(mainTag, "插屏可以使用的广告: "
                        + info.getAdvertiser()
                        + " networkCp: " + info.getNetworkCp() + "[" + info.getNetworkCpNumber() + "]"
                        + " 类型: " + info.getAdType()
                        + " 配置代码位: " + info.getConfigSlot()
                        + " 实际请求代码位: " + info.getRequestSlot()
                        + " 阶数: " + slotConfig.layer
                        + " 广告竞价价格: " + info.getBidPrice()
                        + " 广告价格权重: " + info.getWeight()
                        + " 广告排序价格: " + info.getSortPrice()
                        + " 广告保价: " + info.getInsurePrice()
                        + " 类型: " + info.getAdKind()
                        + " 广告尺寸: " + (adRender.isPortrait() ? "竖版" : "横版")
                        + " 广告请求类型：" + AdDisplayUtils.getRequestTypeName(slotConfig.requestType)
                        + " 广告展示样式：" + AdDisplayUtils.getDisplayStyleName(slotConfig.displayStyle, context)
                        + " 时间: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                        .format(new Date(info.getRequestTime()))
                );
            }
        }
        // pickBestAd runs even on the splash path, because checkMixture uses its result as the
        // first ad of a group.
        AdRenderItem bestAd = pickBestAd(pool);
        // When a multi-ad group was delivered, only the tracking event is sent here; checkMixture
        // has already removed, reported and delivered the ads.
        if (!hasSplashAd && checkMixture(callback, pool, adType, bestAd)) {
            HashMap<String, String> tags = new HashMap<>();
            tags.put("sid", slotId);
            tags.put("size", String.valueOf(pool.size()));
            AdSdk.trackEvent("66-2-7", "show", 0, "", tags);
        } else {
            if (hasSplashAd) {
                // The splash-compatible pool's top ad is shown instead of the pick.
                bestAd = splashCompatPool.get(0);
                bestAd.setStatus(408);
            } else {
                if (pool.size() <= 0 || bestAd == null) {
                    HashMap<String, String> tags = new HashMap<>();
                    tags.put("sid", slotId);
                    AdSdk.trackEvent("66-2-8", "show", 0, "", tags);
                    callback.onError(AdPoolController.ERROR_NO_AD, AdErrors.NO_AD_LOADED);
                    return false;
                }
                if (bestAd instanceof AdSource && ((AdSource) bestAd).isNativeAd()) {
                    bestAd.setStatus(407);
                } else {
                    if (AdUtils.isCommerceAd(AdSdk.getCommerceConfig(), bestAd)) {
                        // Commerce ads get a status from the current AdCounter value: 0 to 4 map
                        // to 410 to 414. Any other value leaves the status unchanged. The counter
                        // is reset in every commerce case.
                        if (AdCounter.getInstance().getCounter() == 0) {
                            bestAd.setStatus(410);
                        } else if (AdCounter.getInstance().getCounter() == 1) {
                            bestAd.setStatus(411);
                        } else if (AdCounter.getInstance().getCounter() == 2) {
                            bestAd.setStatus(412);
                        } else if (AdCounter.getInstance().getCounter() == 3) {
                            bestAd.setStatus(413);
                        } else if (AdCounter.getInstance().getCounter() == 4) {
                            bestAd.setStatus(414);
                        }
                        AdCounter.getInstance().reset();
                    } else {
                        bestAd.setStatus(402);
                    }
                }
            }
            // The chosen ad leaves its pool before the show is reported, and the slot gets a
            // one-ad list.
            addPoolAd(bestAd);
            reportAdShow(bestAd, 15, 0);
            if (AdSdk.config.enabled) {
                AdInfo info = bestAd.getInfo();
                AdSlotConfig slotConfig = info.getRequestConfig().config.slotConfig;
                AdLog.info(new String[]{mainTag, optimizeTag}, "插屏使用广告 广告商: " + info.getAdvertiser()
                        + " networkCp: " + info.getNetworkCp() + "[" + info.getNetworkCpNumber() + "]"
                        + " appKey: " + slotConfig.appKey
                        + " 配置代码位: " + info.getConfigSlot()
                        + " 实际请求代码位: " + info.getRequestSlot()
                        + " 广告竞价价格: " + info.getBidPrice()
                        + " 广告价格权重: " + info.getWeight()
                        + " 广告排序价格: " + info.getSortPrice()
                        + " 广告保价: " + info.getInsurePrice());
            }
            List<AdRenderItem> result = new ArrayList<>();
            bestAd.getInfo().getAdExtra().requestSlot = adType;
            result.add(bestAd);
            callback.onLoaded(result);
        }
        return true;
    }

    /**
     * Tries a multi-ad interstitial of 2, 3, 4 or 6 ads. Returns false, without touching any pool,
     * when mixtureConfig is missing, read time or exposures are too low, there are too few
     * sources, or no layout fits. On success the chosen ads are removed, tagged with a shared
     * groupHash, reported and delivered.
     */
    private boolean checkMixture(AdLoadCallback<AdRenderItem> callback, List<AdRenderItem> originPool, int adType, AdRenderItem bestAd) {
        if (mixtureConfig == null) return false;
        // 是否满足阅读时间
        if (AdSdk.getAdDelayTime() <= mixtureConfig.readMinutes * 60) {
            if (AdSdk.config.enabled) {
                AdLog.debug(new String[]{mainTag, mixtureTag}, "阅读时间不满足，当前阅读时间: " + AdSdk.getAdDelayTime());
            }
            return false;
        }
        // 广告曝光数量是否达标
        int mixtureExposureCount = ExposureCounter.getInstance().getMixtureExposure();
        if (mixtureExposureCount < mixtureConfig.exposureCount) {
            if (AdSdk.config.enabled) {
                AdLog.debug(new String[]{mainTag, mixtureTag}, "非第一次，曝光广告数量间隔不满足，曝光广告数量: " + mixtureExposureCount
                        + " 配置曝光数量: " + mixtureConfig.exposureCount);
            }
            return false;
        }
        // 广告池中满足条件的广告
        List<AdRenderItem> sourceList = new ArrayList<>();
        // 最优价格
        if (bestAd != null) {
            sourceList.add(bestAd);
        }
        // 广告池中剩余
        for (AdRenderItem item : originPool) {
            // In commerce style, cached but unrendered RenderAds are left out of the group.
            if (AdSdk.isCommerceStyle()
                    && item instanceof RenderAd && (!((RenderAd) item).isRendered() && ((RenderAd) item).isCached())) {
                continue;
            }
            // Skipped ads join only when top-priority. Ads from the same slot as bestAd are
            // excluded so the group does not repeat it.
            if (!item.isSkipped() || item.isTopPriority()) {
                if (!item.isSameSlot(bestAd)) {
                    sourceList.add(item);
                }
            }
        }
        if (sourceList.size() < mixtureConfig.minAdCount) {
            if (AdSdk.config.enabled) {
                AdLog.debug(new String[]{mainTag, mixtureTag}, "广告数量(除去20:3的广告)不满足，当前可用数量: " + sourceList.size() + " 配置数量: " + mixtureConfig.minAdCount);
            }
            return false;
        }
        int adStatus;
        List<AdRenderItem> targets = new ArrayList<>();
        AdRenderItem firstAd = sourceList.get(0);
        AdRenderItem currentAd = sourceList.get(1);
        String groupHash;
        int calculate;
        if (AdSdk.config.enabled) {
            Log.e(mainTag, "广告数量(除去20:3的广告): " + sourceList.size()
                    + " 服务器配置是否能展示4、6拼: " + mixtureConfig.isMultiEnabled());
        }
        // Example: 5 sources with multi enabled give a 4-ad group from the first four (status
        // 416); 6 or more give 417. The group hash is the MD5 of the concatenated cache keys.
        if (sourceList.size() >= 4 && mixtureConfig.isMultiEnabled()) {
            int sourceCount = 4;
            if (sourceList.size() >= 6) {
                adStatus = 417;
                if (AdSdk.config.enabled) {
                    Log.e(mainTag, "插屏应该展示6拼广告: ");
                }
                sourceCount = 6;
            } else {
                adStatus = 416;
                if (AdSdk.config.enabled) {
                    Log.e(mainTag, "插屏应该展示4拼广告: ");
                }
            }
            StringBuilder keyBuilder = new StringBuilder();
            for (int i = 0; i < sourceCount; i++) {
                AdRenderItem ad = sourceList.get(i);
                keyBuilder.append(ad.getInfo().getCacheKey());
                targets.add(ad);
            }
            groupHash = YYUtils.md5(keyBuilder.toString());
            for (AdRenderItem ad : targets) {
                addPoolAd(ad);
            }
            calculate = 0;
        } else {
            // Two ads of one orientation form a double: 404 for landscape, 405 for portrait. The
            // second ad's second price is carried only when the first has one and its advertiser
            // is registered.
            if (firstAd.isPortrait() == currentAd.isPortrait()) {
                if (!firstAd.isPortrait()) {
                    // 横版双拼
                    adStatus = 404;
                    if (AdSdk.config.enabled) {
                        Log.e(mainTag, "插屏应该展示横版双拼广告: ");
                    }
                } else {
                    // 竖版双拼
                    adStatus = 405;
                    if (AdSdk.config.enabled) {
                        Log.e(mainTag, "插屏应该展示竖版双拼广告: ");
                    }
                }
                groupHash = YYUtils.md5(firstAd.getInfo().getCacheKey() + currentAd.getInfo().getCacheKey());
                targets.add(firstAd);
                targets.add(currentAd);
                calculate = firstAd.getInfo().hasSecondPrice()
                        && ApiManager.getPartnerRegistry().isRegistered(firstAd.getInfo().getAdvertiser())
                        ? currentAd.getInfo().getSecondPrice() : 0;
                addPoolAd(firstAd);
                addPoolAd(currentAd);
            } else {
                List<AdRenderItem> horizon = new ArrayList<>();
                List<AdRenderItem> vertical = new ArrayList<>();
                // Mixed orientations need one portrait and two landscape ads. Example: sources P1,
                // L1, L2, P2 give P1, L1, L2 with status 406.
                for (int i = 0; i < sourceList.size(); i++) {
                    AdRenderItem ad = sourceList.get(i);
                    if (ad.isPortrait()) {
                        vertical.add(ad);
                    } else {
                        horizon.add(ad);
                    }
                }
                if (vertical.size() >= 1 && horizon.size() >= 2) {
                    groupHash = YYUtils.md5(vertical.get(0).getInfo().getCacheKey()
                            + horizon.get(0).getInfo().getCacheKey() + horizon.get(1).getInfo().getCacheKey());
                    targets.add(vertical.get(0));
                    targets.add(horizon.get(0));
                    targets.add(horizon.get(1));
                    addPoolAd(vertical.get(0));
                    addPoolAd(horizon.get(0));
                    addPoolAd(horizon.get(1));
                    if (AdSdk.config.enabled) {
                        Log.e(mainTag, "插屏应该展示横竖三拼广告: ");
                    }
                    adStatus = 406;
                } else {
                    groupHash = "";
                    adStatus = 0;
                }
                calculate = 0;
            }
        }
        if (targets.size() <= 0) {
            if (AdSdk.config.enabled) {
                AdLog.debug(new String[]{mainTag, mixtureTag}, "未匹配到多拼广告: ");
            }
            return false;
        }
        // The sort price of the first registered target with a second price sets a ceiling; 0 if
        // none. The first unregistered target with a second price at or below it replaces
        // calculate. Example: a registered ad at 150 and an unregistered one at 120 with second
        // price 90 give calculate 90.
        int registeredSortPrice = 0;
        for (AdRenderItem ad : targets) {
            if (ad.getInfo().hasSecondPrice() && ApiManager.getPartnerRegistry().isRegistered(ad.getInfo().getAdvertiser())) {
                registeredSortPrice = ad.getInfo().getSortPrice();
                break;
            }
        }
        for (AdRenderItem ad : targets) {
            if (ad.getInfo().hasSecondPrice() && ad.getInfo().getSortPrice() <= registeredSortPrice && !ApiManager.getPartnerRegistry().isRegistered(ad.getInfo().getAdvertiser())) {
                calculate = ad.getInfo().getSecondPrice();
                break;
            }
        }
        // Order follows the list position, and every target gets the same status, hash, slot type
        // and reported value.
        for (int i = 0; i < targets.size(); i++) {
            AdRenderItem target = targets.get(i);
            target.setStatus(adStatus);
            target.setOrder(i);
            target.getInfo().getAdExtra().groupHash = groupHash;
            target.getInfo().getAdExtra().requestSlot = adType;
            reportAdShow(target, 15, calculate);
            if (AdSdk.config.enabled) {
                AdInfo info = target.getInfo();
                AdSlotConfig slotConfig = info.getRequestConfig().config.slotConfig;
                AdLog.debug(new String[]{mainTag, optimizeTag}, "插屏多拼取到广告: " + info.getAdvertiser()
                        + " 类型: " + info.getAdType()
                        + " 配置代码位: " + info.getConfigSlot()
                        + " 实际请求代码位: " + info.getRequestSlot()
                        + " 阶数: " + slotConfig.layer
                        + " 广告竞价价格: " + info.getBidPrice()
                        + " 广告价格权重: " + info.getWeight()
                        + " 广告排序价格: " + info.getSortPrice()
                        + " 广告保价: " + info.getInsurePrice()
                        + " 类型: " + info.getAdKind()
                        + " 广告尺寸: " + (target.isPortrait() ? "竖版" : "横版")
                        + " 广告请求类型：" + AdDisplayUtils.getRequestTypeName(slotConfig.requestType)
                        + " 广告展示样式：" + AdDisplayUtils.getDisplayStyleName(slotConfig.displayStyle, context)
                        + " 时间: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(info.getRequestTime()))
                );
            }
        }
        callback.onLoaded(targets);
        return true;
    }

    /**
     * Level precedence: a level-controlled config with configLevel > 0 wins. Next, a bidding ad
     * uses the config level for its sort price, falling back to the slot's defaultLevel when that
     * is 0 or less. A non-bidding ad uses defaultLevel. Every result passes through resolveLevel.
     */
    private int pickLevel(AdRenderItem item) {
        AdInfo info = item.getInfo();
        if (info.getRequestConfig().config.isLevelControlled() && info.getAdExtra().configLevel > 0) {
            return resolveLevel(info.getAdExtra().configLevel);
        }
        if (info.isBidding()) {
            int levelIndex = item.getInfo().getRequestConfig().config.getLevel(item.getInfo().getSortPrice());
            if (levelIndex <= 0) {
                levelIndex = item.getInfo().getRequestConfig().config.slotConfig.defaultLevel;
                return resolveLevel(levelIndex);
            }
            return resolveLevel(levelIndex);
        } else {
            int levelIndex = item.getInfo().getRequestConfig().config.slotConfig.defaultLevel;
            return resolveLevel(levelIndex);
        }
    }

    /**
     * Null for an empty list; used for the sorted 20:3 pool.
     */
    private AdRenderItem firstAd(List<AdRenderItem> entries) {
        return entries.size() > 0 ? entries.get(0) : null;
    }

    /**
     * Walks the sortAds order, with insert-only ads as the priority list. Only RenderAds take
     * part, and the first full-screen one ends the walk. A held ad is kept and replaced as the
     * loop goes on; a top-priority held ad wins at the end. With no winner, the first non-skipped
     * ad in the input order is returned, or null.
     */
    private AdRenderItem pickBestAd(List<AdRenderItem> pool) {
        AdRenderItem thirdPartyBannerAd = null;
        int order = 0;
        AdRenderItem optimalAd = null;
        for (AdRenderItem ad : pool) {
            ad.resetSort();
        }
        List<AdRenderItem> orderedPool = sortAds(pool, insertOnlyPool);
        int totalOrder = pool.size();
        for (AdRenderItem ad : orderedPool) {
            order++;
            if (!(ad instanceof RenderAd)) {
                continue;
            }
            // The order counter has already moved for this ad, so markOrder's last-position flag
            // still counts non-RenderAds.
            if (TouchUtils.isFullScreen(ad)) {
                break;
            }
            RenderAd renderAd = (RenderAd) ad;
            TouchUtils.markOrder(renderAd, thirdPartyBannerAd, 15, order == totalOrder, lastLayer);
            // The first RenderAd that is skipped and does not prefer full screen goes straight to
            // being held. After that, every RenderAd enters this block.
            if (thirdPartyBannerAd != null || !ad.isSkipped() || ad.isFullScreenPreferred()) {
                // Without touch style A or B, only a skipped ad that prefers full screen ends the
                // walk, and it is chosen only if top-priority. Other ads continue without becoming
                // held.
                if (!TouchManager.getInstance().isTouchStyleA() && !TouchManager.getInstance().isTouchStyleB()) {
                    if (!ad.isSkipped() || !ad.isFullScreenPreferred()) {
                        continue;
                    }
                    if (thirdPartyBannerAd != null) {
                        thirdPartyBannerAd.resetSort();
                    }
                    if (ad.isTopPriority()) {
                        optimalAd = ad;
                    }
                    break;
                }
                // With style A or B, a top-priority held ad or a preempting held ad stops the
                // walk. Non-skipped ads are passed over, and a skipped top-priority ad wins at
                // once; any other skipped ad becomes the held one.
                if (thirdPartyBannerAd != null && thirdPartyBannerAd.isTopPriority()) {
                    if (AdSdk.config.enabled) {
                        Log.d("CheckFullScreen", "已经找到优先执行的广告，中断循环");
                    }
                    optimalAd = thirdPartyBannerAd;
                    break;
                }
                if (shouldPreempt(thirdPartyBannerAd, ad, 15)) {
                    if (AdSdk.config.enabled) {
                        Log.d("CheckFullScreen", "已经找到优先执行的广告，中断循环");
                    }
                    break;
                }
                if (!ad.isSkipped()) {
                    continue;
                }
                if (ad.isTopPriority()) {
                    if (thirdPartyBannerAd != null) {
                        thirdPartyBannerAd.resetSort();
                    }
                    optimalAd = ad;
                    break;
                }
            }
            thirdPartyBannerAd = ad;
        }
        if (thirdPartyBannerAd != null && thirdPartyBannerAd.isTopPriority()) {
            optimalAd = thirdPartyBannerAd;
        }
        if (optimalAd == null) {
            for (AdRenderItem ad : pool) {
                if (!ad.isSkipped()) {
                    optimalAd = ad;
                    break;
                }
            }
        }
        return optimalAd;
    }

    /**
     * Sum of the inherited counts and the four local pools; passed as the pool size in every
     * report.
     */
    private int totalAdCount() {
        return getCommonCount()
                + getPriceCount()
                + banner203Pool.size()
                + splashCompatPool.size()
                + insertOnlyPool.size()
                + bannerOnlyPool.size();
    }

    /**
     * Filters run in this order: dynamic-fill filter, frequency limiter, request type, same-source
     * exposure cap. Example: requestType 0 is treated as 63 and kept; 12 is dropped.
     */
    private List<RewardResult> buildRequests(List<AdRequestConfig> configs, AdLoadRequest request) {
        List<RewardResult> results = new ArrayList<>();
        for (AdRequestConfig config : configs) {
            if (isFilteredRequest(config)) {
                Log.d("FailTimeController", "动态请求过滤，广告商: " + config.slotConfig.networkCp
                        + " 代码位: " + config.slotConfig.placeId);
                continue;
            }
            // 频控控制
            if (FrequencyLimiter.getInstance().isThrottled(config, request.adType)) {
                Log.d("FailTimeController", "广告进行频控，广告商: " + config.slotConfig.networkCp
                        + " 代码位: " + config.slotConfig.placeId);
                continue;
            }
            int requestAdType = config.slotConfig.requestType;
            if (requestAdType == 0) {
                requestAdType = 63;
            }
            if (requestAdType == 11
                    || requestAdType == 12
                    || requestAdType == 13
                    || requestAdType == 14
                    || requestAdType == 15
                    || requestAdType == 69) {
                continue;
            }
            if (isOverExposure(config)) {
                YYLog.logI(mainTag, "保价广告池中已经有此代码位的缓存的广告了，不发起此代码位的请求 cp: " + config.slotConfig.networkCp
                        + " 配置代码位: " + config.slotConfig.placeId);
            } else {
                results.add(buildRequest(config, request, requestAdType));
            }
        }
        return results;
    }

    /**
     * Same as buildRequests minus the dynamic-fill filter and the frequency limiter; throttled
     * adapters get this path.
     */
    private List<RewardResult> buildInsuredRequests(List<AdRequestConfig> configs, AdLoadRequest request) {
        List<RewardResult> results = new ArrayList<>();
        for (AdRequestConfig config : configs) {
            int requestAdType = config.slotConfig.requestType;
            if (requestAdType == 0) {
                requestAdType = 63;
            }
            if (requestAdType == 11
                    || requestAdType == 12
                    || requestAdType == 13
                    || requestAdType == 14
                    || requestAdType == 15
                    || requestAdType == 69) {
                continue;
            }
            if (isOverExposure(config)) {
                YYLog.logI(mainTag, "保价广告池中已经有此代码位的缓存的广告了，不发起此代码位的请求 cp: " + config.slotConfig.networkCp
                        + " 配置代码位: " + config.slotConfig.placeId);
            } else {
                results.add(buildRequest(config, request, requestAdType));
            }
        }
        return results;
    }

    /**
     * The adapter strategy is synced first, so the dynamic-fill flag matches the current config
     * before requests are built. configs must not be empty, which loadAd ensures.
     */
    private List<RewardResult> buildRequestsWithFallback(List<AdRequestConfig> configs, AdLoadRequest request) {
        syncStrategy();
        int adLevel = request.adType;
        List<RewardResult> result = buildRequests(configs, request);
        // For a bidding first config that is not a retry, configs from
        // getSlotConfigs(request.adType) are built and appended. The loop fetches again while a
        // non-empty config list yields no request.
        if (configs.get(0).isBidding() && !request.isRetry()) {
            boolean fallbackLoaded = false;
            // 直到取到可请求的下一层配置或没有更多配置为止
            while (!fallbackLoaded) {
                List<AdRequestConfig> fallbackConfigs = getSlotConfigs(adLevel);
                if (fallbackConfigs.size() > 0) {
                    List<RewardResult> fallbackResult = buildRequests(fallbackConfigs, request);
                    if (fallbackResult.size() <= 0) {
                        continue;
                    }
                    result.addAll(fallbackResult);
                }
                fallbackLoaded = true;
            }
        }
        // A retry whose first config is not bidding sends nothing, so loadAd reports onNoAds.
        if (request.isRetry() && !configs.get(0).isBidding()) {
            result.clear();
        }
        return result;
    }

    /**
     * With touch enabled and touch sort on, a copy of the source is sorted by comparePriority.
     * With touch enabled and sort off, the source list itself is returned. With touch disabled, a
     * new list of bidding, insured and priority ads is sorted by comparePrice, and bidding ads
     * first get a touch rank unless the touch mode is 6.
     */
    private List<AdRenderItem> sortAds(List<AdRenderItem> source, List<AdRenderItem> priorityAds) {
        List<AdRenderItem> list;
        if (TouchManager.getInstance().isTouchEnabled()) {
            if (TouchManager.getInstance().isTouchSort()) {
                list = new ArrayList<>(source);
                Collections.sort(list, (left, right) -> comparePriority(left, right));
            } else {
                list = source;
            }
        } else {
            list = new ArrayList<>();
            if (TouchManager.getInstance().getTouchMode() == 6) {
                list.addAll(priceAds);
            } else {
                for (AdRenderItem item : priceAds) {
                    item.getInfo().setPriceRank(TouchManager.getInstance().getTouchRank(item));
                    list.add(item);
                }
            }
            list.addAll(insuredAds);
            list.addAll(priorityAds);
            Collections.sort(list, (left, right) -> comparePrice(left, right));

            if (AdSdk.config.enabled) {
                for (AdRenderItem item : list) {
                    AdInfo info = item.getInfo();
                    AdSlotConfig slotConfig = info.getRequestConfig().config.slotConfig;
                    Log.i(mainTag, "预留前广告列表 "
                            + "缓存池广告: " + info.getAdvertiser()
                            + " 类型: " + info.getAdType()
                            + " 代码位: " + slotConfig.placeId
                            + " 阶数: " + slotConfig.layer
                            + " 广告竞价价格: " + info.getBidPrice()
                            + " 广告价格权重: " + info.getWeight()
                            + " 广告排序价格: " + info.getSortPrice()
                            + " 广告保价: " + info.getInsurePrice()
                            + " 广告均价: " + info.getAveragePrice()
                            + " 广告尺寸: " + (item.isPortrait() ? "竖版" : "横版")
                            + " 广告请求类型：" + AdDisplayUtils.getRequestTypeName(slotConfig.requestType)
                            + " 广告展示样式：" + AdDisplayUtils.getDisplayStyleName(slotConfig.displayStyle, context)
                            + " 时间: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                            .format(new Date(info.getRequestTime()))
                    );
                }
            }
        }
        return list;
    }

    /**
     * The same-source cap applies only to non-bidding configs and only when sameSourceLimit is
     * positive. Insert-only and banner-only CPs count valid ads with the same config slot in their
     * own pool. Other CPs count insured ads, and only once the shared pool has reached
     * minPoolSize. Example: limit 2 with two valid insured ads on that placeId gives true.
     */
    private boolean isOverExposure(AdRequestConfig config) {
        // 竞价广告不受此限制
        if (config.isBidding()) return false;
        if (adConfig.adConfig.sameSourceLimit <= 0) return false;
        String placeId = config.slotConfig.placeId;
        int count = 0;
        if (FrequencyLimiter.getInstance().isInsertOnlyCp(config.slotConfig.frequencyKey)) {
            for (AdRenderItem ad : insertOnlyPool) {
                if (TextUtils.equals(placeId, ad.getInfo().getConfigSlot())) {
                    if (ad.isValid()) {
                        count++;
                    }
                }
            }
            return count >= adConfig.adConfig.sameSourceLimit;
        } else if (FrequencyLimiter.getInstance().isBannerOnlyCp(config.slotConfig.frequencyKey)) {
            for (AdRenderItem ad : bannerOnlyPool) {
                if (TextUtils.equals(placeId, ad.getInfo().getConfigSlot())) {
                    if (ad.isValid()) {
                        count++;
                    }
                }
            }
            return count >= adConfig.adConfig.sameSourceLimit;
        }
        // 共用广告数量不满足时，不过滤
        if (getSharedCount() < minPoolSize) return false;
        for (AdRenderItem ad : insuredAds) {
            if (TextUtils.equals(placeId, ad.getInfo().getConfigSlot())) {
                if (ad.isValid()) {
                    count++;
                }
            }
        }
        return count >= adConfig.adConfig.sameSourceLimit;
    }

    /**
     * True only when a held ad exists, touch sort is on, the held ad's CP is special and allowed
     * to touch, and the new ad's CP is not special. The held ad is cast to RenderAd, and callers
     * pass only RenderAds. For interstitials of touch type 2, the held ad also gets render type 2.
     */
    private boolean shouldPreempt(AdRenderItem best, AdRenderItem item, int adType) {
        if (best == null) return false;
        if (!TouchManager.getInstance().isTouchSort()) return false;
        if (TouchRegistry.getInstance().isSpecialCp(best.getInfo().getNetworkCp())
                && TouchManager.getInstance().isTouchAllowed((RenderAd) best)
                && !TouchRegistry.getInstance().isSpecialCp(item.getInfo().getNetworkCp())) {
            if (TouchUtils.getTouchType(best) == 2 && adType == 15) {
                if (AdSdk.config.enabled) {
                    YYLog.logD("CheckFullScreen", "旧广告满足广点通、头条、百度优先执行，新广告不满足，旧广告设置满上执行");
                }
                best.setRenderType(2);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Exceptions from destroy are printed and swallowed, so a failing ad cannot break the
     * main-thread task.
     */
    private static void destroyAd(AdCallbackData ad) {
        try {
            ad.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Higher priority first, then higher sort price, then earlier request time. Example: equal
     * priority with prices 100 and 80 puts the 100 ad first. Every comparison is also tracked by
     * sortCounter.
     */
    private int comparePriority(AdRenderItem left, AdRenderItem right) {
        sortCounter.track(left);
        sortCounter.track(right);
        int priorityLhs = left.getInfo().getPriority();
        int priorityRhs = right.getInfo().getPriority();
        if (priorityLhs != priorityRhs) {
            return priorityRhs - priorityLhs;
        }
        int diff = right.getInfo().getSortPrice() - left.getInfo().getSortPrice();
        return diff == 0 ? Long.compare(left.getInfo().getRequestTime(), right.getInfo().getRequestTime()) : diff;
    }

    /**
     * Priority decides first. Price is compared only in touch modes 4 and 5, where a bidding ad
     * with a positive average price is ranked by that average. Example: a right ad bidding at 80
     * with average 100 beats a left ad at 90. In other modes ties fall to request time.
     */
    private int comparePrice(AdRenderItem left, AdRenderItem right) {
        sortCounter.track(left);
        sortCounter.track(right);
        int leftPriority = left.getInfo().getPriority();
        int rightPriority = right.getInfo().getPriority();
        // 先按优先级从高到低排序
        if (leftPriority != rightPriority) {
            return rightPriority - leftPriority;
        }
        int diff = 0;
        if (TouchManager.getInstance().getTouchMode() == 4
                || TouchManager.getInstance().getTouchMode() == 5) {
            int rightPrice = right.getInfo().getSortPrice();
            if (right.getInfo().isBidding()) {
                int average = right.getInfo().getAveragePrice();
                if (average > 0) {
                    rightPrice = average;
                }
            }

            int leftPrice = left.getInfo().getSortPrice();
            if (left.getInfo().isBidding()) {
                int average = left.getInfo().getAveragePrice();
                if (average > 0) {
                    leftPrice = average;
                }
            }
            diff = rightPrice - leftPrice;
        }
        // 价格相同时按请求时间排序
        return diff == 0 ? Long.compare(left.getInfo().getRequestTime(), right.getInfo().getRequestTime()) : diff;
    }

    /**
     * Requests are handled one after another, by result type 10, 16 or any other. When preloading
     * is on this runs on the background task.
     */
    private void dispatchRequests(List<RewardResult> items) {
        for (RewardResult item : items) {
            if (item.type == 10) {
                handleRewardResult(item);
            } else if (item.type == 16) {
                handleSpecialResult(item);
            } else {
                handleNormalResult(item);
            }
        }
    }

    /**
     * Returns at once when debug logging is off, so callers can call it freely.
     */
    private void logPoolStatus() {
        if (!AdSdk.config.enabled) return;
        Log.v(mainTag, "缓存池 广告数量: " + totalAdCount() + " 竞价池子数量: " + getPriceCount()
                + " 共用数量: " + getCommonCount()
                + " 20:3Banner数量: " + banner203Pool.size()
                + " 开屏兼容插屏数量: " + splashCompatPool.size()
                + " 仅插屏可用数量: " + insertOnlyPool.size()
                + " 仅Banner可用数量: " + bannerOnlyPool.size());
        logRequestStats(mainTag);
        logPoolStats(mainTag);
        for (AdRenderItem adRender : banner203Pool) {
            AdInfo info = adRender.getInfo();
            AdSlotConfig slotConfig = info.getRequestConfig().config.slotConfig;
            Log.i(mainTag, "Banner20:3 缓存池广告: " + info.getAdvertiser()
                    + " 类型: " + info.getAdType()
                    + " 配置代码位: " + info.getConfigSlot()
                    + " 实际请求代码位: " + info.getRequestSlot()
                    + " 阶数: " + slotConfig.layer
                    + " 广告竞价价格: " + info.getBidPrice()
                    + " 广告价格权重: " + info.getWeight()
                    + " 广告排序价格: " + info.getSortPrice()
                    + " 广告保价: " + info.getInsurePrice()
                    + " 广告尺寸: " + (adRender.isPortrait() ? "竖版" : "横版")
                    + " 广告请求类型：" + AdDisplayUtils.getRequestTypeName(slotConfig.requestType)
                    + " 广告展示样式：" + AdDisplayUtils.getDisplayStyleName(slotConfig.displayStyle, context)
                    + " 时间: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                    .format(new Date(info.getRequestTime())));
        }
        for (AdRenderItem adRender : splashCompatPool) {
            AdInfo info = adRender.getInfo();
            AdSlotConfig slotConfig = info.getRequestConfig().config.slotConfig;
            Log.i(mainTag, "插屏兼容开屏 缓存池广告: " + info.getAdvertiser()
                    + " 类型: " + info.getAdType()
                    + " 配置代码位: " + info.getConfigSlot()
                    + " 实际请求代码位: " + info.getRequestSlot()
                    + " 阶数: " + slotConfig.layer
                    + " 广告竞价价格: " + info.getBidPrice()
                    + " 广告价格权重: " + info.getWeight()
                    + " 广告排序价格: " + info.getSortPrice()
                    + " 广告保价: " + info.getInsurePrice()
                    + " 广告尺寸: " + (adRender.isPortrait() ? "竖版" : "横版")
                    + " 广告请求类型：" + AdDisplayUtils.getRequestTypeName(slotConfig.requestType)
                    + " 广告展示样式：" + AdDisplayUtils.getDisplayStyleName(slotConfig.displayStyle, context)
                    + " 时间: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                    .format(new Date(info.getRequestTime())));
        }
        for (AdRenderItem adRender : insertOnlyPool) {
            AdInfo info = adRender.getInfo();
            AdSlotConfig slotConfig = info.getRequestConfig().config.slotConfig;
            Log.i(mainTag, "仅插屏可用广告 缓存池广告: " + info.getAdvertiser()
                    + " networkCp: " + info.getNetworkCp() + "[" + info.getNetworkCpNumber() + "]"
                    + " 类型: " + info.getAdType()
                    + " 配置代码位: " + info.getConfigSlot()
                    + " 实际请求代码位: " + info.getRequestSlot()
                    + " 阶数: " + slotConfig.layer
                    + " 广告竞价价格: " + info.getBidPrice()
                    + " 广告价格权重: " + info.getWeight()
                    + " 广告排序价格: " + info.getSortPrice()
                    + " 广告保价: " + info.getInsurePrice()
                    + " 广告尺寸: " + (adRender.isPortrait() ? "竖版" : "横版")
                    + " 广告请求类型：" + AdDisplayUtils.getRequestTypeName(slotConfig.requestType)
                    + " 广告展示样式：" + AdDisplayUtils.getDisplayStyleName(slotConfig.displayStyle, context)
                    + " 时间: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                    .format(new Date(info.getRequestTime())));
        }
        for (AdRenderItem item : bannerOnlyPool) {
            AdInfo info = item.getInfo();
            AdSlotConfig slotConfig = info.getRequestConfig().config.slotConfig;
            Log.i(mainTag, "仅Banner可用广告 缓存池广告: " + info.getAdvertiser()
                    + " networkCp: " + info.getNetworkCp() + "[" + info.getNetworkCpNumber() + "]"
                    + " 类型: " + info.getAdType()
                    + " 配置代码位: " + info.getConfigSlot()
                    + " 实际请求代码位: " + info.getRequestSlot()
                    + " 阶数: " + slotConfig.layer
                    + " 广告竞价价格: " + info.getBidPrice()
                    + " 广告价格权重: " + info.getWeight()
                    + " 广告排序价格: " + info.getSortPrice()
                    + " 广告保价: " + info.getInsurePrice()
                    + " 广告尺寸: " + (item.isPortrait() ? "竖版" : "横版")
                    + " 广告请求类型：" + AdDisplayUtils.getRequestTypeName(slotConfig.requestType)
                    + " 广告展示样式：" + AdDisplayUtils.getDisplayStyleName(slotConfig.displayStyle, context)
                    + " 时间: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                    .format(new Date(info.getRequestTime())));
        }
    }

    /**
     * Despite its name, this takes the ad out of the pools. Each local remover acts only when the
     * ad's poolType matches its pool (3, 4, 5 or 6, set by the add methods), so an ad leaves only
     * the pool it was tagged for. A null ad is ignored.
     */
    private void addPoolAd(AdRenderItem item) {
        if (item == null) {
            return;
        }
        removeFromPricePool(item);
        removeFromInsuredPool(item);
        removeFromSplashPool(item);
        removeFromInsertOnly(item);
        removeFromBannerOnly(item);
        removeFromBannerPool(item);
    }

    private void removeFromBannerPool(AdRenderItem item) {
        int type = item.getInfo().getAdExtra().poolType;
        if (type != 4) {
            return;
        }
        synchronized (banner203Pool) {
            banner203Pool.remove(item);
        }
    }

    /**
     * Runs only when the total exceeds maxPoolSize. Example: max 10, min 4, 6 shared and 8 special
     * ads. The first 4 shared after sortByPrice are kept, and the other 2 join the 8 special ads.
     * From index 10−4=6 of that sorted list, 4 ads are removed, leaving 10.
     */
    private void trimPool() {
        if (totalAdCount() <= maxPoolSize) {
            return;
        }
        int keepCount = minPoolSize;
        if (getSharedCount() < minPoolSize) {
            keepCount = getSharedCount();
        }
        // 竞价与保价广告
        List<AdRenderItem> keep = new ArrayList<>();
        keep.addAll(insuredAds);
        keep.addAll(priceAds);
        sortByPrice(keep);
        List<AdRenderItem> removeSource = new ArrayList<>();
        for (int i = minPoolSize; i < keep.size(); i++) {
            removeSource.add(keep.get(i));
        }
        removeSource.addAll(banner203Pool);
        removeSource.addAll(splashCompatPool);
        removeSource.addAll(insertOnlyPool);
        removeSource.addAll(bannerOnlyPool);
        sortByPrice(removeSource);
        // 需要移除的广告
        List<AdRenderItem> removed = new ArrayList<>();
        for (int i = maxPoolSize - keepCount; i < removeSource.size(); i++) {
            removed.add(removeSource.get(i));
        }
        if (AdSdk.config.enabled) {
            Log.d(mainTag, "移除多余广告之前，广告池广告数量: " + totalAdCount()
                    + " 下限: " + minPoolSize
                    + " 上限: " + maxPoolSize
                    + " 公共广告池: " + getCommonCount()
                    + " 竞价广告池: " + getPriceCount()
                    + " 插屏兼容开屏广告池: " + splashCompatPool.size()
                    + " Banner20:3广告池: " + banner203Pool.size()
                    + " 仅插屏可用广告池: " + insertOnlyPool.size()
                    + " 仅Banner可用广告池: " + bannerOnlyPool.size());
        }
        // The loss reference is whichever has the higher sort price: the first kept ad or the
        // first removal candidate; ties go to the candidate. Removed bidding ads get their loss
        // result against it, with code 4.
        AdRenderItem currentAd = keep.size() > 0 ? keep.get(0) : null;
        AdRenderItem firstAd = removeSource.size() > 0 ? removeSource.get(0) : null;
        if (firstAd != null && (currentAd == null || currentAd.getInfo().getSortPrice() <= firstAd.getInfo().getSortPrice())) {
            currentAd = firstAd;
        }
        // 移除超出上限的广告
        for (AdRenderItem item : removed) {
            AdRenderItem target = null;
            int target2ndPrice = 0;
            if (item.getInfo().isBidding()) {
                int price = 0;
                String cp = "";
                if (currentAd != null) {
                    price = currentAd.getInfo().getSortPrice();
                    cp = currentAd.getInfo().getAdvertiser();
                }
                PriceResult result = AdControlManager.computeBid(item.getInfo().getSecondPrice(), item.getInfo().getAdvertiser(), price, cp, item.getInfo().isBidding());
                item.applyBidResult(result.price, 4, result.detail, result);
                target2ndPrice = result.reportPrice;
                target = currentAd;
            }
            // Each trimmed ad leaves its pool and is reported as event 5 with the pool size after
            // removal.
            addPoolAd(item);
            reportAdEvent(item, 5, item.getInfo().getCacheKey(), totalAdCount(), "", target, target2ndPrice);
        }
        logPoolStatus();
        if (AdSdk.config.enabled) {
            Log.d(mainTag, "移除多余广告之后: ");
        }
    }

    /**
     * Gathers every pool, sorts it by priority and asks pickBest for one reference ad. Every pool,
     * inherited or local, is then refreshed against that same ad; each local pool is refreshed
     * under its own lock.
     */
    private void rebuildPools() {
        List<AdRenderItem> pool = new ArrayList<>();
        pool.addAll(banner203Pool);
        pool.addAll(splashCompatPool);
        pool.addAll(priceAds);
        pool.addAll(insuredAds);
        pool.addAll(insertOnlyPool);
        pool.addAll(bannerOnlyPool);
        sortByPriority(pool);
        AdRenderItem nextAd = pickBest(pool);
        synchronized (banner203Pool) {
            keepAfter(banner203Pool, nextAd);
        }
        synchronized (splashCompatPool) {
            keepAfter(splashCompatPool, nextAd);
        }
        refreshCommon(nextAd);
        refreshPrice(nextAd);
        synchronized (insertOnlyPool) {
            keepAfter(insertOnlyPool, nextAd);
        }
        synchronized (bannerOnlyPool) {
            keepAfter(bannerOnlyPool, nextAd);
        }
    }

    private void removeFromBannerOnly(AdRenderItem item) {
        int i = item.getInfo().getAdExtra().poolType;
        if (i != 6) {
            return;
        }
        synchronized (bannerOnlyPool) {
            bannerOnlyPool.remove(item);
        }
    }

    private void removeFromInsertOnly(AdRenderItem item) {
        int i = item.getInfo().getAdExtra().poolType;
        if (i != 5) {
            return;
        }
        synchronized (insertOnlyPool) {
            insertOnlyPool.remove(item);
        }
    }

    private void removeFromSplashPool(AdRenderItem item) {
        int i = item.getInfo().getAdExtra().poolType;
        if (i != 3) {
            return;
        }
        synchronized (splashCompatPool) {
            splashCompatPool.remove(item);
        }
    }

    /**
     * The adapter is read once into a local. The strategy is enabled only when a config exists
     * with dynamicFillEnabled.
     */
    private void syncStrategy() {
        AdAdapter currentAdapter = adapter;
        if (currentAdapter == null) {
            return;
        }
        RequestStrategy strategy = currentAdapter.strategy;
        strategy.setEnabled(adConfig != null && adConfig.adConfig.dynamicFillEnabled);
    }

    /**
     * Failure is true from onRequestError and false from onAdsLoaded.
     */
    private void reportRequestResult(AdRequestConfig config, boolean failed) {
        AdFilterController.recordResult(config, failed);
    }

    /**
     * The only place returnedAdCount grows, so only non-bidding ads that fit no special pool count
     * as a layer's return.
     */
    private void addToCommonPool(AdRenderItem item) {
        addCommonAd(item);
        returnedAdCount++;
        if (AdSdk.config.enabled) {
            AdInfo info = item.getInfo();
            Log.d(mainTag, "addAd 添加缓存广告到公共广告池 cp: " + info.getAdvertiser()
                    + " networkCp: " + info.getNetworkCp() + "[" + info.getNetworkCpNumber() + "]"
                    + " 配置代码位: " + info.getConfigSlot()
                    + " 实际请求代码位: " + info.getRequestSlot()
                    + " 广告类型type: " + info.getAdType()
                    + " 广告竞价价格: " + info.getBidPrice()
                    + " 广告价格权重: " + info.getWeight()
                    + " 广告排序价格: " + info.getSortPrice()
                    + " 广告保价: " + info.getInsurePrice());
        }
        reportAdEvent(item, 1, "", totalAdCount(), "", null, 0);
    }

    /**
     * Only ads of type 65 enter the 20:3 pool. The poolType tag 4 is set inside the lock together
     * with the add.
     */
    private boolean addToBannerPool(AdRenderItem adItem) {
        AdInfo info = adItem.getInfo();
        int type = info.getAdType();
        if (type != 65) {
            return false;
        }

        synchronized (banner203Pool) {
            adItem.getInfo().getAdExtra().poolType = 4;
            banner203Pool.add(adItem);
        }
        reportAdEvent(adItem, 1, "", totalAdCount(), "", null, 0);
        if (AdSdk.config.enabled) {
            Log.d(mainTag, "addAd 添加缓存广告到20:3广告池 cp: " + info.getAdvertiser()
                    + " 配置代码位: " + info.getConfigSlot()
                    + " 实际请求代码位: " + info.getRequestSlot()
                    + " 广告类型type: " + info.getAdType()
                    + " 广告竞价价格: " + info.getBidPrice()
                    + " 广告价格权重: " + info.getWeight()
                    + " 广告排序价格: " + info.getSortPrice()
                    + " 广告保价: " + info.getInsurePrice());
        }
        return true;
    }

    private void addToPricePool(AdRenderItem adItem) {
        if (AdSdk.config.enabled) {
            AdInfo info = adItem.getInfo();
            Log.d(mainTag, "广告价格大于等于保价，放入池子中 cp: " + info.getAdvertiser()
                    + " networkCp: " + info.getNetworkCp() + "[" + info.getNetworkCpNumber() + "]"
                    + " 配置代码位: " + info.getConfigSlot()
                    + " 实际请求代码位: " + info.getRequestSlot()
                    + " 广告类型type: " + info.getAdType()
                    + " 池子大小：" + getPriceCount()
                    + " 广告竞价价格: " + info.getBidPrice()
                    + " 广告价格权重: " + info.getWeight()
                    + " 广告排序价格: " + info.getSortPrice()
                    + " 广告保价: " + info.getInsurePrice());
        }
        addPriceAd(adItem);
        reportAdEvent(adItem, 1, "", totalAdCount(), "", null, 0);
    }

    /**
     * A frequency key of 0 never enters these pools. Insert-only is checked before banner-only, so
     * a key in both sets goes to the insert-only pool.
     */
    private boolean addToInsertBannerPool(AdRenderItem adItem) {
        if (adItem.getInfo().getFrequencyKey() == 0) {
            return false;
        }
        AdInfo info = adItem.getInfo();
        if (FrequencyLimiter.getInstance().isInsertOnlyCp(info.getFrequencyKey())) {
            if (AdSdk.config.enabled) {
                Log.d(mainTag, "广告放入仅插屏可用池子中 cp: " + info.getAdvertiser()
                        + " networkCp: " + info.getNetworkCp() + "[" + info.getNetworkCpNumber() + "]"
                        + " 配置代码位: " + info.getConfigSlot()
                        + " 实际请求代码位: " + info.getRequestSlot()
                        + " 广告类型type: " + info.getAdType()
                        + " 池子大小：" + getPriceCount()
                        + " 广告竞价价格: " + info.getBidPrice()
                        + " 广告价格权重: " + info.getWeight()
                        + " 广告排序价格: " + info.getSortPrice()
                        + " 广告保价: " + info.getInsurePrice());
            }
            synchronized (insertOnlyPool) {
                adItem.getInfo().getAdExtra().poolType = 5;
                insertOnlyPool.add(adItem);
            }
        } else if (FrequencyLimiter.getInstance().isBannerOnlyCp(info.getFrequencyKey())) {
            if (AdSdk.config.enabled) {
                Log.d(mainTag, "广告放入仅Banner可用池子中 cp: " + info.getAdvertiser()
                        + " networkCp: " + info.getNetworkCp() + "[" + info.getNetworkCpNumber() + "]"
                        + " 配置代码位: " + info.getConfigSlot()
                        + " 实际请求代码位: " + info.getRequestSlot()
                        + " 广告类型type: " + info.getAdType()
                        + " 池子大小：" + getPriceCount()
                        + " 广告竞价价格: " + info.getBidPrice()
                        + " 广告价格权重: " + info.getWeight()
                        + " 广告排序价格: " + info.getSortPrice()
                        + " 广告保价: " + info.getInsurePrice());
            }
            synchronized (bannerOnlyPool) {
                adItem.getInfo().getAdExtra().poolType = 6;
                bannerOnlyPool.add(adItem);
            }
        } else {
            return false;
        }
        reportAdEvent(adItem, 1, "", totalAdCount(), "", null, 0);
        return true;
    }

    /**
     * Only SplashAdResponse instances enter this pool, tagged with poolType 3.
     */
    private boolean addToSplashPool(AdRenderItem adItem) {
        if (adItem instanceof SplashAdResponse) {
            synchronized (splashCompatPool) {
                adItem.getInfo().getAdExtra().poolType = 3;
                splashCompatPool.add(adItem);
            }
            reportAdEvent(adItem, 1, "", totalAdCount(), "", null, 0);
            if (AdSdk.config.enabled) {
                AdInfo info = adItem.getInfo();
                Log.d(mainTag, "addAd 添加缓存广告到插屏兼容开屏广告池 cp: " + info.getAdvertiser()
                        + " 配置代码位: " + info.getConfigSlot()
                        + " 实际请求代码位: " + info.getRequestSlot()
                        + " 广告类型type: " + info.getAdType()
                        + " 广告竞价价格: " + info.getBidPrice()
                        + " 广告价格权重: " + info.getWeight()
                        + " 广告排序价格: " + info.getSortPrice()
                        + " 广告保价: " + info.getInsurePrice());
            }
            return true;
        }
        return false;
    }

    /**
     * A null ad is ignored. For event types that MainThreadPolicy selects, the ad is destroyed on
     * the main dispatcher before the tracking check, so destruction happens even when tracking is
     * off. Tracking is skipped only when a config exists with dynamic fill off; with no config it
     * still runs.
     */
    private void reportAdEvent(AdCallbackData adItem, int reportType, String costCacheData, int totalSize, String report, AdCallbackData target, int calculate) {
        // 上报广告的大小以及广告价格
        if (adItem == null) return;
        if (MainThreadPolicy.isMainThreadEvent(reportType)) {
            com.lrz.coroutine.handler.Coroutine.execute(Dispatcher.MAIN, () -> destroyAd(adItem));
        }
        if (adConfig != null && !adConfig.adConfig.dynamicFillEnabled) {
            return;
        }
        AdReporter.track(adItem,
                String.valueOf(reportType),
                costCacheData, String.valueOf(maxPoolSize),
                String.valueOf(totalSize),
                report, String.valueOf(minPoolSize), target, calculate);
    }

    /**
     * Finds the first ad, in priority order, whose second price is below the shown ad's own and
     * above the given floor. Example: own 100, floor 30, pool prices 120, 90, 60 pick 90. The
     * limit is then set. When the result is 0 or less, the stored second price falls back to the
     * bid price.
     */
    private void adjustPrice(AdRenderItem item, int secondPrice) {
        int sortPriceRank = item.getInfo().getSecondPrice();
        logPoolStatus();
        List<AdRenderItem> pool = new ArrayList<>();
        pool.addAll(insuredAds);
        pool.addAll(banner203Pool);
        pool.addAll(priceAds);
        pool.addAll(splashCompatPool);
        pool.addAll(insertOnlyPool);
        pool.addAll(bannerOnlyPool);
        sortByPriority(pool);
        for (AdRenderItem adItem : pool) {
            if (adItem.getInfo().getSecondPrice() < sortPriceRank) {
                if (adItem.getInfo().getSecondPrice() > secondPrice) {
                    secondPrice = adItem.getInfo().getSecondPrice();
                    break;
                }
            }
        }
        item.setPriceLimit(secondPrice);
        if (secondPrice <= 0) {
            item.getInfo().getAdExtra().secondPrice = item.getInfo().getBidPrice();
        } else {
            item.getInfo().getAdExtra().secondPrice = secondPrice;
        }
        int displayRank = item.getInfo().getRank();
        item.getInfo().setDisplayRank(displayRank);
    }

    /**
     * Bidding ads with a second price and a registered advertiser get their price limit from
     * adjustPrice, with adjustedValue as the floor. Other bidding ads are limited to their bid
     * price, and non-bidding ads are not priced. Every show is reported as event 2 with the slot
     * type.
     */
    private void reportAdShow(AdRenderItem item, int adType, int adjustedValue) {
        if (item.getInfo().isBidding()) {
            if (item.getInfo().hasSecondPrice() && ApiManager.getPartnerRegistry().isRegistered(item.getInfo().getAdvertiser())) {
                adjustPrice(item, adjustedValue);
            } else {
                item.setPriceLimit(item.getInfo().getBidPrice());
            }
        }
        reportAdEvent(item, 2, "", totalAdCount(), String.valueOf(adType), null, 0);
    }

    /**
     * Every request is built with priority 0 and layer 1, and its id is registered before the
     * request is dispatched.
     */
    private RewardResult buildRequest(AdRequestConfig config, AdLoadRequest request, int adType) {
        RewardResult result = createRequestBuilder(config, request, adType, 690, 338)
                .setPriority(0)
                .setLayer(1)
                .build();
        registerRequest(result.requestId);
        if (AdSdk.config.enabled) {
            Log.i(mainTag, (result.config.isBidding() ? "竞价广告 " : "保价广告 ")
                    + " 缓存池开始请求广告 cp: " + result.config.slotConfig.networkCp
                    + " placeId: " + result.config.slotConfig.placeId
                    + " 阶数: " + result.config.slotConfig.layer
                    + " 广告请求类型："
                    + AdDisplayUtils.getRequestTypeName(result.config.slotConfig.requestType)
                    + " 广告展示样式："
                    + AdDisplayUtils.getDisplayStyleName(result.config.slotConfig.displayStyle, context)
                    + " 位置: " + result.config.slotConfig.position
                    + " 请求数量：" + result.config.slotConfig.requestCount
                    + " slot.requestAdType："
                    + result.type
                    + " 需要广告的广告位："
                    + result.adLevel
                    + " 是否是翻页加速请求广告："
                    + (result.adLevel == 665)
                    + " 请求模式：" + getRequestMode()
            );
        }
        return result;
    }

    /**
     * For each ad: a RenderAd hit by block words is reported (event 9) and dropped. A bidding ad
     * below its insured price is reported below floor, priced against its own insured price with
     * code 0, reported (event 7) and dropped. Example: bid 80 with insured 100 is dropped. Every
     * remaining ad goes to the adapter and then into exactly one pool.
     */
    public void filterAds(List<AdRenderItem> list) {
        for (AdRenderItem adRender : list) {
            if (adRender instanceof RenderAd) {
                BlockWordConfig blockWordConfig = AdSdk.getBlockWordConfig();
                RenderAd renderAd = (RenderAd) adRender;
                if (AdUtils.isBlocked(blockWordConfig, renderAd)) {
                    if (AdSdk.config.enabled) {
                        AdInfo info = adRender.getInfo();
                        String appName = renderAd.getAppInfo() != null ? renderAd.getAppInfo().appName : "";
                        Log.d(mainTag, "广告因屏蔽词被过滤掉，不放入池子中 cp: " + adRender.getInfo().getAdvertiser()
                                + " 配置代码位: " + info.getConfigSlot()
                                + " 实际请求代码位: " + info.getRequestSlot()
                                + " 广告类型type: " + info.getAdType()
                                + " 广告竞价价格: " + info.getBidPrice()
                                + " 广告价格权重: " + info.getWeight()
                                + " 广告排序价格: " + info.getSortPrice()
                                + " 广告保价: " + info.getInsurePrice()
                                + " 广告标题: " + renderAd.getTitle()
                                + " 广告描述: " + renderAd.getDescription()
                                + " 应用名称: " + appName);
                    }
                    reportAdEvent(adRender, 9, adRender.getInfo().getCacheKey(), totalAdCount(), "", null, 0);
                    continue;
                }
            }
            AdInfo info = adRender.getInfo();
            if (info.isBidding()) {
                if (info.getBidPrice() < info.getInsurePrice()) {
                    if (AdSdk.config.enabled) {
                        Log.d(mainTag, "广告价格小于保价，不放入池子中 cp: " + info.getAdvertiser()
                                + " networkCp: " + info.getNetworkCp() + "[" + info.getNetworkCpNumber() + "]"
                                + " 配置代码位: " + info.getConfigSlot()
                                + " 实际请求代码位: " + info.getRequestSlot()
                                + " 广告类型type: " + info.getAdType()
                                + " 广告竞价价格: " + info.getBidPrice()
                                + " 广告价格权重: " + info.getWeight()
                                + " 广告排序价格: " + info.getSortPrice()
                                + " 广告保价: " + info.getInsurePrice());
                    }
                    AdRequestController.reportBelowFloor(adRender, info.getRequestConfig().adLevel);
                    String advertiser = adRender.getInfo().getAdvertiser();
                    PriceResult result = AdControlManager.computeBid(adRender.getInfo().getBidPrice(), advertiser, adRender.getInfo().getInsurePrice(), advertiser, adRender.getInfo().isBidding());
                    adRender.applyBidResult(result.price, 0, result.detail, result);
                    reportAdEvent(adRender, 7, adRender.getInfo().getCacheKey(), totalAdCount(), "", adRender, result.reportPrice);
                    continue;
                }
                AdRequestController.reportAboveFloor(adRender, info.getRequestConfig().adLevel);
            }
            if (adapter != null) {
                adapter.onAdReceived(adRender);
            }
            // Short-circuit order: insert/banner-only first, then 20:3, then splash-compatible. An
            // ad that fits several enters only the first; bidding ads that fit none go to the
            // price pool, and the rest go to the common pool.
            if (addToInsertBannerPool(adRender) || addToBannerPool(adRender) || addToSplashPool(adRender)) {
                continue;
            }
            if (adRender.getInfo().isBidding()) {
                addToPricePool(adRender);
                continue;
            }
            addToCommonPool(adRender);
        }
    }
}
