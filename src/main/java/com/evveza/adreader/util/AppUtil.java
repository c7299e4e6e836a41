package com.evveza.adreader.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.evveza.adreader.service.db.AppSettingsStore;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Static helpers: installed apps, notifications, signing, reward-ad extras and text formats, and
 * the book open in the reader.
 */
public class AppUtil {

    /** The ads server's ad request path (host routed like every url, YYNet.route). */
    private static final String AD_REQUEST_URL = "https://ads-api.example/api/ad/request";

    /** The book open in the reader (ReadActivity sets it while it shows a book); 0 when none. */
    private static volatile int readingBookId;

    private AppUtil() {
    }

    public static int getReadingBookId() {
        return readingBookId;
    }

    public static void setReadingBookId(int bookId) {
        readingBookId = bookId;
    }

    /** String.format in Locale.US, so numbers in keys and queries are plain digits. */
    public static String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) return false;
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isInstalled(Context context, String packageName) {
        return isAppInstalled(context, packageName);
    }

    public static boolean isNotificationEnabled(Context context) {
        return AppUtil2.isPushEnabled(context);
    }

    /** Opens this app's notification settings (the app details page where that is missing). */
    public static void openNotificationSettings(Activity activity) {
        AppUtil2.openSettings(activity, Settings.ACTION_APP_NOTIFICATION_SETTINGS);
    }

    /** Device pixels in dp, the px of a web page's CSS. */
    public static int px(Context context, int px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    /** Lowercase hex MD5 of the UTF-8 text. */
    public static String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Whether the listen-book time bought with coins (AppSettingsStore's listen-book end time)
     * still runs. The context may be null: the time is the app's, not a screen's.
     */
    public static boolean isListenBookValid(Context context) {
        return System.currentTimeMillis() < AppSettingsStore.getListenBookEndTime();
    }

    /** The ad status the ad module reported first in this process (ReaderConstants.adStatus); 0 until then. */
    public static int getAdStatus() {
        return ReaderConstants.adStatus;
    }

    /**
     * The ads server's ad request url for one slot (the ad module's buildAdUrl): type the ad
     * type, appProId the app product, needExt 1 to have the ad's extra data, posId the position,
     * timeInMills the request time; with the user and device ids and a sign over the values.
     */
    public static String buildUrl(int type, int appProId, int needExt, int posId, long timeInMills) {
        String userId = AppSettingsStore.getUserId();
        String deviceId = AppSettingsStore.getDeviceId();
        String query = format("type=%d&appProId=%d&needExt=%d&posId=%d&time=%d", type, appProId, needExt, posId, timeInMills)
                + "&userId=" + AppUtil2.urlEncode(userId == null ? "" : userId)
                + "&deviceId=" + AppUtil2.urlEncode(deviceId == null ? "" : deviceId);
        return AD_REQUEST_URL + "?" + query + "&sign=" + sign(query);
    }

    /** The extra data a chapter's reward ad carries: {"bookId":..,"chapterId":..}. */
    public static String buildRewardParam(Context context, int bookId, int chapterId) {
        JsonObject extra = new JsonObject();
        extra.addProperty("bookId", bookId);
        extra.addProperty("chapterId", chapterId);
        return extra.toString();
    }

    public static String buildExtraInfo(Context context, int bookId, int chapterId) {
        return buildRewardParam(context, bookId, chapterId);
    }

    /** The extra data a game page's reward ad carries, as JSON of the page's values. */
    public static String buildGameRewardExtra(Context context, String requestId, String rewardId, String userId, String actId) {
        JsonObject extra = new JsonObject();
        extra.addProperty("requestId", requestId);
        extra.addProperty("rewardId", rewardId);
        extra.addProperty("userId", userId);
        extra.addProperty("actId", actId);
        return extra.toString();
    }

    /**
     * Dates as the settings keep them: days "yyyy-MM-dd", times "yyyy-MM-dd HH:mm:ss".
     */
    public static class TimeFormatter {

        private static final String DAY = "yyyy-MM-dd";
        private static final String TIME = "yyyy-MM-dd HH:mm:ss";

        private TimeFormatter() {
        }

        public static String getCurrentDay() {
            return new SimpleDateFormat(DAY, Locale.US).format(new Date());
        }

        public static String getCurrentTime() {
            return new SimpleDateFormat(TIME, Locale.US).format(new Date());
        }

        /** The day the app was first installed as a number yyyyMMdd (e.g. 20240102); 0 when unknown. */
        public static int getInstallDate() {
            long installTime = AppUtil2.getInstallTime();
            if (installTime <= 0) return 0;
            return Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(installTime)));
        }

        /** Whether the text (a day or a time, read by its "yyyy-MM-dd" start) is today. */
        public static boolean isToday(String time) {
            Date date = parseDay(time);
            return date != null && new SimpleDateFormat(DAY, Locale.US).format(date).equals(getCurrentDay());
        }

        /**
         * Calendar days from the given day (or time) to today: 0 today, 1 for yesterday, negative
         * for a later day; -1 when the text is not a date.
         */
        public static int daysSince(String time) {
            Date date = parseDay(time);
            if (date == null) return -1;
            Calendar from = startOfDay(date);
            Calendar today = startOfDay(new Date());
            // Rounded, so a daylight-saving day of 23 or 25 hours still counts as one day.
            return Math.round((today.getTimeInMillis() - from.getTimeInMillis()) / (float) TimeUnit.DAYS.toMillis(1));
        }

        /** A countdown as "mm:ss", or "H:mm:ss" from one hour up. */
        public static String formatTime(long millis) {
            long seconds = Math.max(0L, millis) / 1000L;
            long hours = seconds / 3600L;
            long minutes = seconds % 3600L / 60L;
            long secs = seconds % 60L;
            return hours > 0
                    ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs)
                    : String.format(Locale.US, "%02d:%02d", minutes, secs);
        }

        private static Date parseDay(String time) {
            if (TextUtils.isEmpty(time)) return null;
            try {
                SimpleDateFormat format = new SimpleDateFormat(DAY, Locale.US);
                format.setLenient(false);
                return format.parse(time.trim());
            } catch (ParseException e) {
                return null;
            }
        }

        private static Calendar startOfDay(Date date) {
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            return c;
        }
    }
}
