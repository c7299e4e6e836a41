package com.evveza.adreader.util.cache;

import task.TaskConfigs;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * App state kept for this run: the day the shelf recommendations were last requested
 * (recommendDate, see AppSettingsStore.isTodayRecommendBook) and the books recommended at the top
 * of the shelf, which the next recommendation request sends as already exposed.
 */
public class AppConfigCache {

    private static final AppConfigCache instance = new AppConfigCache();

    /** "yyyy-MM-dd"; empty until read or marked. */
    public String recommendDate = "";

    /** The task parts of the last app config (the splash reads it); null before. */
    public volatile TaskConfigs config;

    private final Set<String> shelfTopExposeBookIds = new LinkedHashSet<>();

    private AppConfigCache() {
    }

    public static AppConfigCache getInstance() {
        return instance;
    }

    public synchronized void saveRecommendBookId(String bookId) {
        if (bookId != null && !bookId.isEmpty()) shelfTopExposeBookIds.add(bookId);
    }

    /** The saved ids joined by commas, in the order saved; "" when none. */
    public synchronized String getShelfTopExposeBookIds() {
        return String.join(",", shelfTopExposeBookIds);
    }
}
