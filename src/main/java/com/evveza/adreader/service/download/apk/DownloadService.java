/*
 * Runs each download as a started service: the static starters put the optional per-url callback
 * into the shared map, then send an intent whose url onStartCommand takes. The running set,
 * guarded by its own lock, keeps a url from being fetched twice, and OkHttp then streams the
 * routed url's body into the download directory on its own thread. Every end, success or failure,
 * goes through finish, which drops the url's callback and running entry and then posts stopIfIdle
 * to the main thread, so the service stops once no download is left. A finished apk is handed to
 * the installer on the main thread.
 */
package com.evveza.adreader.service.download.apk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.evveza.adreader.view.ToastUtil;
import com.evveza.common.YYHandler;
import com.evveza.common.YYLog;
import com.evveza.common.net.YYNet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads files that web pages ask for (through the server setting, YYNet.route) into
 * {@code <extFiles>/download} (the name from the url) and installs a downloaded apk. Progress (0-100, -1 when the download failed) goes on the main
 * thread to the callback given with the download and to the one set by setProgressCallback.
 * A url already downloading is not started twice.
 */
public class DownloadService extends Service {
    /**
     * Used only as the log tag of failures.
     */
    private static final String TAG = "DownloadService";
    private static final String EXTRA_URL = "download_url";
    private static final String EXTRA_NAME = "download_name";
    /**
     * Subfolder of the external (or internal) files dir; downloadDir creates it on demand.
     */
    private static final String DOWNLOAD_DIR = "download";
    /** The FileProvider of the manifest that hands the apk to the installer. */
    private static final String FILE_PROVIDER = ".fileprovider";

    public interface ProgressCallback {
        void onProgress(String url, int progress);
    }

    /**
     * One client shared by all downloads, so they share its connection pool and dispatcher.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * Static and keyed by url, so a second startDownloadWithCallback for the same url replaces the
     * earlier callback even though the running check drops its download.
     */
    private static final Map<String, ProgressCallback> urlCallbacks = new ConcurrentHashMap<>();
    /**
     * Volatile because it is set from callers' threads and read on OkHttp threads in
     * notifyProgress.
     */
    private static volatile ProgressCallback progressCallback;
    /**
     * Per service instance and touched from the main thread and OkHttp threads, hence the
     * synchronized blocks around every use.
     */
    private final Set<String> running = new HashSet<>();

    public static void startDownload(Context context, String url, String name) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_NAME, name);
        context.startService(intent);
    }

    public static void startDownloadWithCallback(Context context, String url, String name, ProgressCallback callback) {
        // The callback goes into the map before the intent is sent, so it is there when the first
        // progress is reported.
        if (url != null && callback != null) {
            urlCallbacks.put(url, callback);
        }
        startDownload(context, url, name);
    }

    /** The callback told about every download. */
    public static void setProgressCallback(ProgressCallback callback) {
        progressCallback = callback;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent != null ? intent.getStringExtra(EXTRA_URL) : null;
        String name = intent != null ? intent.getStringExtra(EXTRA_NAME) : null;
        // A missing url may be a stray start; the service stops at once if nothing else is
        // running.
        if (TextUtils.isEmpty(url)) {
            stopIfIdle();
            return START_NOT_STICKY;
        }
        synchronized (running) {
            // add returns false when the url is already downloading; the duplicate start ends here
            // with no toast.
            if (!running.add(url)) {
                return START_NOT_STICKY;
            }
        }
        ToastUtil.show(this, "开始下载" + (TextUtils.isEmpty(name) ? "" : " " + name), 0);
        Request request;
        try {
            // Building the request throws IllegalArgumentException for a url OkHttp cannot parse;
            // onFailed then reports -1 and clears the running entry.
            request = new Request.Builder().url(YYNet.route(url)).build();
        } catch (IllegalArgumentException e) {
            onFailed(url);
            return START_NOT_STICKY;
        }
        // Resolved here, on the main thread, and captured by the callback below.
        File dir = downloadDir(this);
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onFailed(url);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Try-with-resources closes the response, and so its body, on every path,
                // including the early return.
                try (Response r = response) {
                    if (!r.isSuccessful() || r.body() == null) {
                        onFailed(url);
                        return;
                    }
                    File file = new File(dir, fileName(url));
                    save(r.body(), file, url);
                    // Sent only after save has closed the file; save itself never reports 100, so
                    // 100 always means the file is complete.
                    notifyProgress(url, 100);
                    // finish comes after notifyProgress, which has already captured the url's
                    // callback; removing it first would lose the 100.
                    finish(url);
                    if (file.getName().toLowerCase().endsWith(".apk")) {
                        // onResponse runs on an OkHttp thread, so the installer is started from
                        // the main thread.
                        YYHandler.getInstance().runOnUi(() -> install(file));
                    }
                } catch (IOException e) {
                    onFailed(url);
                }
            }
        });
        // Not sticky: a killed service is not restarted with a null intent.
        return START_NOT_STICKY;
    }

    /** <extFiles>/download, or <files>/download without external storage. */
    private static File downloadDir(Context context) {
        File base = context.getExternalFilesDir(null);
        File dir = new File(base != null ? base : context.getFilesDir(), DOWNLOAD_DIR);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The last path segment of the url ("a.apk" of ".../files/a.apk?x=1"). */
    static String fileName(String url) {
        // getLastPathSegment decodes the segment, so an encoded slash can yield a "/"; only the
        // text after the last one is kept.
        String path = Uri.parse(url).getLastPathSegment();
        if (path != null) {
            path = path.substring(path.lastIndexOf('/') + 1);
        }
        // An empty, "." or ".." name would point at the directory itself or its parent, so
        // "download" is used instead.
        return TextUtils.isEmpty(path) || ".".equals(path) || "..".equals(path) ? "download" : path;
    }

    /** Writes the body to file, telling each new whole percent (when the length is known). */
    private static void save(ResponseBody body, File file, String url) throws IOException {
        // -1 when the server sends no length; then only the final 100 is reported.
        long total = body.contentLength();
        long done = 0;
        int last = -1;
        byte[] buf = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                done += n;
                if (total > 0) {
                    // For example, done 50000 of total 200000 gives 25; a percent is sent only
                    // when it changes.
                    int percent = (int) (done * 100 / total);
                    if (percent != last && percent < 100) {
                        last = percent;
                        notifyProgress(url, percent);
                    }
                }
            }
        }
    }

    private void onFailed(String url) {
        YYLog.logE(TAG, "download failed: " + url);
        // Progress -1 tells the callbacks the download failed, before finish removes the per-url
        // callback.
        notifyProgress(url, -1);
        finish(url);
        ToastUtil.show(this, "下载失败", 0);
    }

    private void finish(String url) {
        urlCallbacks.remove(url);
        synchronized (running) {
            running.remove(url);
        }
        // Posted rather than called so stopSelf runs on the main thread.
        YYHandler.getInstance().runOnUi(this::stopIfIdle);
    }

    private void stopIfIdle() {
        synchronized (running) {
            if (running.isEmpty()) {
                stopSelf();
            }
        }
    }

    private static void notifyProgress(String url, int progress) {
        // Both callbacks are read now rather than inside the posted task, so a finish right after
        // still lets this update reach the url's callback.
        ProgressCallback own = urlCallbacks.get(url);
        ProgressCallback all = progressCallback;
        YYHandler.getInstance().runOnUi(() -> {
            if (own != null) {
                own.onProgress(url, progress);
            }
            if (all != null) {
                all.onProgress(url, progress);
            }
        });
    }

    /** Hands the apk to the system installer. */
    private void install(File apk) {
        try {
            // The authority must match the provider declared for package name plus
            // ".fileprovider"; getUriForFile throws if the file lies outside its configured paths.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + FILE_PROVIDER, apk);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // NEW_TASK is needed to start an activity from a service context; the read grant lets
            // the installer open the content uri.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } catch (Exception e) {
            // Any failure is only logged; the file stays in the download directory.
            YYLog.logE(TAG, "install failed: " + apk, e);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding is not supported.
        return null;
    }
}
