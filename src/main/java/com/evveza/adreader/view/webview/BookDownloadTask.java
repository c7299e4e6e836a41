package com.evveza.adreader.view.webview;

import android.content.Context;

import com.evveza.adreader.service.api.ChapterApi;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.YYHandler;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;
import com.evveza.common.http.base.ApiResponse;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The offline download of one book that web pages start, pause and watch: the book's chapter list
 * (action 7), then each chapter into the chapter store that the reader reads
 * (ChapterApi.downloadChapter; a chapter stored before is kept). One task per book for the process.
 */
public class BookDownloadTask {

    public static final int STATE_NONE = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_FINISHED = 3;
    public static final int STATE_FAILED = 4;

    /** Told on the main thread whenever a task's state or progress changes. */
    public interface Listener {
        void onStatus(BookDownloadTask task);
    }

    private static final Map<String, BookDownloadTask> TASKS = new HashMap<>();
    private static final List<Listener> LISTENERS = new CopyOnWriteArrayList<>();

    private final String bookId;
    private volatile int state = STATE_NONE;
    private final List<Integer> chapterIds = new ArrayList<>();
    private volatile int done;
    /** A worker is downloading this book. */
    private boolean running;

    private BookDownloadTask(String bookId) {
        this.bookId = bookId;
    }

    /** The task of the book (state none until it is started). */
    public static synchronized BookDownloadTask get(String bookId) {
        String key = bookId == null ? "" : bookId;
        BookDownloadTask task = TASKS.get(key);
        if (task == null) {
            task = new BookDownloadTask(key);
            TASKS.put(key, task);
        }
        return task;
    }

    public static void addListener(Listener listener) {
        if (!LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void removeListener(Listener listener) {
        LISTENERS.remove(listener);
    }

    public String getBookId() {
        return bookId;
    }

    public int getState() {
        return state;
    }

    /** {"bookId":"5","state":1,"done":3,"total":10,"progress":30} */
    public synchronized String getStatus() {
        int total = chapterIds.size();
        JsonObject status = new JsonObject();
        status.addProperty("bookId", bookId);
        status.addProperty("state", state);
        status.addProperty("done", done);
        status.addProperty("total", total);
        status.addProperty("progress", total == 0 ? (state == STATE_FINISHED ? 100 : 0) : done * 100 / total);
        return status.toString();
    }

    /** Downloading pauses; any other state (except finished) starts or resumes. */
    public void toggle(Context context) {
        boolean start = false;
        synchronized (this) {
            if (state == STATE_FINISHED) {
                return;
            }
            if (state == STATE_DOWNLOADING) {
                state = STATE_PAUSED;
            } else {
                state = STATE_DOWNLOADING;
                // a worker still busy with its last request goes on by itself
                if (!running) {
                    running = true;
                    start = true;
                }
            }
        }
        notifyStatus();
        if (!start) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.IMMEDIATE) {
            @Override
            public void run() {
                download(app);
            }
        });
    }

    /** The worker: runs while the state is downloading; each exit clears running with the state check. */
    private void download(Context context) {
        if (chapterIds.isEmpty() && !loadChapterList(context)) {
            stop(STATE_FAILED);
            return;
        }
        int book = Integer.parseInt(bookId);
        while (true) {
            int chapterId;
            synchronized (this) {
                if (state != STATE_DOWNLOADING) {
                    running = false;
                    return;
                }
                if (done >= chapterIds.size()) {
                    break;
                }
                chapterId = chapterIds.get(done);
            }
            // a pay wall (a VIP chapter) or no answer ends the download
            if (ChapterApi.instance().downloadChapter(context, book, "", chapterId, true, false).code != 1) {
                stop(STATE_FAILED);
                return;
            }
            synchronized (this) {
                done++;
            }
            notifyStatus();
        }
        stop(STATE_FINISHED);
    }

    private boolean loadChapterList(Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put("bookId", bookId);
        ApiResponse response = ApiEngine.postFormSync(context, ActionUrl.getUrl(context, 7, params), params, null, false);
        if (response == null || response.getCode() != 0 || !(response.getData() instanceof JsonElement)
                || !((JsonElement) response.getData()).isJsonArray()) {
            return false;
        }
        synchronized (this) {
            chapterIds.clear();
            for (JsonElement item : ((JsonElement) response.getData()).getAsJsonArray()) {
                JsonElement id = item.isJsonObject() ? item.getAsJsonObject().get("chapterId") : null;
                if (id != null && id.isJsonPrimitive()) {
                    chapterIds.add(id.getAsInt());
                }
            }
        }
        return true;
    }

    private void stop(int endState) {
        synchronized (this) {
            running = false;
            // a pause during the last request wins
            if (state != STATE_DOWNLOADING) {
                return;
            }
            state = endState;
        }
        notifyStatus();
    }

    private void notifyStatus() {
        YYHandler.getInstance().runOnUi(() -> {
            for (Listener listener : LISTENERS) {
                listener.onStatus(this);
            }
        });
    }
}
