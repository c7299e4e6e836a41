package com.evveza.adreader.service.speech;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.evveza.common.YYHandler;
import com.evveza.common.YYLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Listening: speaks text with the system TextToSpeech while the app is in the background.
 * A start intent with EXTRA_TEXT queues that text (after what is queued); the service stops
 * itself once all is spoken. Stopping the service (stopService) ends the speech at once.
 * With EXTRA_CHAPTER_ID the text is a chapter (speakChapter): what is queued is dropped, the
 * chapter is spoken sentence by sentence from EXTRA_START_OFFSET, and the progress listener hears
 * each sentence's range and the chapter's end.
 */
public class SpeechService extends Service {
    private static final String TAG = "SpeechService";
    public static final String EXTRA_TEXT = "speech_text";
    public static final String EXTRA_BOOK_ID = "speech_book_id";
    public static final String EXTRA_CHAPTER_ID = "speech_chapter_id";
    public static final String EXTRA_START_OFFSET = "speech_start_offset";
    /** A sentence ends after one of these (a line break ends a paragraph). */
    private static final String SENTENCE_ENDS = "。！？!?；;…\n";

    /** Hears the chapter being spoken, on the main thread. */
    public interface SpeechProgressListener {
        /** The sentence [start, end) of the chapter is being spoken (the chapter's own offsets). */
        void onSpeechRange(int bookId, int chapterId, int start, int end);

        /** The chapter was spoken to its end. */
        void onChapterFinished(int bookId, int chapterId);
    }

    private static volatile SpeechProgressListener progressListener;

    private TextToSpeech tts;
    private boolean ready;
    /** Speech asked for before the engine was ready. */
    private final List<Runnable> waiting = new ArrayList<>();
    private int pending;
    private int utteranceSeq;
    /** The latest start: stopping for an earlier one leaves a newer start (the next chapter) going. */
    private int lastStartId;
    /** Raised when a chapter replaces what was queued: callbacks of older utterances are ignored. */
    private int generation;
    /** The chapter sentences queued, by utterance id. */
    private final Map<String, Segment> segments = new HashMap<>();

    /** One sentence of a chapter: [start, end) in the chapter's offsets; last: the chapter's end. */
    private static class Segment {
        final int bookId, chapterId, start, end;
        boolean last;

        Segment(int bookId, int chapterId, int start, int end) {
            this.bookId = bookId;
            this.chapterId = chapterId;
            this.start = start;
            this.end = end;
        }
    }

    /** The listener of the chapter progress (null: none). */
    public static void setProgressListener(SpeechProgressListener listener) {
        progressListener = listener;
    }

    /**
     * Starts speaking a chapter from offset. The text is the chapter as the reader lays it out
     * (title, a line break, content), so offset and the ranges heard are the chapter's own:
     * content index i is title length + 1 + i.
     */
    public static void speakChapter(Context context, int bookId, int chapterId, String title, String content, int offset) {
        Intent intent = new Intent(context, SpeechService.class);
        intent.putExtra(EXTRA_TEXT, (title == null ? "" : title) + "\n" + (content == null ? "" : content));
        intent.putExtra(EXTRA_BOOK_ID, bookId);
        intent.putExtra(EXTRA_CHAPTER_ID, chapterId);
        intent.putExtra(EXTRA_START_OFFSET, offset);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        tts = new TextToSpeech(this, status -> {
            if (status != TextToSpeech.SUCCESS) {
                YYLog.logE(TAG, "tts init failed: " + status);
                stopSelf();
                return;
            }
            tts.setLanguage(Locale.getDefault());
            ready = true;
            for (Runnable speech : waiting) {
                speech.run();
            }
            waiting.clear();
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                YYHandler.getInstance().runOnUi(() -> onUtteranceStart(utteranceId));
            }

            @Override
            public void onDone(String utteranceId) {
                YYHandler.getInstance().runOnUi(() -> onUtteranceEnd(utteranceId));
            }

            @Override
            public void onError(String utteranceId) {
                YYHandler.getInstance().runOnUi(() -> onUtteranceEnd(utteranceId));
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        lastStartId = startId;
        String text = intent != null ? intent.getStringExtra(EXTRA_TEXT) : null;
        if (!TextUtils.isEmpty(text)) {
            Runnable speech;
            if (intent.hasExtra(EXTRA_CHAPTER_ID)) {
                int bookId = intent.getIntExtra(EXTRA_BOOK_ID, 0);
                int chapterId = intent.getIntExtra(EXTRA_CHAPTER_ID, 0);
                int offset = intent.getIntExtra(EXTRA_START_OFFSET, 0);
                // a chapter replaces whatever is waiting
                waiting.clear();
                speech = () -> speakChapter(bookId, chapterId, text, offset);
            } else {
                speech = () -> speak(text);
            }
            if (ready) {
                speech.run();
            } else {
                waiting.add(speech);
            }
        }
        return START_NOT_STICKY;
    }

    private void speak(String text) {
        pending++;
        tts.speak(text, TextToSpeech.QUEUE_ADD, null, TAG + generation + "_" + (utteranceSeq++));
    }

    /** Drops what is queued and speaks the chapter text from offset, one sentence an utterance. */
    private void speakChapter(int bookId, int chapterId, String text, int offset) {
        tts.stop();
        generation++;
        pending = 0;
        segments.clear();
        List<Segment> list = new ArrayList<>();
        int start = Math.max(0, Math.min(offset, text.length()));
        for (int i = start; i < text.length(); i++) {
            if (SENTENCE_ENDS.indexOf(text.charAt(i)) >= 0 || i == text.length() - 1) {
                if (TextUtils.getTrimmedLength(text.substring(start, i + 1)) > 0) {
                    list.add(new Segment(bookId, chapterId, start, i + 1));
                }
                start = i + 1;
            }
        }
        if (list.isEmpty()) {
            // nothing left to speak: the chapter is over
            SpeechProgressListener listener = progressListener;
            if (listener != null) listener.onChapterFinished(bookId, chapterId);
            stopSelf(lastStartId);
            return;
        }
        list.get(list.size() - 1).last = true;
        for (Segment segment : list) {
            String id = TAG + generation + "_" + (utteranceSeq++);
            segments.put(id, segment);
            pending++;
            tts.speak(text.substring(segment.start, segment.end), TextToSpeech.QUEUE_ADD, null, id);
        }
    }

    private boolean isCurrent(String utteranceId) {
        return utteranceId != null && utteranceId.startsWith(TAG + generation + "_");
    }

    private void onUtteranceStart(String utteranceId) {
        Segment segment = segments.get(utteranceId);
        SpeechProgressListener listener = progressListener;
        if (segment != null && listener != null) {
            listener.onSpeechRange(segment.bookId, segment.chapterId, segment.start, segment.end);
        }
    }

    private void onUtteranceEnd(String utteranceId) {
        if (!isCurrent(utteranceId)) {
            return;
        }
        pending--;
        Segment segment = segments.remove(utteranceId);
        SpeechProgressListener listener = progressListener;
        if (segment != null && segment.last && listener != null) {
            listener.onChapterFinished(segment.bookId, segment.chapterId);
        }
        if (pending <= 0 && waiting.isEmpty()) {
            stopSelf(lastStartId);
        }
    }

    @Override
    public void onDestroy() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
        ready = false;
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
