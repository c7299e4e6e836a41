package com.evveza.sea.ad.reader.manager.read.pool.frequency;

import com.evveza.sea.ad.bean.read.AdRequestConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Frequency rules of the pool's networks by frequency key: a key may be insert-only or
 * banner-only (its ads go to their own pool), and may allow at most maxRequests requests per
 * minute.
 */
public class FrequencyLimiter {
    private static final FrequencyLimiter INSTANCE = new FrequencyLimiter();
    public static final int TYPE_INSERT_ONLY = 1;
    public static final int TYPE_BANNER_ONLY = 2;
    private static final long WINDOW = 60_000L;

    private final Map<Integer, int[]> rules = new HashMap<>();
    private final Map<Integer, long[]> requests = new HashMap<>();

    /** One rule as the ads server sends it with the reading-page positions. */
    public static class Rule {
        public int frequencyKey;
        public int type;
        public int maxRequests;
    }

    public static FrequencyLimiter getInstance() {
        return INSTANCE;
    }

    /** The key's rule: its type (TYPE_*, 0 shared) and requests per minute (0 no limit). */
    public synchronized void setRule(int frequencyKey, int type, int maxRequests) {
        rules.put(frequencyKey, new int[]{type, maxRequests});
    }

    public synchronized boolean isInsertOnlyCp(int frequencyKey) {
        int[] rule = rules.get(frequencyKey);
        return rule != null && rule[0] == TYPE_INSERT_ONLY;
    }

    public synchronized boolean isBannerOnlyCp(int frequencyKey) {
        int[] rule = rules.get(frequencyKey);
        return rule != null && rule[0] == TYPE_BANNER_ONLY;
    }

    /** Whether the config's key used its requests of the last minute; a request is counted. */
    public synchronized boolean isThrottled(AdRequestConfig config, int adType) {
        int key = config.slotConfig.frequencyKey;
        int[] rule = rules.get(key);
        if (key == 0 || rule == null || rule[1] <= 0) return false;
        long now = System.currentTimeMillis();
        long[] window = requests.get(key);
        if (window == null || now - window[0] >= WINDOW) {
            window = new long[]{now, 0};
            requests.put(key, window);
        }
        if (window[1] >= rule[1]) return true;
        window[1]++;
        return false;
    }

    public synchronized void reset() {
        rules.clear();
        requests.clear();
    }
}
