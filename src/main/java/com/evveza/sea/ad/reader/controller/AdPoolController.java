package com.evveza.sea.ad.reader.controller;

import android.content.Context;

import com.evveza.common.YYHandler;
import com.evveza.common.YYLog;
import com.evveza.common.http.base.NewApiListener;
import com.evveza.sea.ad.AdSdk;
import com.evveza.sea.ad.api.AdApi;
import com.evveza.sea.ad.base.config.AdPoolConfig;
import com.evveza.sea.ad.base.handle.AdLoadRequest;
import com.evveza.sea.ad.base.manager.AdLoadCallback;
import com.evveza.sea.ad.base.response.base.BaseAd;
import com.evveza.sea.ad.base.response.base.render.AdRenderItem;
import com.evveza.sea.ad.reader.manager.read.pool.ReadPoolManager;
import com.evveza.sea.ad.reader.manager.read.pool.frequency.FrequencyLimiter;
import com.evveza.sea.ad.touch.TouchRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import adsettings.SdkSettings;

/**
 * The app's ad positions (scenes) and the pool of loaded ads waiting to be shown for them. The
 * positions come from the ads server, asked on first use (again after a failure, at most every
 * 30 s); the ad helpers put preloaded ads into the pool and take them out to show them. The
 * reader's positions (5 banner, 15 ad pages) are served by the reading-page pool (ReadPoolManager)
 * with the pool config their position carries.
 */
public class AdPoolController {
    private static final String TAG = "AdPool";
    private static final AdPoolController INSTANCE = new AdPoolController();
    private static final long RETRY_INTERVAL = 30_000L;

    /** Error: the position has no usable config. */
    public static final int ERROR_NO_POSITION = 20004;
    /** Error: no ad was loaded (AdErrors.NO_AD_LOADED). */
    public static final int ERROR_NO_AD = 20005;
    /** Error: no activity to show the ad in. */
    public static final int ERROR_NO_ACTIVITY = 20006;
    /** Error: the positions could not be fetched (network). */
    public static final int ERROR_NETWORK = 30000;

    /** Answer of requestPosition, on the main thread. */
    public interface PositionCallback {
        /** The position's config, switched on and with an ad unit. */
        void onPosition(AdPosition position);

        void onError(int code, String msg);
    }

    private final Map<Integer, AdPosition> positions = new HashMap<>();
    private final Map<Integer, List<BaseAd<?>>> pool = new HashMap<>();
    private final List<Runnable> waiting = new ArrayList<>();
    /** The reader's positions, in the order their pool config is taken. */
    static final int[] READER_POINTS = {15, 5};
    private ReadPoolManager readPool;
    private boolean loaded;
    private boolean loading;
    private long lastFetchTime;
    private int lastErrorCode;
    private String lastErrorMsg = "";

    public static AdPoolController getInstance() {
        return INSTANCE;
    }

    private AdPoolController() {
    }

    /** Whether the ads server has a config for the position. */
    public synchronized boolean hasAdConfig(int pointId) {
        ensureLoaded();
        return positions.containsKey(pointId);
    }

    /** Whether the position is switched on with an ad unit to load. */
    public synchronized boolean isEnabled(int pointId) {
        ensureLoaded();
        AdPosition position = positions.get(pointId);
        return position != null && position.isUsable();
    }

    /** Whether a loaded, still valid ad waits for the position. */
    public synchronized boolean hasAd(int pointId) {
        prune();
        List<BaseAd<?>> ads = pool.get(pointId);
        return ads != null && !ads.isEmpty();
    }

    /** Within ad-free time a reward (sign prize, coin exchange) gave. */
    public boolean isNoAd() {
        return System.currentTimeMillis() < SdkSettings.getRewardEndTime();
    }

    /** The valid ads waiting in the pool, all positions together. */
    public synchronized int getAdCount() {
        prune();
        int count = 0;
        for (List<BaseAd<?>> ads : pool.values()) {
            count += ads.size();
        }
        return count;
    }

    /** The highest eCPM (paid, else estimated) of the valid ads in the pool; 0 when empty. */
    public synchronized int getMaxEcpm() {
        prune();
        int max = 0;
        for (List<BaseAd<?>> ads : pool.values()) {
            for (BaseAd<?> ad : ads) {
                max = Math.max(max, ad.getEcpm());
            }
        }
        return max;
    }

    /**
     * Hands the position's config to the callback on the main thread once the positions are
     * known; a position without a usable config, or positions that cannot be fetched, end in
     * onError.
     */
    public void requestPosition(int pointId, PositionCallback callback) {
        Runnable answer = () -> {
            AdPosition position;
            boolean known;
            int code;
            String msg;
            synchronized (AdPoolController.this) {
                position = positions.get(pointId);
                known = loaded;
                code = lastErrorCode;
                msg = lastErrorMsg;
            }
            if (!known) {
                callback.onError(code == 0 ? ERROR_NETWORK : code, msg);
            } else if (position == null || !position.isUsable()) {
                callback.onError(ERROR_NO_POSITION, "no ad config for position " + pointId);
            } else {
                callback.onPosition(position);
            }
        };
        synchronized (this) {
            if (!loaded) {
                waiting.add(answer);
                fetch();
                return;
            }
        }
        YYHandler.getInstance().runOnUi(answer);
    }

    /** The reading-page pool of the reader's positions. */
    public synchronized ReadPoolManager getReadPool() {
        if (readPool == null) {
            readPool = new ReadPoolManager();
        }
        return readPool;
    }

    /**
     * Asks the reading-page pool for the ads of a reader position once its config is known: the
     * callback gets the ads of one layout (the pool's status on each), or an error (the position's
     * 20004/30000, the pool's 20005). A null callback only fills the pool.
     */
    public void requestReaderAd(Context context, int pointId, AdLoadCallback<AdRenderItem> callback) {
        requestPosition(pointId, new PositionCallback() {
            @Override
            public void onPosition(AdPosition position) {
                getReadPool().request(new AdLoadRequest(context, pointId, String.valueOf(pointId), false), callback);
            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) callback.onError(code, msg);
            }
        });
    }

    // The first reader position with a pool config configures the pool, unless it has one, with
    // the position's commerce configs, block words, frequency rules and special cps.
    private void configureReadPool() {
        if (getReadPool().adConfig != null) {
            return;
        }
        for (int point : READER_POINTS) {
            AdPosition position = positions.get(point);
            AdPoolConfig config = position == null ? null : position.toPoolConfig();
            if (config != null) {
                AdSdk.AdDelegate delegate = AdSdk.getDelegate();
                getReadPool().setConfig(delegate == null ? null : delegate.getApplication(), config);
                AdSdk.setPoolConfigs(position.commerce, position.blockWords);
                getReadPool().loadStrategyConfig();
                TouchRegistry.getInstance().setSpecialCps(position.specialCps);
                if (position.frequency != null) {
                    for (FrequencyLimiter.Rule rule : position.frequency) {
                        FrequencyLimiter.getInstance().setRule(rule.frequencyKey, rule.type, rule.maxRequests);
                    }
                }
                return;
            }
        }
    }

    /** Keeps a loaded ad for the position until it is taken or expires. */
    public synchronized void putAd(int pointId, BaseAd<?> ad) {
        List<BaseAd<?>> ads = pool.get(pointId);
        if (ads == null) {
            ads = new ArrayList<>();
            pool.put(pointId, ads);
        }
        ads.add(ad);
    }

    /** Takes the position's first valid ad of the type out of the pool; null when none waits. */
    public synchronized <A> A takeAd(int pointId, Class<A> type) {
        prune();
        List<BaseAd<?>> ads = pool.get(pointId);
        if (ads == null) {
            return null;
        }
        for (Iterator<BaseAd<?>> it = ads.iterator(); it.hasNext(); ) {
            BaseAd<?> ad = it.next();
            if (type.isInstance(ad)) {
                it.remove();
                return type.cast(ad);
            }
        }
        return null;
    }

    /** Pauses the ads waiting for the position (a network view keeps no timers running). */
    public synchronized void pauseAds(int pointId) {
        List<BaseAd<?>> ads = pool.get(pointId);
        if (ads != null) {
            for (BaseAd<?> ad : ads) ad.pause();
        }
    }

    /** Resumes the ads waiting for the position. */
    public synchronized void resumeAds(int pointId) {
        List<BaseAd<?>> ads = pool.get(pointId);
        if (ads != null) {
            for (BaseAd<?> ad : ads) ad.resume();
        }
    }

    // Drops (and destroys) the ads that expired or were destroyed.
    private void prune() {
        for (List<BaseAd<?>> ads : pool.values()) {
            for (Iterator<BaseAd<?>> it = ads.iterator(); it.hasNext(); ) {
                BaseAd<?> ad = it.next();
                if (ad.isDestroyed() || !ad.isValid()) {
                    it.remove();
                    ad.destroy();
                }
            }
        }
    }

    private void ensureLoaded() {
        if (!loaded) {
            fetch();
        }
    }

    // Asks the ads server for the positions unless a request runs or failed in the last 30 s.
    private void fetch() {
        long now = System.currentTimeMillis();
        if (loading || (lastFetchTime > 0 && now - lastFetchTime < RETRY_INTERVAL && waiting.isEmpty())) {
            return;
        }
        loading = true;
        lastFetchTime = now;
        AdApi.requestPositions(new NewApiListener<List<AdPosition>>() {
            @Override
            public void onSuccess(List<AdPosition> response) {
                synchronized (AdPoolController.this) {
                    positions.clear();
                    if (response != null) {
                        for (AdPosition position : response) {
                            if (position != null) positions.put(position.pointId, position);
                        }
                    }
                    loaded = true;
                    configureReadPool();
                    YYLog.logD(TAG, "positions " + positions.keySet());
                }
                finishFetch();
            }

            @Override
            public void onFailure(int code, String msg) {
                synchronized (AdPoolController.this) {
                    lastErrorCode = code <= 0 ? ERROR_NETWORK : code;
                    lastErrorMsg = msg == null ? "" : msg;
                }
                finishFetch();
            }
        });
    }

    private void finishFetch() {
        List<Runnable> answers;
        synchronized (this) {
            loading = false;
            answers = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Runnable answer : answers) {
            answer.run();
        }
    }
}
