package com.evveza.adreader.deeplink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.deeplink.platform.AppsFlyerFetcher;
import com.evveza.adreader.deeplink.platform.DeepLinkConfig;
import com.evveza.adreader.deeplink.platform.DeepLinkPlatform;
import com.evveza.adreader.deeplink.platform.FacebookFetcher;
import com.evveza.adreader.deeplink.platform.GoogleFetcher;
import com.evveza.adreader.deeplink.platform.GoogleReferrerFetcher;
import com.evveza.common.YYLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Runs the four attribution platforms and hands on one result: the first data any platform finds,
 * or null once every platform has answered without data. The result is delivered on the main
 * thread, after which the platforms are released and later answers dropped.
 * The attribution text the platforms read is the link that started the bound activity.
 */
public class DeepLinkManager {
    private static final String TAG = "link_test";
    /** Where the Google SDK leaves a deferred deep link, under the key "deeplink". */
    private static final String GOOGLE_DEFERRED_PREFS = "google.analytics.deferred.deeplink.prefs";

    private static final DeepLinkManager INSTANCE = new DeepLinkManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<DeepLinkPlatform> platforms = new ArrayList<>();
    private DeepLinkConfig config;
    private String attribution;
    private Round round;

    public static DeepLinkManager getInstance() {
        return INSTANCE;
    }

    /**
     * Creates the config and the four platforms, configured. Runs once until a fetch takes them.
     */
    public synchronized void init() {
        if (!platforms.isEmpty()) {
            return;
        }
        Context context = EvveZaApplication.getContext();
        config = new DeepLinkConfig(attribution,
                context.getSharedPreferences(GOOGLE_DEFERRED_PREFS, Context.MODE_PRIVATE));
        platforms.add(new AppsFlyerFetcher());
        platforms.add(new FacebookFetcher());
        platforms.add(new GoogleFetcher());
        platforms.add(new GoogleReferrerFetcher());
        for (DeepLinkPlatform platform : platforms) {
            platform.configure(config);
        }
    }

    /**
     * The activity's launch link becomes the attribution text; platforms already created are
     * configured again, so a running fetch sees it on its next attempt.
     */
    public synchronized void bindActivity(Activity activity) {
        Intent intent = activity == null ? null : activity.getIntent();
        String link = intent == null ? null : intent.getDataString();
        if (link == null) {
            return;
        }
        attribution = link;
        if (config != null) {
            config = new DeepLinkConfig(attribution, config.getPrefs());
            for (DeepLinkPlatform platform : platforms) {
                platform.configure(config);
            }
            if (round != null) {
                for (DeepLinkPlatform platform : round.platforms) {
                    platform.configure(config);
                }
            }
        }
    }

    /**
     * Starts the platforms and calls the callback once. A fetch started while another runs
     * replaces it; the earlier callback is not called.
     */
    public void fetch(DeepLinkCallback callback) {
        Round current;
        synchronized (this) {
            if (round != null) {
                round.finish();
            }
            init();
            current = new Round(new ArrayList<>(platforms), callback);
            platforms.clear();
            round = current;
        }
        current.start();
    }

    private synchronized void onRoundDone(Round done) {
        if (round == done) {
            round = null;
        }
    }

    /** One fetch over one set of platforms. */
    private class Round {
        final List<DeepLinkPlatform> platforms;
        final DeepLinkCallback callback;
        final Set<String> answered = new HashSet<>();
        boolean finished;

        Round(List<DeepLinkPlatform> platforms, DeepLinkCallback callback) {
            this.platforms = platforms;
            this.callback = callback;
        }

        void start() {
            for (DeepLinkPlatform platform : platforms) {
                try {
                    platform.fetch(this::onPlatformResult);
                } catch (Exception e) {
                    // A platform that cannot run (e.g. an SDK without its setup) counts as no data.
                    YYLog.logE(TAG, "platform failed: " + platform.getClass().getSimpleName(), e);
                    onPlatformResult(null, 0, platform.getClass().getSimpleName());
                }
            }
        }

        private void onPlatformResult(AttributionData data, int count, String platform) {
            boolean deliver;
            synchronized (this) {
                if (finished) {
                    return;
                }
                answered.add(platform);
                deliver = data != null || answered.size() >= platforms.size();
                if (deliver) {
                    finished = true;
                }
            }
            if (!deliver) {
                return;
            }
            mainHandler.post(() -> {
                release();
                onRoundDone(this);
                if (callback != null) {
                    callback.onFetchResult(data, count, platform);
                }
            });
        }

        synchronized void finish() {
            finished = true;
            mainHandler.post(this::release);
        }

        private void release() {
            for (DeepLinkPlatform platform : platforms) {
                try {
                    platform.release();
                } catch (Exception e) {
                    YYLog.logE(TAG, "release failed", e);
                }
            }
        }
    }
}
