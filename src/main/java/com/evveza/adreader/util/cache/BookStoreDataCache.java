package com.evveza.adreader.util.cache;

import com.evveza.adreader.util.AppUtil2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The books the user met in this run, per place (a key such as "1001" shelf banner, "8002" search):
 * sent as "data" with the recommendation requests so that the server can leave them out.
 */
public class BookStoreDataCache {

    public static final BookStoreDataCache instance = new BookStoreDataCache();
    public static final BookStoreDataCache INSTANCE = instance;

    /** The book store channel's place (web pages ask for it with getBooks("8001")). */
    static final String CHANNEL_KEY = "8001";

    /** Ids kept per place, newest first. */
    static final int MAX_IDS = 20;

    private final Map<String, BookIdCache> caches = new LinkedHashMap<>();

    private BookStoreDataCache() {
    }

    public synchronized BookIdCache getCache(String key) {
        BookIdCache cache = caches.get(key);
        if (cache == null) {
            cache = new BookIdCache();
            caches.put(key, cache);
        }
        return cache;
    }

    /** JSON {"<place>":["<id>",...],...} of the places with ids; "" when none has any. */
    public synchronized String getData() {
        Map<String, List<String>> data = new LinkedHashMap<>();
        for (Map.Entry<String, BookIdCache> e : caches.entrySet()) {
            List<String> ids = e.getValue().ids();
            if (!ids.isEmpty()) data.put(e.getKey(), ids);
        }
        return data.isEmpty() ? "" : AppUtil2.toJson(data);
    }

    /** The store channel's place ("8001") alone, in getData's form; "" when it has no ids. */
    public synchronized String getChannelBooks() {
        BookIdCache cache = caches.get(CHANNEL_KEY);
        List<String> ids = cache == null ? new ArrayList<>() : cache.ids();
        if (ids.isEmpty()) return "";
        Map<String, List<String>> data = new LinkedHashMap<>();
        data.put(CHANNEL_KEY, ids);
        return AppUtil2.toJson(data);
    }

    public String getBookStoreData() {
        return getData();
    }

    /** The ids of one place: newest first, each once, at most MAX_IDS. */
    public static class BookIdCache {
        private final LinkedList<String> ids = new LinkedList<>();

        public synchronized void add(String bookId) {
            if (bookId == null || bookId.isEmpty()) return;
            ids.remove(bookId);
            ids.addFirst(bookId);
            while (ids.size() > MAX_IDS) ids.removeLast();
        }

        public void recordBookId(String bookId) {
            add(bookId);
        }

        synchronized List<String> ids() {
            return new ArrayList<>(ids);
        }
    }
}
