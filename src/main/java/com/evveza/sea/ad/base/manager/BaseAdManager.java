package com.evveza.sea.ad.base.manager;

import android.content.Context;
import android.util.Log;

import com.evveza.common.YYHandler;
import com.evveza.sea.ad.AdSdk;
import com.evveza.sea.ad.base.config.AdPoolConfig;
import com.evveza.sea.ad.base.config.AdSlotConfig;
import com.evveza.sea.ad.base.handle.AdLoadRequest;
import com.evveza.sea.ad.base.manager.adapter.AdAdapter;
import com.evveza.sea.ad.base.response.base.render.AdRenderItem;
import com.evveza.sea.ad.base.response.template.TemplateAd;
import com.evveza.sea.ad.base.response.template.TemplateResponse;
import com.evveza.sea.ad.partner.base.AdPartner;
import com.evveza.sea.ad.partner.base.ApiTemplateAd;
import com.evveza.sea.ad.bean.read.AdRequestConfig;
import com.evveza.sea.ad.touch.TouchManager;
import com.evveza.sea.api.ApiManager;
import com.evveza.sea.api.control.ControlConfig;
import com.evveza.sea.api.response.basics.base.ApiBaseResponse;
import com.evveza.sea.api.response.splash.SplashApiResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import adcallback.VideoResponse;
import adconfig.RewardResult;
import adextra.AdExtra;
import adinfo.AdInfo;

/**
 * Base of the ad managers. The read level is the ad layer matched to the user's reading time;
 * -1 means no level.
 * <p>
 * A pool manager keeps loaded ads in a bidding pool (priceAds) and an insured pool (insuredAds)
 * and serves the placements waiting for ads (slots, by ad type). A load asks the config's layers
 * in turn (getSlotConfigs moves to the next layer on every call); when every request of a layer
 * has answered, onRoundFinished decides what comes next. Answers reach the manager on the main
 * thread.
 */
public abstract class BaseAdManager<T> {
    protected int readLevel = -1;

    protected Context context;
    public AdPoolConfig adConfig;
    public AdAdapter adapter = new AdAdapter();
    protected final List<AdRenderItem> priceAds = new ArrayList<>();
    protected final List<AdRenderItem> insuredAds = new ArrayList<>();
    protected volatile boolean loadingAds;
    protected int minPoolSize = 2;
    protected int maxPoolSize = 10;
    protected final LoadHelper loadHelper = new LoadHelper();
    protected final ConfigStore configStore = new ConfigStore();
    protected final SortCounter sortCounter = new SortCounter();

    private final LinkedHashMap<Integer, AdSlot<T>> slots = new LinkedHashMap<>();
    private final Set<String> pendingRequests = new HashSet<>();
    /** Layer last handed out by getSlotConfigs; 0 before a round. */
    private int layer;
    private boolean starting;
    private int requestCount;
    private int errorCount;

    public void setReadLevel(int readLevel) {
        this.readLevel = readLevel;
    }

    /**
     * Whether an ad at hand may show at the level: there must be an ad (hasAd, with its info),
     * and the manager's read level, when it has one, must be that level.
     */
    public boolean isLevelMatched(boolean hasAd, int level, AdInfo adInfo) {
        return hasAd && adInfo != null && (readLevel < 0 || readLevel == level);
    }

    /** The position's pool config (AdPoolController hands it on) and the app context. */
    public void setConfig(Context context, AdPoolConfig config) {
        this.context = context;
        this.adConfig = config;
        if (config != null) {
            minPoolSize = config.adConfig.minPoolSize;
            maxPoolSize = config.adConfig.maxPoolSize;
            TouchManager.getInstance().setTouchMode(config.adConfig.touchMode);
        }
    }

    /**
     * A placement asks for an ad: it waits in its slot (callback null: only fill the pool). Ads
     * already pooled serve it at once; otherwise, or to refill, a round of loads starts unless
     * one runs.
     */
    public void request(AdLoadRequest request, AdLoadCallback<T> callback) {
        synchronized (slots) {
            // a preload does not take the place of a placement waiting for its ad
            AdSlot<T> waiting = slots.get(request.adType);
            if (callback != null || waiting == null || waiting.callback == null || waiting.matched) {
                slots.put(request.adType, new AdSlot<>(request, callback, callback == null));
            }
        }
        if (callback != null && getCountByType(request.adType) > 0) {
            onPrioritySearch();
        }
        if (adConfig == null || adConfig.getLayerCount() == 0) {
            // nothing to ask: the waiting slot gets its answer from the pool as it is
            if (callback != null) onPrioritySearch();
        } else if (!loadingAds && !starting) {
            // a request made while the round starts (onLoadAdStart's pending bids) joins it
            starting = true;
            try {
                layer = 0;
                loadHelper.defaultRequest = request;
                onLoadAdStart(request);
                loadAd(request);
            } finally {
                starting = false;
            }
        }
    }

    // ---- layers

    /** The slots of the next layer; empty past the last one or without a config. */
    protected List<AdRequestConfig> getSlotConfigs(int adType) {
        if (adConfig == null || layer >= adConfig.getLayerCount()) {
            return new ArrayList<>();
        }
        layer++;
        return adConfig.getLayer(layer);
    }

    protected boolean hasMoreLayers() {
        return adConfig != null && layer < adConfig.getLayerCount();
    }

    protected boolean isLastLayer() {
        return adConfig == null || layer >= adConfig.getLayerCount();
    }

    protected String getRequestMode() {
        return adapter == null ? "none" : adapter.getClass().getSimpleName();
    }

    // ---- loading

    public void loadAd(AdLoadRequest adLoadRequest) {
        loadingAds = true;
        loadHelper.defaultRequest = adLoadRequest;
    }

    public void onLoadAdStart(AdLoadRequest adLoadRequest) {
        requestCount = 0;
        errorCount = 0;
    }

    protected RewardResult.Builder createRequestBuilder(AdRequestConfig config, AdLoadRequest request, int adType, int width, int height) {
        return new RewardResult.Builder(config, request.adType, adType, UUID.randomUUID().toString(), width, height);
    }

    protected void registerRequest(String requestId) {
        synchronized (pendingRequests) {
            pendingRequests.add(requestId);
        }
        requestCount++;
    }

    /** A splash-type request (type 10). */
    protected void handleRewardResult(RewardResult item) {
        requestFromPartner(item);
    }

    /** A special request (type 16). */
    protected void handleSpecialResult(RewardResult item) {
        requestFromPartner(item);
    }

    protected void handleNormalResult(RewardResult item) {
        requestFromPartner(item);
    }

    /**
     * Asks the slot's network for the ad: the api partners of the registry (the ads server, the
     * local lead ads) by request type (10 splash, 65 the 20:3 banner, else feed), any other network
     * through its ad partner (AdMob: a template banner). The ads reach onAdsLoaded, a failure
     * onRequestError; without a partner for the network the request fails with 20004.
     */
    @SuppressWarnings("unchecked")
    protected void requestFromPartner(RewardResult item) {
        AdSlotConfig slot = item.config.slotConfig;
        String cp = slot.networkCp;
        Context ctx = context != null ? context : getCurrentSlot();
        com.evveza.sea.api.partener.AdPartner<?> api = ApiManager.getPartnerRegistry().get(cp);
        if (api != null && ctx != null) {
            ControlConfig control = new ControlConfig.Builder().setPosId(slot.placeId).setAppId(slot.appKey)
                    .setMinPrice(slot.insurePrice).setExtra(new AdExtra(slot.extra)).build();
            VideoResponse response = new VideoResponse() {
                @Override
                public void onAdLoaded(List<ApiBaseResponse> ads) {
                    List<T> list = new ArrayList<>();
                    for (ApiBaseResponse ad : ads) {
                        if (ad != null) list.add((T) new ApiTemplateAd(ad, item, cp));
                    }
                    deliverAds(item, list);
                }

                @Override
                public void onError(int code, String msg) {
                    answer(item, () -> onRequestError(code, msg, item));
                }
            };
            if (item.type == 10) {
                api.loadSplash(ctx, control, slot.position, new com.evveza.sea.api.response.splash.SplashResponse() {
                    @Override
                    public void onAdLoaded(List<SplashApiResponse> ads) {
                        response.onAdLoaded(new ArrayList<>(ads));
                    }

                    @Override
                    public void onError(int code, String msg) {
                        response.onError(code, msg);
                    }
                });
            } else if (item.type == 65) {
                api.loadBanner(ctx, control, response);
            } else {
                api.loadFeed(ctx, control, response);
            }
            return;
        }
        AdPartner partner = ctx == null ? null : AdSdk.getPartner().createPartner(cp, slot.appKey);
        if (partner == null) {
            answer(item, () -> onRequestError(20004, "no partner for " + cp, item));
            return;
        }
        partner.requestBanner(ctx, item, new TemplateResponse() {
            @Override
            public void onLoaded(TemplateAd ad) {
                deliverAds(item, Collections.singletonList((T) ad));
            }

            @Override
            public void onLoadError(int code, String message, RewardResult result) {
                answer(item, () -> onRequestError(code, message, item));
            }
        });
    }

    /** Ads of a request arrived (posted to the main thread). */
    protected void deliverAds(RewardResult item, List<T> ads) {
        answer(item, () -> onAdsLoaded(ads));
    }

    // Runs the answer on the main thread, then closes the layer once its last request answered.
    private void answer(RewardResult item, Runnable handler) {
        YYHandler.getInstance().runOnUi(() -> {
            boolean last;
            synchronized (pendingRequests) {
                if (!pendingRequests.remove(item.requestId)) return;
                last = pendingRequests.isEmpty();
            }
            handler.run();
            if (last) {
                onRoundFinished();
            }
        });
    }

    public void onRequestError(int errCode, String errMsg, RewardResult item) {
        errorCount++;
    }

    /** Loaded ads join the insured pool. */
    public void onAdsLoaded(List<T> list) {
        for (T item : list) {
            if (item instanceof AdRenderItem) addCommonAd((AdRenderItem) item);
        }
    }

    /** Nothing of the layer was asked: the layer ends at once. */
    protected void onNoAds() {
        onRoundFinished();
    }

    public void onRoundFinished() {
    }

    /** The layer's bookkeeping ends; loading stays on while later requests are out. */
    protected void finishRound() {
        synchronized (pendingRequests) {
            loadingAds = !pendingRequests.isEmpty();
        }
    }

    /**
     * The round is over: a placement still waiting (it came while a later pass ran, which fills no
     * slot) is served from the pool now; served slots leave.
     */
    protected void notifyLoadDone() {
        synchronized (pendingRequests) {
            loadingAds = !pendingRequests.isEmpty();
        }
        Map.Entry<Integer, AdSlot<T>> waiting = selectSlot(false);
        if (waiting != null && waiting.getValue().callback != null) {
            onPrioritySearch();
        }
        synchronized (slots) {
            for (Iterator<Map.Entry<Integer, AdSlot<T>>> it = slots.entrySet().iterator(); it.hasNext(); ) {
                AdSlot<T> slot = it.next().getValue();
                if (slot.matched || slot.callback != null) it.remove();
            }
        }
    }

    /**
     * The slot to fill next: the latest slot still waiting for an ad. remove takes the served
     * slots out first.
     */
    protected Map.Entry<Integer, AdSlot<T>> selectSlot(boolean remove) {
        synchronized (slots) {
            if (remove) {
                for (Iterator<Map.Entry<Integer, AdSlot<T>>> it = slots.entrySet().iterator(); it.hasNext(); ) {
                    if (it.next().getValue().matched) it.remove();
                }
            }
            Map.Entry<Integer, AdSlot<T>> last = null;
            for (Map.Entry<Integer, AdSlot<T>> entry : slots.entrySet()) {
                if (!entry.getValue().matched && !entry.getValue().preloaded) last = entry;
            }
            return last;
        }
    }

    /** Fills the selected slot from the pool before (or without) a load. */
    public void onPrioritySearch() {
    }

    /** The context of the running load's placement; null when none runs. */
    protected Context getCurrentSlot() {
        AdLoadRequest request = loadHelper.defaultRequest;
        return request == null ? null : request.context;
    }

    public void onRefresh(boolean first) {
    }

    public void onReset() {
        synchronized (slots) {
            slots.clear();
        }
        synchronized (pendingRequests) {
            pendingRequests.clear();
        }
        loadingAds = false;
        loadHelper.defaultRequest = null;
        layer = 0;
    }

    /** An ad ran out of time; peek is the best ad left. */
    public void onAdExpired(T target, T peek) {
        removeFromPricePool((AdRenderItem) target);
        removeFromInsuredPool((AdRenderItem) target);
    }

    protected void setRequesting(boolean requesting) {
    }

    // ---- pools

    public int getTotalAdCount() {
        return getSharedCount();
    }

    public int getCountByType(int type) {
        return getSharedCount();
    }

    protected int getSharedCount() {
        return getCommonCount() + getPriceCount();
    }

    protected int getCommonCount() {
        synchronized (insuredAds) {
            return insuredAds.size();
        }
    }

    protected int getPriceCount() {
        synchronized (priceAds) {
            return priceAds.size();
        }
    }

    protected void addCommonAd(AdRenderItem item) {
        synchronized (insuredAds) {
            insuredAds.add(item);
        }
    }

    protected void addPriceAd(AdRenderItem item) {
        synchronized (priceAds) {
            priceAds.add(item);
        }
    }

    protected void removeFromPricePool(AdRenderItem item) {
        synchronized (priceAds) {
            priceAds.remove(item);
        }
    }

    protected void removeFromInsuredPool(AdRenderItem item) {
        synchronized (insuredAds) {
            insuredAds.remove(item);
        }
    }

    protected void clearAllPools() {
        synchronized (priceAds) {
            priceAds.clear();
        }
        synchronized (insuredAds) {
            insuredAds.clear();
        }
    }

    /** Higher priority first, then higher sort price, then the earlier request. */
    protected void sortByPriority(List<AdRenderItem> list) {
        Collections.sort(list, (l, r) -> {
            AdInfo a = l.getInfo();
            AdInfo b = r.getInfo();
            if (a.getPriority() != b.getPriority()) return b.getPriority() - a.getPriority();
            if (a.getSortPrice() != b.getSortPrice()) return b.getSortPrice() - a.getSortPrice();
            return Long.compare(a.getRequestTime(), b.getRequestTime());
        });
    }

    /** Higher sort price first. */
    protected void sortByPrice(List<AdRenderItem> list) {
        Collections.sort(list, (l, r) -> r.getInfo().getSortPrice() - l.getInfo().getSortPrice());
    }

    /** The first valid ad of a ranked list; null when none is. */
    protected AdRenderItem pickBest(List<AdRenderItem> pool) {
        for (AdRenderItem item : pool) {
            if (item.isValid()) return item;
        }
        return null;
    }

    /** Drops (destroys) the list's ads that are no longer valid, keeping the best ad. */
    protected void keepAfter(List<AdRenderItem> list, AdRenderItem best) {
        for (Iterator<AdRenderItem> it = list.iterator(); it.hasNext(); ) {
            AdRenderItem item = it.next();
            if (item != best && !item.isValid()) {
                it.remove();
                onAdExpiredItem(item, best);
            }
        }
    }

    protected void refreshCommon(AdRenderItem best) {
        synchronized (insuredAds) {
            keepAfter(insuredAds, best);
        }
    }

    protected void refreshPrice(AdRenderItem best) {
        synchronized (priceAds) {
            keepAfter(priceAds, best);
        }
    }

    @SuppressWarnings("unchecked")
    private void onAdExpiredItem(AdRenderItem item, AdRenderItem best) {
        onAdExpired((T) item, (T) best);
    }

    protected void logRequestStats(String tag) {
        Log.v(tag, "requests " + requestCount + " errors " + errorCount + " layer " + layer);
    }

    protected void logPoolStats(String tag) {
        Log.v(tag, "bidding " + getPriceCount() + " insured " + getCommonCount());
    }

    /** The load of the running round (the last placement's request). */
    public static class LoadHelper {
        public AdLoadRequest defaultRequest;
    }

    /** The last config a refresh saved. */
    public static class ConfigStore {
        private AdPoolConfig saved;

        public void save(AdPoolConfig config) {
            saved = config;
        }

        public AdPoolConfig get() {
            return saved;
        }
    }

    /** How often each ad took part in a comparison of the last sorts. */
    public static class SortCounter {
        private final Map<AdRenderItem, Integer> counts = new java.util.WeakHashMap<>();

        public synchronized void track(AdRenderItem item) {
            Integer count = counts.get(item);
            counts.put(item, count == null ? 1 : count + 1);
        }

        public synchronized int get(AdRenderItem item) {
            Integer count = counts.get(item);
            return count == null ? 0 : count;
        }
    }
}
