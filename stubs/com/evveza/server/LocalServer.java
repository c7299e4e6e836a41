// Stands in for the app's servers (action API, analytics and ad reports, public-IP lookup, file
// downloads), which cannot be had here: a small local HTTP server on 127.0.0.1. start() picks a
// free port and sets the system property evveza.server, through which every host of the app is
// routed to it.
package com.evveza.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class LocalServer {

    /** The setting naming the server's base URL. */
    public static final String PROPERTY = "evveza.server";
    /** The ad positions of reward videos that the ads server lists (14, 18, 20 the web bridge's). */
    static final int[] REWARD_POINTS = {14, 18, 19, 20, 59, 61};
    /** The web bridge's pop-up (interstitial) positions. */
    static final int[] POP_POINTS = {32, 47};
    /** The web bridge's and personal page's floating (squeeze) ad position: a rewarded interstitial. */
    static final int FLOATING_POINT = 62;
    /** The reader's ad positions: 5 the banner, 15 the ad pages. */
    static final int[] READER_POINTS = {5, 15};

    /** Params the app may send encoded (util.ParamUtil: Base64 of the UTF-8 text); kept decoded. */
    static final String[] ENCODED = {"data", "shareSource"};

    static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").disableHtmlEscaping().create();

    /** One request as the server saw it: method, path, params (query, form or JSON body), raw body, headers. */
    public static final class Request {
        public final String method, path, body;
        public final Map<String, String> params, headers;

        Request(String method, String path, Map<String, String> params, String body, Map<String, String> headers) {
            this.method = method;
            this.path = path;
            this.params = Collections.unmodifiableMap(params);
            this.body = body;
            this.headers = Collections.unmodifiableMap(headers);
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params;
        }
    }

    private static LocalServer running;

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "local-server");
        t.setDaemon(true);
        return t;
    });
    private final String base;
    private final Accounts accounts = new Accounts();
    private final Actions actions = new Actions(accounts);
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());

    private LocalServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Starts the server on a free port (or returns the running one) and sets evveza.server to it. */
    public static synchronized LocalServer start() {
        if (running == null) {
            try {
                running = new LocalServer();
            } catch (IOException e) {
                throw new IllegalStateException("local server could not start", e);
            }
        }
        System.setProperty(PROPERTY, running.base);
        return running;
    }

    /** Stops the running server and clears evveza.server. */
    public static synchronized void stop() {
        if (running == null) return;
        running.http.stop(0);
        running.pool.shutdownNow();
        running = null;
        System.clearProperty(PROPERTY);
    }

    /** The base URL, e.g. http://127.0.0.1:PORT. */
    public String url() {
        return base;
    }

    /** Every request the running server got, oldest first (analytics and ad reports among them). */
    public static List<Request> requests() {
        LocalServer s = running;
        if (s == null) return Collections.emptyList();
        synchronized (s.requests) {
            return new ArrayList<>(s.requests);
        }
    }

    /** The requests whose path starts with the prefix, e.g. "/api/login/". */
    public static List<Request> requests(String pathPrefix) {
        List<Request> out = new ArrayList<>();
        for (Request r : requests()) if (r.path.startsWith(pathPrefix)) out.add(r);
        return out;
    }

    /** A test's own call: rank rankId answers rows books in 76 (its books over again); 0 undoes it. */
    public static void setRankRows(int rankId, int rows) {
        if (rows <= 0) Actions.RANK_ROWS.remove(rankId);
        else Actions.RANK_ROWS.put(rankId, rows);
    }

    /** A test's own call: the latest app version that 201 offers to older versionCodes (1, "1.0.0" at start). */
    public static void setLatestVersion(int versionCode, String versionName) {
        Actions.latestCode = versionCode;
        Actions.latestName = versionName;
    }

    /** A test's own call: sets an account's coins. */
    public static void setCoins(String userId, int coins) {
        LocalServer s = running;
        Accounts.User u = s == null ? null : s.accounts.get(userId);
        if (u == null) throw new IllegalArgumentException("no account " + userId);
        u.coins = coins;
    }

    /** A test's own call: makes an account VIP until endDate (null ends it). */
    public static void setVip(String userId, java.util.Date endDate) {
        LocalServer s = running;
        Accounts.User u = s == null ? null : s.accounts.get(userId);
        if (u == null) throw new IllegalArgumentException("no account " + userId);
        u.allVipEnd = endDate;
    }

    /** Cancels an account: its requests then answer code 256 with the notice, its logins state 2. */
    public static void cancelAccount(String userId) {
        LocalServer s = running;
        Accounts.User u = s == null ? null : s.accounts.get(userId);
        if (u == null) throw new IllegalArgumentException("no account " + userId);
        u.state = 2;
    }

    // ads server
    /** The ads server's ad request (RemoteAdPartner); its reports (/api/ad/report/...) are recorded. */
    static final String AD_INFO_PATH = "/api/ad/info/get";
    private static volatile String adReply = "ok";

    /** A test's own call: how ad requests answer: "ok", "500" (HTTP 500) or "empty" (200 without a body). */
    public static void setAdReply(String reply) {
        adReply = reply == null ? "ok" : reply;
    }

    private static volatile List<String> readerNetworks = List.of();

    /** A test's own call: the reading-page pool's layers keep only these networks (admob, yy, lad); none: all. */
    public static void setReaderNetworks(String... networks) {
        readerNetworks = List.of(networks);
    }

    /**
     * Ads of the catalog's books for position code (query) and count (JSON body, 1-3): the set
     * starts at a book picked by the code, prices run down from minPrice + 300, trackers name the ad.
     */
    private void adInfo(HttpExchange ex, Map<String, String> params, String ip) throws IOException {
        if ("500".equals(adReply)) {
            send(ex, 500, "text/plain", "ad server error");
            return;
        }
        if ("empty".equals(adReply)) {
            send(ex, 200, "application/json", new byte[0], null);
            return;
        }
        String code = params.getOrDefault("code", "");
        int count = Math.max(1, Math.min(3, parseInt(params.get("count"), 1)));
        int floor = parseInt(params.get("minPrice"), 0);
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Catalog.Book b = Catalog.BOOKS.get(Math.floorMod(code.hashCode() + i, Catalog.BOOKS.size()));
            String id = "ad-" + code + "-" + b.id;
            String report = "https://ads.server.example/api/ad/report/";
            list.add(Actions.obj("id", id, "title", b.name, "description", b.intro, "buttonText", "Read now",
                    "brand", b.author, "dsp", "house", "price", floor + 300 - 100 * i, "weight", 100, "priority", count - i,
                    "adType", 1, "templateType", 1, "behavior", 0, "width", 690, "height", 388, "duration", 5,
                    "landingUrl", "https://h5.ads.example/ad/" + b.id,
                    "material", Actions.obj("imageUrl", base + "/cover/" + b.id + ".png"),
                    "source", Actions.obj("name", "house", "logoUrl", base + "/icon/house.png"),
                    "tracker", Actions.obj("show", List.of(report + "show?id=" + id + "&ts=__TS__"),
                            "click", List.of(report + "click?id=" + id), "win", report + "win?id=" + id + "&price=__PRICE__",
                            "loss", report + "loss?id=" + id + "&price=__PRICE__")));
        }
        send(ex, 200, "application/json", envelope(0, "ok", Actions.obj("requestId", params.getOrDefault("requestId", ""), "list", list), ip));
    }

    private static int parseInt(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            Map<String, String> params = new LinkedHashMap<>();
            parseQuery(ex.getRequestURI().getRawQuery(), params);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.contains("json")) parseJson(body, params);
            else if (!type.contains("multipart")) parseQuery(body, params);
            for (String key : ENCODED) if (params.containsKey(key)) params.put(key, decodeParam(params.get(key)));
            Map<String, String> headers = new LinkedHashMap<>();
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), String.join(",", v)));
            requests.add(new Request(ex.getRequestMethod(), path, params, body, headers));
            String ip = callerIp(ex);

            Matcher action = Pattern.compile("^/action/(\\d+)/?$").matcher(path);
            if (action.find()) {
                answerAction(ex, new Actions.Call(Integer.parseInt(action.group(1)), params, ip, base));
            } else if (path.equals("/api/index")) {
                send(ex, 200, "application/json", GSON.toJson(Actions.obj("code", 0, "ip", ip)));
            } else if (path.equals("/api/ad/position/list")) {
                // the ads server's positions: the reward videos of the reader's unlocks (19 the paid
                // chapter's video row, 59 and 61 the free-book templates) and of the web pages (14
                // the tasks, 18 the sign-in, 20 the games), style 11; the pop-ups, style 13; the
                // floating ad, a rewarded interstitial (style 11)
                List<Object> positions = new ArrayList<>();
                for (int point : REWARD_POINTS) {
                    positions.add(Actions.obj("pointId", point, "codeId", "ca-app-pub-3940256099942544/" + point,
                            "adStyle", 11, "enabled", true, "ecpmEnabled", false));
                }
                for (int point : POP_POINTS) {
                    positions.add(Actions.obj("pointId", point, "codeId", "ca-app-pub-3940256099942544/1033173712",
                            "adStyle", 13, "enabled", true, "ecpmEnabled", false));
                }
                positions.add(Actions.obj("pointId", FLOATING_POINT, "codeId", "ca-app-pub-3940256099942544/5354046379",
                        "adStyle", 11, "enabled", true, "ecpmEnabled", false));
                // the reader's banner (5) and ad pages (15): the reading-page pool's config, an
                // AdMob layer, a bidding layer of the ads server over a price floor of 100, then a
                // layer of a local lead ad (the slot's extra data); a test may keep only some of
                // these networks (setReaderNetworks), each in its own layer in turn
                Object pool = Actions.obj("configId", "reader-pool", "minPoolSize", 2, "maxPoolSize", 6);
                String leadAd = GSON.toJson(Actions.obj("id", "lead-1", "title", "Read free all week",
                        "description", "Open the week's free books", "buttonText", "Open",
                        "landingUrl", base + "/h5/lead/free-week", "priority", 1));
                List<Object> slots = new ArrayList<>();
                for (Map<String, Object> slot : List.of(
                        Actions.obj("networkCp", "admob", "placeId", "ca-app-pub-3940256099942544/6300978111",
                                "insurePrice", 100, "priority", 1),
                        Actions.obj("networkCp", "yy", "placeId", "reader_feed", "bidding", true, "insurePrice", 100),
                        Actions.obj("networkCp", "lad", "placeId", "reader_lead", "insurePrice", 50,
                                "frequencyKey", 3, "extra", leadAd))) {
                    if (readerNetworks.isEmpty() || readerNetworks.contains(slot.get("networkCp"))) {
                        slot.put("layer", slots.size() + 1);
                        slots.add(slot);
                    }
                }
                // the pool's rules: the multi-ad layouts of the ad pages (style 15, the 4- and 6-ad
                // ones too) after each single ad; block words; the lead ads (key 3) on ad pages only,
                // asked at most twice a minute; pangle's ads may open full screen on a touch
                List<Object> commerce = List.of(Actions.obj("style", 15, "readMinutes", 0, "minAdCount", 2,
                        "exposureCount", 1, "multiEnabled", true));
                Object blockWords = Actions.obj("words", List.of("casino", "loan"));
                List<Object> frequency = List.of(Actions.obj("frequencyKey", 3, "type", 1, "maxRequests", 2));
                // the splash ad (YYAdSplashActivity's position 1)
                positions.add(Actions.obj("pointId", 1, "codeId", "ca-app-pub-3940256099942544/9257395921",
                        "adStyle", 0, "enabled", true, "ecpmEnabled", false));
                for (int point : READER_POINTS) {
                    positions.add(Actions.obj("pointId", point, "codeId", "ca-app-pub-3940256099942544/6300978111",
                            "adStyle", 0, "enabled", true, "ecpmEnabled", false, "pool", pool, "slots", slots,
                            "commerce", commerce, "blockWords", blockWords, "frequency", frequency,
                            "specialCps", List.of("pangle")));
                }
                send(ex, 200, "application/json", envelope(0, "ok", positions, ip));
            } else if (path.equals(AD_INFO_PATH)) { // ads server
                adInfo(ex, params, ip);
            } else if (path.startsWith("/api/") || path.startsWith("/app/")) {
                // analytics and ad reports: recorded above, answered code 0
                send(ex, 200, "application/json", envelope(0, "ok", Actions.obj("path", path), ip));
            } else if (path.matches("^/cover/\\d+\\.png$")) {
                cover(ex, Integer.parseInt(path.replaceAll("\\D", "")));
            } else if (path.matches("^/icon/\\w+\\.png$")) {
                icon(ex, path.substring(6, path.length() - 4));
            } else if (path.startsWith("/files/") && path.length() > 7) {
                download(ex, path.substring(7));
            } else if (path.startsWith("/h5/")) {
                // the pages the answers link to: a plain page naming the page and its params
                send(ex, 200, "text/html; charset=utf-8", "<html><body><h1>" + html(path.substring(4))
                        + "</h1><p>" + html(params.toString()) + "</p></body></html>");
            } else {
                send(ex, 404, "text/plain", "not found: " + path);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private void answerAction(HttpExchange ex, Actions.Call call) throws IOException {
        Object data;
        try {
            data = actions.run(call);
        } catch (Actions.Fail f) {
            send(ex, 200, "application/json", envelope(f.code, f.getMessage(), f.data, call.ip));
            return;
        }
        if (data instanceof Actions.Text) send(ex, 200, "text/plain; charset=utf-8", ((Actions.Text) data).text);
        else send(ex, 200, "application/json", envelope(0, "ok", data, call.ip));
    }

    static String envelope(int code, String msg, Object data, String ip) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data);
        m.put("ip", ip);
        return GSON.toJson(m);
    }

    /** The caller's address; a proxy's X-Forwarded-For names the original caller. */
    private static String callerIp(HttpExchange ex) {
        String fwd = ex.getRequestHeaders().getFirst("X-Forwarded-For");
        if (fwd != null && !fwd.trim().isEmpty()) return fwd.split(",")[0].trim();
        return ex.getRemoteAddress().getAddress().getHostAddress();
    }

    /** A book's cover: a plain PNG in the book's colour. */
    private void cover(HttpExchange ex, int bookId) throws IOException {
        Catalog.Book b = Catalog.book(bookId);
        if (b == null) {
            send(ex, 404, "text/plain", "no cover " + bookId);
            return;
        }
        BufferedImage img = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
        int rgb = Integer.parseInt(b.color.substring(1), 16);
        for (int y = 0; y < 80; y++) for (int x = 0; x < 60; x++) img.setRGB(x, y, y > 60 ? 0xFFFFFF : rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        send(ex, 200, "image/png", out.toByteArray(), null);
    }

    /** An icon the answers name (the shelf's task icon): a plain square in a colour of its name. */
    private void icon(HttpExchange ex, String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (name.hashCode() & 0xBFBFBF);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        send(ex, 200, "image/png", out.toByteArray(), null);
    }

    /** The bytes of a download: generated from the file name, 64-128 KiB long. */
    static byte[] payload(String name) {
        int h = name.hashCode();
        byte[] data = new byte[64 * 1024 + Math.floorMod(h, 64 * 1024)];
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 31 + h + (i >> 8));
        return data;
    }

    /** A file download with Range support: 206 for a range, 416 when it starts past the end. */
    private void download(HttpExchange ex, String name) throws IOException {
        byte[] data = payload(name);
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes\\s*=\\s*(\\d*)-(\\d*)").matcher(range.trim());
        if (m == null || !m.find() || (m.group(1).isEmpty() && m.group(2).isEmpty())) {
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            send(ex, 200, "application/octet-stream", data, null);
            return;
        }
        long len = data.length, start, end;
        if (m.group(1).isEmpty()) {
            start = Math.max(0, len - Long.parseLong(m.group(2)));
            end = len - 1;
        } else {
            start = Long.parseLong(m.group(1));
            end = m.group(2).isEmpty() ? len - 1 : Math.min(len - 1, Long.parseLong(m.group(2)));
        }
        if (start >= len || end < start) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
            send(ex, 416, "text/plain", "range not satisfiable");
            return;
        }
        byte[] part = new byte[(int) (end - start + 1)];
        System.arraycopy(data, (int) start, part, 0, part.length);
        send(ex, 206, "application/octet-stream", part, "bytes " + start + "-" + end + "/" + len);
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type.contains("charset") ? type : type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8), null);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes, String contentRange) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (contentRange != null) {
            ex.getResponseHeaders().set("Content-Range", contentRange);
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        }
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : bytes.length == 0 ? -1 : bytes.length);
        if (!head && bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq)), v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.put(k, v);
        }
    }

    /** A JSON body's top-level fields as params (nested values as JSON text). */
    static void parseJson(String body, Map<String, String> into) {
        try {
            JsonElement e = JsonParser.parseString(body);
            if (!e.isJsonObject()) return;
            e.getAsJsonObject().entrySet().forEach(en -> into.put(en.getKey(),
                    en.getValue().isJsonPrimitive() ? en.getValue().getAsString() : en.getValue().toString()));
        } catch (RuntimeException ignored) {
            // not JSON: kept as the raw body only
        }
    }

    /** A ParamUtil-encoded value's text, or the value itself when it is not Base64 of UTF-8 text. */
    static String decodeParam(String value) {
        try {
            byte[] bytes = Base64.getDecoder().decode(value);
            if (bytes.length == 0 || !Base64.getEncoder().encodeToString(bytes).equals(value)) return value;
            String text = StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
            return text.chars().allMatch(ch -> ch >= 0x20 || ch == '\n' || ch == '\r' || ch == '\t') ? text : value;
        } catch (IllegalArgumentException | CharacterCodingException e) {
            return value;
        }
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }
}
