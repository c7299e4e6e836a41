/*
 * Downloads one file per URL into an app-specific external directory and reports its state through
 * TtsDownloadListener. If bytes from an earlier attempt are already on disk, it asks for only the
 * rest with an HTTP Range request. start() checks storage and the idle flag, then hands download()
 * to a background executor. download() streams the body into a RandomAccessFile and checks the
 * cancelled and paused flags between chunks; its finally block sets idle back to true so resume()
 * or start() can run again. After an exception, the main-looper handler calls start() again 30
 * seconds later, at most maxRetries times.
 */
package com.evveza.adreader.service.download.tts;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;
import com.evveza.common.net.YYNet;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * TTS下载
 */
public class TtsDownloader {
    //存放路径
    private static String downloadDir = resolveDownloadDir();

    private static String resolveDownloadDir() {
        File dir = EvveZaApplication.getContext().getExternalFilesDir("downloadTTSPath");
        return dir == null ? null : dir.getAbsolutePath();
    }
    private TtsDownloadListener listener;
    private String fileName;
    private String url;
    private final int maxRetries = 1;
    private int retries = 0;

    private boolean paused = false;
    private boolean cancelled = false;

    private int progress = 0;

    /**
     * True while no download is running; start() clears it and download()'s finally block restores
     * it.
     */
    private boolean idle;


    /**
     * Any message delivered here restarts the download on the main thread; it is only sent as the
     * delayed retry in download().
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            start();
        }
    };

    public TtsDownloader(String url, TtsDownloadListener listener, int progress) {
        this.url = url;
        // Naming the file after the URL's hash lets a later download of the same URL find and
        // resume the partial file.
        this.fileName = url.hashCode() + ".tar.gz";
        this.listener = listener;
        this.idle = true;
        this.progress = progress;
    }

    /**
     * 更新下载进度
     */
    private void updateProgress(int progress) {
        if (listener == null) return;
        if (progress == 0) return;
        // A 100 update is reported every time, even when it differs from the recorded value by one
        // or less.
        if (progress == 100) {
            listener.onProgress(this, progress);
        } else if ((progress - this.progress) > 1) {//当当前进度与当前记录进度相差大于1%的情况下更新状态
            this.progress = progress;
            listener.onProgress(this, progress);
        } else if (paused) {
            listener.onPause(this, progress);
        }

    }

    //取消下载
    public void cancel() {
        cancelled = true;
    }

    //是否暂停
    public boolean isPaused() {
        return paused;
    }

    //暂停下载
    public void pause() {
        paused = true;
    }

    //获取当前进度
    public int getProgress() {
        return progress;
    }

    /**
     * 继续下载
     */
    public void resume() {
        if (!idle) return;
        paused = false;
        start();
    }

    /**
     * 开始下载
     */
    public synchronized void start() {
        //勿删，存储卡不可用的情况
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Reported whenever storage isn't mounted, even if a download is already running,
            // because this test comes before the idle check.
            listener.onStorageUnavailable(this);
            return;
        }
        // The idle test and update happen inside the synchronized method, so concurrent start()
        // calls submit at most one task.
        if (!idle) return;
        idle = false;
        listener.onProgress(this, progress);
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.IMMEDIATE) {
            @Override
            public void run() {
                download();
            }
        });
    }

    //下载
    private void download() {
        idle = false;
        RandomAccessFile raf = null;
        InputStream in = null;
        File f = null;
        try {
            if (downloadDir == null) downloadDir = resolveDownloadDir();
            File dir = new File(downloadDir);
            if (!dir.exists()) {
                dir.mkdir();
            }
            f = new File(downloadDir, fileName);
            // A non-empty existing file marks the resume offset; for example, 3,000 bytes on disk
            // leads to a request for bytes=3000-.
            long start = 0L;
            if (!f.exists()) {
                f.createNewFile();
            } else {
                start = f.length();
            }

            //构建请求
            final OkHttpClient client = new OkHttpClient();
            final Request request = new Request.Builder().url(YYNet.route(url)).addHeader("RANGE", "bytes=" + start + "-").build();
            Response response = client.newCall(request).execute();
            if (response == null) return;
            // A 416 response means the requested range starts at or past the end, so the file on
            // disk is taken as complete.
            if (response.code() == 416) {
                //已经下载完成了
                response.close();
                listener.onComplete(this, f.getAbsolutePath());
            } else if (!response.isSuccessful()) {
                response.close();
                listener.onError(this);
            } else {
                // Any success other than 206 carries the whole file, so writing restarts at byte 0
                // over the old data.
                if (response.code() != 206) start = 0L;
                in = response.body().byteStream();
                final long temp = start;
                // Total size is the remaining length plus the offset. With 3,000 bytes on disk and
                // 7,000 returned the total is 10,000, and after 2,000 more bytes progress is
                // (2000+3000)*100/10000 = 50.
                final long count = response.body().contentLength() + start;

                raf = new RandomAccessFile(f, "rwd");
                raf.seek(start);
                byte[] buf = new byte[16 * 1024];

                int n;
                long read = 0;
                while (true) {
                    n = in.read(buf, 0, 14 * 1024);
                    if (n <= 0) {
                        response.body().close();
                        listener.onComplete(this, f.getAbsolutePath());
                        break;
                    }
                    // Cancel and pause are checked after a read but before writing, so that chunk
                    // is dropped and a resume starts from the file's current length.
                    if (cancelled) {
                        listener.onCancel(this);
                        break;
                    }
                    if (paused) {
                        listener.onPause(this, progress);
                        break;
                    }
                    read += n;
                    raf.write(buf, 0, n);


                    updateProgress((int) (((read + temp) * 100) / count));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // retried after 30 s, at most maxRetries times
            if (retries < maxRetries) {
                retries++;
                handler.sendEmptyMessageDelayed(1, 30 * 1000);
            }
            listener.onError(this);
        } finally {

            idle = true;
            try {
                if (in != null) in.close();
                if (raf != null) raf.close();
                // A cancelled download's partial file is removed, so a later start begins from
                // zero.
                if (cancelled && f != null) f.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public String getUrl() {
        return url;
    }

    /**
     * 下载进度回调
     */
    public interface TtsDownloadListener {
        /**
         * 暂停
         */
        void onPause(TtsDownloader downloader, int progress);

        /**
         * 取消下载
         */
        void onCancel(TtsDownloader downloader);

        /**
         * 下载完毕
         */
        void onComplete(TtsDownloader downloader, String path);

        /**
         * 发生错误
         */
        void onError(TtsDownloader downloader);

        /**
         * 更新下载过程中的状态
         */
        void onProgress(TtsDownloader downloader, int progress);

        /**
         * 存储卡不可用
         */
        void onStorageUnavailable(TtsDownloader downloader);

    }
}
