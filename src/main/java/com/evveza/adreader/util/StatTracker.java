package com.evveza.adreader.util;

import android.content.Context;

import com.evveza.adreader.service.db.StatManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The chapters the reader shows, as "read_chapter" events of StatManager with the user, book and
 * chapter. The reader asks on every page; a chapter is reported when it differs from the last one
 * reported.
 */
public final class StatTracker {

    public static final StatTracker INSTANCE = new StatTracker();

    private String lastChapter = "";

    private StatTracker() {
    }

    public synchronized void reportChapter(Context context, String userId, String bookId, String chapterId) {
        String key = bookId + ":" + chapterId;
        if (key.equals(lastChapter)) {
            return;
        }
        lastChapter = key;
        Map<String, String> params = new LinkedHashMap<>();
        params.put("userId", userId == null ? "" : userId);
        params.put("bookId", bookId);
        params.put("chapterId", chapterId);
        StatManager.getInstance().track("read_chapter", "show", params);
    }
}
