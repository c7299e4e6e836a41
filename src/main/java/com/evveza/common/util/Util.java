/*
 * Static helpers built around one cached Application. getApp finds it once by reflection and keeps
 * it in a volatile field, and the Network and Size helpers read system services and display
 * metrics through it. getColorByUrl runs a Glide load on the shared background executor, averages
 * the opaque pixels of a small bitmap and posts the hex colour to the main thread through
 * YYHandler. Gson wraps one shared instance and turns parse errors into null, and Time and App
 * format dates and touch the status bar.
 */
package com.evveza.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;

import com.bumptech.glide.Glide;
import com.evveza.common.YYHandler;
import com.evveza.common.YYLog;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * App-wide helpers grouped by topic: Gson, Network, Size, Time, App.
 */
public class Util {
    private static final String TAG = "Util";
    // the colour handed back when the image cannot be loaded
    private static final String DEFAULT_COLOR = "#000000";

    /**
     * Volatile so a value stored by one thread is seen by the others. Two threads racing here only
     * repeat the lookup.
     */
    private static volatile Application app;

    /** The running Application, found through ActivityThread. */
    @SuppressLint("PrivateApi")
    public static Application getApp() {
        // Read once into a local so the check and the return use the same value.
        Application a = app;
        if (a == null) {
            try {
                // A static method, so it is invoked with a null receiver. A null result is treated
                // below as "no Application yet".
                a = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no Application yet", e);
            }
            if (a == null) {
                throw new IllegalStateException("no Application yet");
            }
            app = a;
        }
        return a;
    }

    /**
     * Loads the image off the main thread and hands its average colour ("#RRGGBB") to the
     * listener on the main thread; a failed load hands back "#000000".
     */
    public static void getColorByUrl(Context context, String url, ColorByUrlListener listener) {
        // Only the application context goes to the background task, so the caller's context is not
        // held while the image loads.
        Context appContext = context.getApplicationContext();
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.HIGH) {
            @Override
            public void run() {
                String color = DEFAULT_COLOR;
                try {
                    // Asks Glide for a 16x16 target so the averaging loop stays small. get()
                    // blocks this background thread until the load ends or throws.
                    Bitmap bitmap = Glide.with(appContext).asBitmap().load(url).submit(16, 16).get();
                    color = averageColor(bitmap);
                } catch (Exception e) {
                    // Any failure, an interrupted get included, keeps DEFAULT_COLOR and is only
                    // logged.
                    YYLog.logE(TAG, "getColorByUrl failed: " + url, e);
                }
                // Copied into an effectively final local because the lambda cannot capture the
                // reassigned color.
                String result = color;
                YYHandler.getInstance().runOnUi(() -> listener.onGetColor(result));
            }
        });
    }

    private static String averageColor(Bitmap bitmap) {
        // long sums leave a wide margin, since each pixel adds at most 255 per channel.
        long r = 0, g = 0, b = 0, n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int p = bitmap.getPixel(x, y);
                // p >>> 24 is the alpha byte. Fully transparent pixels are skipped, but partly
                // transparent ones count at full weight.
                if ((p >>> 24) == 0) continue; // transparent
                r += (p >> 16) & 0xFF;
                g += (p >> 8) & 0xFF;
                b += p & 0xFF;
                n++;
            }
        }
        // A bitmap with no pixel that has any alpha falls back to black.
        if (n == 0) return DEFAULT_COLOR;
        // Integer division truncates: red values 10 and 11 average to 10, written as 0A. One
        // opaque pixel 0xFF336699 gives #336699.
        return String.format(Locale.US, "#%02X%02X%02X", r / n, g / n, b / n);
    }

    /** JSON through one shared Gson; parse failures give null (or the default). */
    public static class Gson {
        /**
         * Gson instances are thread-safe, so this one instance serves every caller.
         */
        private static final com.google.gson.Gson GSON = new com.google.gson.Gson();

        public static String toJson(Object src) {
            return GSON.toJson(src);
        }

        public static <T> T fromJson(String json, Class<T> classOfT) {
            try {
                return GSON.fromJson(json, classOfT);
            } catch (RuntimeException e) {
                YYLog.logE(TAG, "fromJson failed: " + classOfT.getName(), e);
                return null;
            }
        }

        public static <T> T fromJson(String json, Class<T> classOfT, T defaultValue) {
            T value = fromJson(json, classOfT);
            // The default is also used when the json is the literal null, since that parses to
            // null too.
            return value != null ? value : defaultValue;
        }

        public static <T> T fromJson(String json, Type typeOfT) {
            try {
                return GSON.fromJson(json, typeOfT);
            } catch (RuntimeException e) {
                YYLog.logE(TAG, "fromJson failed: " + typeOfT, e);
                return null;
            }
        }
    }

    public static class Network {

        /** Whether the active network is connected. */
        @SuppressWarnings("deprecation")
        public static boolean isConnected() {
            // getApp throws IllegalStateException when no Application exists yet, instead of
            // letting this return false.
            ConnectivityManager cm = (ConnectivityManager) getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) return false;
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }
    }

    public static class Size {

        /** dp to px with the app's density, rounded. */
        public static int dp2px(float dp) {
            // Example: at density 2.75, 10 dp gives round(27.5) = 28 px.
            return Math.round(dp * getApp().getResources().getDisplayMetrics().density);
        }

        /** Screen width in px. */
        public static int getScreenWidth() {
            return getApp().getResources().getDisplayMetrics().widthPixels;
        }

        /** Screen height in px. */
        public static int getScreenHeight() {
            return getApp().getResources().getDisplayMetrics().heightPixels;
        }
    }

    public static class Time {
        private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

        /** Formats a time in ms as "yyyy-MM-dd HH:mm:ss". */
        public static String millis2String(long millis) {
            return millis2String(millis, DEFAULT_PATTERN);
        }

        public static String millis2String(long millis, String pattern) {
            // SimpleDateFormat is not thread-safe, so a fresh one per call can be used from any
            // thread. Dates use the default time zone, and an invalid pattern throws
            // IllegalArgumentException.
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
        }
    }

    public static class App {

        /** Status bar height in px, 0 when the system gives none. */
        @SuppressLint("DiscouragedApi")
        public static int getStatusBarHeight() {
            Resources res = Resources.getSystem();
            // Looks the framework dimen up by name in the system resources. An id of 0 means there
            // is no such resource.
            int id = res.getIdentifier("status_bar_height", "dimen", "android");
            return id > 0 ? res.getDimensionPixelSize(id) : 0;
        }

        /** Dark status bar icons when light is true (API 23+). */
        @SuppressWarnings("deprecation")
        public static void setStatusBarLightMode(Activity activity, boolean light) {
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23 (M), so on older versions this
            // does nothing.
            if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (light) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                // Only this one flag changes; the other system UI flags read above are kept.
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }
}
