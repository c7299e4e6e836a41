package com.evveza.adreader.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.WebViewActivity;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.shelf.ShelfManager;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.util.cache.CacheManager;
import com.evveza.common.YYLog;
import com.evveza.common.identifier.YYIdentifier;
import com.evveza.common.util.Util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mmkv.MMKV;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.NetworkInterface;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Static helpers: the key-value settings (MMKV's default instance, the store DefaultKV and
 * JsonUtil use too; EvveZaApplication.onCreate initialises MMKV first), JSON through one Gson, and
 * small device, format and page helpers. Helpers without a Context use the process's
 * Application (Util.getApp()).
 */
public class AppUtil2 {

    /** Dates in beans are written and read as "yyyy-MM-dd HH:mm:ss". */
    static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    private static final String PRIVACY_DOT_KEY = "privacy_per_need_show_red_dot";
    private static final String PARAM_KEY_PREFIX = "h5_param_";
    private static final String GAME_PARAM_KEY_PREFIX = "h5_game_param_";
    private static final String DEVICE_ID_KEY = "device_id";
    /** The install channel SplashActivity stores on the first start. */
    private static final String CHANNEL_KEY = "key_channel";

    private AppUtil2() {
    }

    // ---------------------------------------------------------------- key-value settings

    /** The default instance; initialised here with the Application if onCreate has not yet. */
    private static MMKV kv() {
        if (MMKV.getRootDir() == null) {
            MMKV.initialize(Util.getApp());
        }
        return MMKV.defaultMMKV();
    }

    public static String getString(String key, String defaultValue) {
        return kv().decodeString(key, defaultValue);
    }

    /** A null value removes the key. */
    public static void putString(String key, String value) {
        kv().encode(key, value);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return kv().decodeBool(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        kv().encode(key, value);
    }

    public static int getInt(String key, int defaultValue) {
        return kv().decodeInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        kv().encode(key, value);
    }

    public static long getLong(String key, long defaultValue) {
        return kv().decodeLong(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        kv().encode(key, value);
    }

    /** A copy: changing it changes nothing stored until putStringSet. */
    public static Set<String> getStringSet(String key, Set<String> defaultValue) {
        return kv().decodeStringSet(key, defaultValue);
    }

    public static void putStringSet(String key, Set<String> value) {
        kv().encode(key, value);
    }

    public static void remove(String key) {
        kv().removeValueForKey(key);
    }

    // ---------------------------------------------------------------- JSON

    /**
     * The one data-to-bean conversion behind every parse name: data is JSON text, a Gson tree
     * (a string primitive holding JSON text is read as that text) or any object (taken through
     * its JSON tree). null when data is null or does not fit the type.
     */
    @SuppressWarnings("unchecked")
    static <T> T convert(Object data, Type type) {
        if (data == null || type == null) {
            return null;
        }
        try {
            if (data instanceof String) {
                return GSON.fromJson((String) data, type);
            }
            JsonElement tree = data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data);
            if (tree.isJsonPrimitive() && tree.getAsJsonPrimitive().isString() && !isPlainType(type)) {
                return GSON.fromJson(tree.getAsString(), type);
            }
            return GSON.fromJson(tree, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean isPlainType(Type type) {
        return type == String.class || type == Object.class
                || (type instanceof Class && (((Class<?>) type).isPrimitive()
                || Number.class.isAssignableFrom((Class<?>) type) || type == Boolean.class));
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T parseJson(Object data, Class<T> type) {
        return convert(data, type);
    }

    public static <T> T parseJson(Object data, Type type) {
        return convert(data, type);
    }

    public static <T> T fromJson(Object data, Class<T> type) {
        return convert(data, type);
    }

    public static <T> T fromJson(Object data, Type type) {
        return convert(data, type);
    }

    public static <T> T jsonToObject(Object data, Class<T> type) {
        return convert(data, type);
    }

    public static <T> T jsonToObject(Object data, Type type) {
        return convert(data, type);
    }

    public static <T> T jsonToType(Object data, Type type) {
        return convert(data, type);
    }

    public static <T> T jsonToBean(Object data, Class<T> type) {
        return convert(data, type);
    }

    public static <T> T parseData(Object data, Type type) {
        return convert(data, type);
    }

    public static <T> T parseDataToBean(Object data, Class<T> type) {
        return convert(data, type);
    }

    public static <T> T parseObject(Object data, Class<T> type) {
        return convert(data, type);
    }

    public static <T> T parseList(Object data, Type type) {
        return convert(data, type);
    }

    public static <T> T objectToBean(Object data, Class<T> type) {
        return convert(data, type);
    }

    public static <T> T convertTo(Object data, Class<T> type) {
        return convert(data, type);
    }

    // ---------------------------------------------------------------- time and text

    /** Now in the given SimpleDateFormat pattern, e.g. "yyyy-MM-dd". */
    public static String formatCurrentDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    public static String getCurrentDate(String pattern) {
        return formatCurrentDate(pattern);
    }

    public static String formatDate(String pattern) {
        return formatCurrentDate(pattern);
    }

    /** Unix time in seconds. */
    public static long nowSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    /** Unix time in seconds as text (fits an int until 2038). */
    public static String getCurrentSeconds() {
        return String.valueOf(nowSeconds());
    }

    /** Unix time in milliseconds. */
    public static long getTime() {
        return System.currentTimeMillis();
    }

    /** UTF-8 URL encoding; null gives "". */
    public static String urlEncode(String text) {
        if (text == null) return "";
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * The parameters a page posts: a JSON object ({"a":"1"}) or a query string (a=1&b=2, values
     * URL-decoded). Empty or unreadable text gives an empty map.
     */
    public static HashMap<String, String> buildParamMap(String postParams) {
        HashMap<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(postParams)) return params;
        String text = postParams.trim();
        if (text.startsWith("{")) {
            try {
                JsonObject object = JsonParser.parseString(text).getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                    JsonElement value = entry.getValue();
                    params.put(entry.getKey(), value.isJsonNull() ? ""
                            : value.isJsonPrimitive() ? value.getAsString() : value.toString());
                }
            } catch (RuntimeException ignore) {
                params.clear();
            }
            return params;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                params.put(key, value);
            }
        }
        return params;
    }

    /** Words in units of 10,000 with one decimal, shown before "万字": 123456 → "12.3", 100000 → "10". */
    public static String formatWordCount(long words) {
        String text = String.format(Locale.US, "%.1f", words / 10000.0);
        return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
    }

    /** An intro on one line: runs of blanks and line breaks (also full-width spaces) become one space. */
    public static String formatIntro(String intro) {
        if (intro == null) return "";
        return intro.replace('\u3000', ' ').replaceAll("\\s+", " ").trim();
    }

    // ---------------------------------------------------------------- sizes and bars

    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** A reader font size in sp as pixels. */
    public static int getTextPixelSize(Context context, int size) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                context.getResources().getDisplayMetrics()));
    }

    /** Sets the status bar to a colour resource. */
    public static void setBarColor(int colorRes, Activity activity) {
        if (activity == null || activity.getWindow() == null) return;
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    public static void setThemeColor(int colorRes, Activity activity) {
        setBarColor(colorRes, activity);
    }

    // ---------------------------------------------------------------- activities and apps

    /** The activity a context is or wraps; null if none. */
    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static void startActivity(Activity activity, Class<?> target) {
        if (activity == null) return;
        activity.startActivity(new Intent(activity, target));
    }

    /**
     * Every parameter goes in as a String extra (String.valueOf), so the target reads them with
     * getStringExtra: callers pass one key as Boolean here and as "true" there.
     */
    public static void startActivityWithParams(Activity activity, Class<?> target, Map<String, Object> params) {
        if (activity == null) return;
        Intent intent = new Intent(activity, target);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    intent.putExtra(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        activity.startActivity(intent);
    }

    /**
     * Opens a system settings page for this app. The notification page gets the package as
     * EXTRA_APP_PACKAGE; if the page cannot open, the app details page opens instead.
     */
    public static void openSettings(Activity activity, String action) {
        if (activity == null) return;
        String pkg = activity.getPackageName();
        Intent intent = new Intent(action);
        if (Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(action)) {
            intent.setData(Uri.fromParts("package", pkg, null));
        } else {
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, pkg);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", pkg, null)));
            } catch (ActivityNotFoundException ignore) {
            }
        }
    }

    /**
     * Follows an app link from a page. evveza://tab (and tabV2) routes show that tab of the main
     * screen (MainActivity reads the route from INTENT_DEEP_LINK_URI); any other link goes to this
     * app's VIEW filters with trace and action as extras. Nothing happens when nothing takes it.
     */
    public static void handleSchemeJump(Activity activity, String uri, String trace, String action) {
        if (activity == null || TextUtils.isEmpty(uri)) return;
        activity.runOnUiThread(() -> {
            if (uri.startsWith(ReaderConstants.ROUTE_TAB)) {
                if (activity instanceof MainActivity && !activity.isFinishing()) {
                    ((MainActivity) activity).handleRoute(uri);
                    return;
                }
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra(ReaderConstants.INTENT_DEEP_LINK_URI, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intent.setPackage(activity.getPackageName());
            intent.putExtra("trace", trace == null ? "" : trace);
            intent.putExtra("action", action == null ? "" : action);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                YYLog.logE("AppUtil2", "no page for " + uri);
            }
        });
    }

    /**
     * Opens a link of the app's lists and configs: the book detail route opens the book's detail
     * page, an http(s) url a web page titled title; any other link (evveza://tab..., the search
     * route and the other routes, which the manifest's VIEW filters take) goes to
     * handleSchemeJump. trace: the trace of the page opened. extra: what some callers add (a stats
     * level, an ad's args); not part of the link. Nothing happens without an activity behind
     * context or without a url.
     */
    public static void openUrl(Context context, String url, String title, String trace, Object... extra) {
        openLink(getActivity(context), url, title, trace, "");
    }

    /**
     * A page's jump (the bridge's pageJump, off the main thread): opens uri as openUrl does, on the
     * main thread; action goes with a route.
     */
    public static void handlePageJump(Activity activity, String uri, String trace, String action) {
        if (activity == null) return;
        activity.runOnUiThread(() -> openLink(activity, uri, "", trace, action));
    }

    private static void openLink(Activity activity, String url, String title, String trace, String action) {
        if (activity == null || TextUtils.isEmpty(url)) return;
        String safeTrace = trace == null ? "" : trace;
        if (url.startsWith(ReaderConstants.ROUTE_BOOK_STORE_BOOK_DETAIL)) {
            BookDetailActivity.startWithUrl(activity, url, safeTrace);
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            WebViewActivity.showWithTrace(activity, url, "unknown", title == null ? "" : title, safeTrace);
        } else {
            handleSchemeJump(activity, url, safeTrace, action);
        }
    }

    /**
     * A configured jump (a banner's): opens jumpTarget as openUrl does, jumpExtra as the title of
     * the page it opens; trace: the trace of that page.
     */
    public static void handleJump(Activity activity, String jumpTarget, String jumpExtra, String trace) {
        openUrl(activity, jumpTarget, jumpExtra, trace);
    }

    /**
     * Opens the reader at the book (its site id), as a temporary book when it is not on the shelf.
     * Works from any context: without an activity the reader starts in a new task.
     */
    public static void openBook(Context context, BookInfo book) {
        if (context == null || book == null) return;
        int bookId = book.getSiteBookID();
        Intent intent = new Intent(context, ReadActivity.class);
        intent.putExtra(ReadActivity.KEY_BOOK_ID, String.valueOf(bookId));
        intent.putExtra(ReadActivity.KEY_IS_TMP_BOOK, String.valueOf(!ShelfManager.getInstance().isBookInShelf(bookId)));
        intent.putExtra(ReadActivity.KEY_TMP_BOOK_TRACE, "");
        if (getActivity(context) == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the reader at the book (bookId), as a temporary book when it is not on the shelf;
     * trace: where it was opened from. openAnim: the shelf's open-book animation already played.
     * chapterId above 0 opens it at the start of that chapter (a shelf book's position moves there
     * first); 0 opens it where the user is.
     */
    public static void openBook(Context context, boolean openAnim, int bookId, int chapterId, String trace) {
        if (context == null || bookId <= 0) return;
        BookShelfItem item = ShelfManager.getInstance().getShelfItem(bookId);
        if (item != null && chapterId > 0) {
            item.setChapterIndex(chapterId);
            item.setDisplayOffset(0);
            ShelfManager.getInstance().updateBook(item);
        }
        Intent intent = new Intent(context, ReadActivity.class);
        intent.putExtra(ReadActivity.KEY_BOOK_ID, String.valueOf(bookId));
        intent.putExtra(ReadActivity.KEY_IS_TMP_BOOK, String.valueOf(item == null));
        intent.putExtra(ReadActivity.KEY_TMP_BOOK_TRACE, trace == null ? "" : trace);
        if (item == null && chapterId > 0) {
            intent.putExtra(ReadActivity.KEY_CHAPTER_ID, String.valueOf(chapterId));
        }
        if (openAnim) {
            intent.putExtra(ReadActivity.KEY_OPEN_BOOK_ANIM, "true");
        }
        if (getActivity(context) == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * True while the adolescent mode (青少年模式, the app info's teenCfg.isOpen) is on: personalised
     * choices are not applied.
     */
    public static boolean isRestrictedMode() {
        AppBasicInfo info = CacheManager.getInstance().getAppBasicInfo();
        return info != null && info.teenCfg != null && info.teenCfg.isOpen == 1;
    }

    /** 1 when the user asked not to be asked before a page opens the browser; 0 otherwise. */
    public static int getOpenTipState(Context context) {
        return getInt("open_browser_tip_state", 0);
    }

    /** Opens the url in a browser; nothing happens when no app takes it. */
    public static void openBrowser(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) return;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException ignore) {
        }
    }

    /** Starts another app's launcher activity; nothing happens when it is not installed. */
    public static void launchApp(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) return;
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) return;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignore) {
        }
    }

    /** Whether the user allows this app's notifications. */
    public static boolean isPushEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static boolean isNotificationEnabled(Context context) {
        return isPushEnabled(context);
    }

    // ---------------------------------------------------------------- app and device

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The app's version code; 0 when unknown. */
    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : (int) info.getLongVersionCode();
    }

    public static int getAppVersion(Context context) {
        return getVersionCode(context);
    }

    /** The app's version name, as the reports send it; "" when unknown. */
    public static String getAppVersion() {
        PackageInfo info = packageInfo(Util.getApp());
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getVersionName() {
        return getAppVersion();
    }

    public static String getPackageName() {
        return Util.getApp().getPackageName();
    }

    public static String getAppPackageName() {
        return getPackageName();
    }

    /** The app id the reports send: the package name. */
    public static String getAppId() {
        return getPackageName();
    }

    /** The application label. */
    public static String getAppName() {
        Context app = Util.getApp();
        return String.valueOf(app.getApplicationInfo().loadLabel(app.getPackageManager()));
    }

    /** When the app was first installed, ms; 0 when unknown. */
    public static long getInstallTime() {
        PackageInfo info = packageInfo(Util.getApp());
        return info == null ? 0L : info.firstInstallTime;
    }

    /** The install channel (stored from the first start's deep link); "" when there is none. */
    public static String getChannelId() {
        return getString(CHANNEL_KEY, "");
    }

    public static boolean isAppInstalled(String packageName) {
        return AppUtil.isAppInstalled(Util.getApp(), packageName);
    }

    public static boolean hasInstalledApp(String packageName) {
        return isAppInstalled(packageName);
    }

    public static boolean isNetworkConnected() {
        return Util.Network.isConnected();
    }

    /** "wifi", "mobile", "ethernet", "other" or "none" for the active network. */
    public static String getApnType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return "none";
        Network network = cm.getActiveNetwork();
        NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
        if (caps == null) return "none";
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) return "wifi";
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) return "mobile";
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) return "ethernet";
        return "other";
    }

    public static String getNetworkType() {
        return getApnType(Util.getApp());
    }

    public static String getNetworkTypeName() {
        return getNetworkType();
    }

    /** The mobile operator's name; "" without one. */
    public static String getCarrier() {
        TelephonyManager tm = (TelephonyManager) Util.getApp().getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    public static String getAndroidId() {
        String id = Settings.Secure.getString(Util.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The IMEI where the system gives it to the app (phone-state permission, before Android 10); else "". */
    @SuppressWarnings("MissingPermission")
    public static String getImei() {
        Context app = Util.getApp();
        if (ContextCompat.checkSelfPermission(app, android.Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getImei();
            return imei == null ? "" : imei;
        } catch (SecurityException | UnsupportedOperationException e) {
            return "";
        }
    }

    public static String getOaid() {
        return YYIdentifier.getDeviceOaid();
    }

    /**
     * The device id kept under "device_id" (AppSettingsStore.getDeviceId reads the same key).
     * First call: the Android id, or a random id where that is missing, is stored.
     */
    public static String getDeviceId(Context context) {
        String id = getString(DEVICE_ID_KEY, "");
        if (!TextUtils.isEmpty(id)) return id;
        id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
        }
        putString(DEVICE_ID_KEY, id);
        return id;
    }

    /** The id per-device states are kept under: the device id. */
    public static String getDistinctId() {
        return getDeviceId(Util.getApp());
    }

    /** The platform id the app reports as (platId 9 in every BI report). */
    public static String getPlatformId(Context context) {
        return "9";
    }

    /** The Wi-Fi MAC address as aa:bb:..; "" where the system does not give it. */
    public static String getMac() {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            if (address == null || address.length == 0) return "";
            StringBuilder sb = new StringBuilder();
            for (byte b : address) {
                if (sb.length() > 0) sb.append(':');
                sb.append(String.format(Locale.US, "%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    /** The device's own model name, where MODEL may be a marketing name. */
    public static String getStdModel() {
        return Build.DEVICE;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The device and app facts ad pages read, as a JSON object: deviceId, androidId, oaid, brand,
     * model, osVersion, appVersion, channelId, netType.
     */
    public static String getAdmnInfoRaw() {
        JsonObject info = new JsonObject();
        info.addProperty("deviceId", getDeviceId(Util.getApp()));
        info.addProperty("androidId", getAndroidId());
        info.addProperty("oaid", getOaid());
        info.addProperty("brand", getPhoneBrand());
        info.addProperty("model", getPhoneModel());
        info.addProperty("osVersion", getAndroidVersion());
        info.addProperty("appVersion", getVersionName());
        info.addProperty("channelId", getChannelId());
        info.addProperty("netType", getNetworkTypeName());
        return info.toString();
    }

    /** The info in ParamUtil's encoding (Base64 of the UTF-8 text); null gives "". */
    public static String encodeAdmnInfo(String info) {
        if (info == null) return "";
        return ParamUtil.encrypt(Util.getApp(), info);
    }

    // ---------------------------------------------------------------- values kept for web pages

    /** Stores the privacy red-dot value a page has shown (the key of AppSettingsStore's privacy dot). */
    public static void savePrivacyDot(String dot) {
        putString(PRIVACY_DOT_KEY, dot);
    }

    /** The dot shows while the page's value differs from the one saved. */
    public static boolean isPrivacyDotNeedShow(String dot) {
        return !TextUtils.isEmpty(dot) && !dot.equals(getString(PRIVACY_DOT_KEY, ""));
    }

    /** Before the reading preference is sent: the user has now chosen a sex, so nobody asks again. */
    public static void prepareSubmit() {
        com.evveza.adreader.service.db.AppSettingsStore.markSexChose();
    }

    public static void saveParam(String key, String value) {
        putString(PARAM_KEY_PREFIX + key, value);
    }

    public static String getParamValue(String key) {
        return getString(PARAM_KEY_PREFIX + key, "");
    }

    public static void saveGameParam(String key, String value) {
        putString(GAME_PARAM_KEY_PREFIX + key, value);
    }

    public static String getGameParamValue(String key) {
        return getString(GAME_PARAM_KEY_PREFIX + key, "");
    }
}
