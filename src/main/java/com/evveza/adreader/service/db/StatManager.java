package com.evveza.adreader.service.db;

import android.text.TextUtils;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.analytics.BiReporter;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.common.YYHandler;
import com.evveza.common.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's event statistics: each event (id such as "33-12-2", action such as "show" or
 * "click", params) is queued and sent in batches to the BI bus endpoint (tid "stat"), one JSON
 * object per event. A batch goes out when 10 events wait, 10 s after the first one, or on
 * commit(); a batch that fails stays queued for the next one.
 */
public class StatManager {

    private static final StatManager instance = new StatManager();

    static final String STAT_TID = "stat";
    private static final int BATCH_SIZE = 10;
    private static final long FLUSH_DELAY_MS = 10_000L;

    private final List<String> queue = new ArrayList<>();
    private boolean sending;
    private boolean flushScheduled;
    private String userAgent = "";
    /** Values the web pages set (putBiData); sent as "bi" with every later event. */
    private final Map<String, String> biData = new LinkedHashMap<>();

    private StatManager() {
    }

    public static StatManager getInstance() {
        return instance;
    }

    // ---------------------------------------------------------------- events

    public void addEvent(String eventId, String action, Map<?, ?> params) {
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("eventId", eventId == null ? "" : eventId);
        event.put("action", action == null ? "" : action);
        event.put("time", System.currentTimeMillis());
        event.put("userId", AppSettingsStore.getUserId());
        if (!TextUtils.isEmpty(userAgent)) event.put("ua", userAgent);
        synchronized (biData) {
            if (!biData.isEmpty()) event.put("bi", new LinkedHashMap<>(biData));
        }
        event.put("params", params == null ? new HashMap<>() : params);
        boolean flushNow;
        boolean scheduleFlush = false;
        synchronized (this) {
            queue.add(AppUtil2.toJson(event));
            flushNow = queue.size() >= BATCH_SIZE;
            if (!flushNow && !flushScheduled) {
                flushScheduled = true;
                scheduleFlush = true;
            }
        }
        if (flushNow) {
            commit();
        } else if (scheduleFlush) {
            YYHandler.getInstance().runOnUiDelayed(this::commit, FLUSH_DELAY_MS);
        }
    }

    public void reportEvent(String eventId, String action, Map<?, ?> params) {
        addEvent(eventId, action, params);
    }

    public void report(String eventId, String action, Map<?, ?> params) {
        addEvent(eventId, action, params);
    }

    public void track(String eventId, String action, Map<?, ?> params) {
        addEvent(eventId, action, params);
    }

    public void trackEvent(String eventId, String action, Map<?, ?> params) {
        addEvent(eventId, action, params);
    }

    public void onEvent(String eventId, String action, Map<?, ?> params) {
        addEvent(eventId, action, params);
    }

    /** A deep-link or reading event with its book and positions. */
    public void recordEvent(String eventId, String bookId, int srcId, int position, String extra) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("bookId", bookId == null ? "" : bookId);
        params.put("srcId", srcId);
        params.put("position", position);
        params.put("extra", extra == null ? "" : extra);
        addEvent(eventId, "record", params);
    }

    /** Books pulled onto the shelf (ShelfApi.getPullBook): the outcome and what was asked. */
    public void reportPullBook(boolean success, int bookId, int isOpen, int code, String msg, int source, String subSource) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("success", success ? 1 : 0);
        params.put("bookId", bookId);
        params.put("isOpen", isOpen);
        params.put("code", code);
        params.put("msg", msg == null ? "" : msg);
        params.put("source", source);
        params.put("subSource", subSource == null ? "" : subSource);
        addEvent("pull_book", success ? "success" : "fail", params);
    }

    /** The default-open book (ShelfApi.getDefaultOpenBook): the outcome of each try. */
    public void reportDefaultOpenBook(boolean success, int bookId, int code, String msg, int source, String subSource, int retryCount) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("success", success ? 1 : 0);
        params.put("bookId", bookId);
        params.put("code", code);
        params.put("msg", msg == null ? "" : msg);
        params.put("source", source);
        params.put("subSource", subSource == null ? "" : subSource);
        params.put("retry", retryCount);
        addEvent("default_open_book", success ? "success" : "fail", params);
    }

    /** A try to open the default book (before its request; retryCount tries came before it). */
    public void reportOpenBook(int retryCount) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("retry", retryCount);
        addEvent("default_open_book", "request", params);
    }

    /** Sends the waiting events now (one batch); nothing happens while a batch is on its way. */
    public void commit() {
        final List<String> batch;
        synchronized (this) {
            flushScheduled = false;
            // Offline the bus report would drop the batch without an answer: it stays queued.
            if (sending || queue.isEmpty() || !Util.Network.isConnected()) return;
            sending = true;
            batch = new ArrayList<>(queue);
        }
        BiReporter.reportBus(EvveZaApplication.getContext(), STAT_TID, STAT_TID, batch, new BiReporter.ReportCallback() {
            @Override
            public void onSuccess(String from) {
                synchronized (StatManager.this) {
                    queue.subList(0, Math.min(batch.size(), queue.size())).clear();
                    sending = false;
                }
            }

            @Override
            public void onFailure2() {
                synchronized (StatManager.this) {
                    sending = false;
                }
            }
        });
    }

    // ---------------------------------------------------------------- params

    /** The params of an event: the item id, the trace (path of the page ids) and the extras. */
    public Map<String, Object> buildParams(int id, String trace, Map<String, ?> extra) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("id", id);
        params.put("trace", trace == null ? "" : trace);
        if (extra != null) params.putAll(extra);
        return params;
    }

    public Map<String, String> buildParams(int id, String trace, String extra) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("id", String.valueOf(id));
        params.put("trace", trace == null ? "" : trace);
        params.put("ext", extra == null ? "" : extra);
        return params;
    }

    /** buildParams of a list item (same params). */
    public Map<String, Object> buildItemParams(int id, String trace, HashMap<String, String> extra) {
        return buildParams(id, trace, extra);
    }

    /** The params of a channel page's event: the channel, the page id and the extras. */
    public Map<String, String> buildChannelParams(int channelId, String page, String extra) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("channelId", String.valueOf(channelId));
        params.put("page", page == null ? "" : page);
        params.put("ext", extra == null ? "" : extra);
        return params;
    }

    /**
     * A trace extended by an element: its code and id appended after "_" ("40-1", "43-1-1", "5"
     * -> "40-1_43-1-1:5"); the element alone when there is no trace, its code alone without an id.
     */
    public String appendTrace(String trace, String code, String id) {
        String element = (code == null ? "" : code) + (TextUtils.isEmpty(id) ? "" : ":" + id);
        return TextUtils.isEmpty(trace) ? element : trace + "_" + element;
    }

    /**
     * The trace of a click: the page's trace with the clicked element's code appended after "_"
     * ("40-1" + "40-1-5" -> "40-1_40-1-5"); the code alone when there is no trace. Handed to the
     * page the click opens; the click itself is reported by the caller.
     */
    public String clickParams(String trace, String code, String id, Map<String, ?> args) {
        String c = code == null ? "" : code;
        if (TextUtils.isEmpty(trace)) return c;
        return TextUtils.isEmpty(c) ? trace : trace + "_" + c;
    }

    /**
     * The trace handed to the page a click in a shown module opens: the module's show code with
     * the click's code after "_" ("12-34-1" + "12-34-5" -> "12-34-1_12-34-5").
     */
    public String getStatId(String showCode, String clickCode, String id, Map<String, ?> args) {
        return clickParams(showCode, clickCode, id, args);
    }

    /** An element's code from its page (act), place (pos) and element (cpt): "act-pos-cpt", empty parts left out. */
    public String generateTrace(String act, String pos, String cpt) {
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{act, pos, cpt}) {
            if (TextUtils.isEmpty(part)) continue;
            if (sb.length() > 0) sb.append('-');
            sb.append(part);
        }
        return sb.toString();
    }

    /** generateTrace with the params after "?" as url-encoded k=v pairs (none: the plain trace). */
    public String generateTraceWithParams(String act, String pos, String cpt, HashMap<String, String> extPara) {
        String trace = generateTrace(act, pos, cpt);
        if (extPara == null || extPara.isEmpty()) return trace;
        StringBuilder sb = new StringBuilder(trace).append('?');
        boolean first = true;
        for (Map.Entry<String, String> e : extPara.entrySet()) {
            if (!first) sb.append('&');
            first = false;
            sb.append(AppUtil2.urlEncode(e.getKey())).append('=')
                    .append(AppUtil2.urlEncode(e.getValue() == null ? "" : e.getValue()));
        }
        return sb.toString();
    }

    /**
     * The trace of an element shown inside a page: the page's trace (pre) with the element's code
     * and id after "_" ("33-2-1" + "33-9-1", 7 -> "33-2-1_33-9-1:7"); the extras after "?" as
     * url-encoded k=v pairs.
     */
    public String buildTrace(String pre, String code, String id, HashMap<String, String> extPara) {
        String element = (code == null ? "" : code) + (TextUtils.isEmpty(id) ? "" : ":" + id);
        String trace = TextUtils.isEmpty(pre) ? element : pre + "_" + element;
        if (extPara == null || extPara.isEmpty()) return trace;
        StringBuilder sb = new StringBuilder(trace).append('?');
        boolean first = true;
        for (Map.Entry<String, String> e : extPara.entrySet()) {
            if (!first) sb.append('&');
            first = false;
            sb.append(AppUtil2.urlEncode(e.getKey())).append('=')
                    .append(AppUtil2.urlEncode(e.getValue() == null ? "" : e.getValue()));
        }
        return sb.toString();
    }

    public String buildTrace(String pre, String code, String id) {
        return buildTrace(pre, code, id, null);
    }

    /** The attribute of a block for the reports: its type ("bt:3"). */
    public String buildBlockAttr(int blockType) {
        return "bt:" + blockType;
    }

    /** The attribute of the books of a recommendation for the reports ("ba:2"). */
    public String buildBookAttr(int bookAttr) {
        return "ba:" + bookAttr;
    }

    /** Keeps a value a web page sets for the reports (sent with every later event); a null value removes the key. */
    public void putBiData(String key, String value) {
        if (TextUtils.isEmpty(key)) return;
        synchronized (biData) {
            if (value == null) {
                biData.remove(key);
            } else {
                biData.put(key, value);
            }
        }
    }

    /** The WebView user agent the ad layer found; sent with each event. */
    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent == null ? "" : userAgent;
    }

    /**
     * A signed url for the ad layer: url + apiPath, with source=sourceName, signed over the params
     * it posts (ActionUrl).
     */
    public String buildUrl(String url, String apiPath, String sourceName, HashMap<String, String> paramData) {
        String full = (url == null ? "" : url) + (apiPath == null ? "" : apiPath);
        if (!TextUtils.isEmpty(sourceName)) {
            full += (full.contains("?") ? "&" : "?") + "source=" + AppUtil2.urlEncode(sourceName);
        }
        return ActionUrl.signUrl(EvveZaApplication.getContext(), full, paramData);
    }
}
