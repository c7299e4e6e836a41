package com.evveza.adreader.service.speech;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.evveza.common.YYHandler;
import com.evveza.common.YYLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Listening: speaks text with the system TextToSpeech while the app is in the background.
 * A start intent with EXTRA_TEXT queues that text (after what is queued); the service stops
 * itself once all is spoken. Stopping the service (stopService) ends the speech at once.
 */
public class SpeechService extends Service {
    private static final String TAG = "SpeechService";
    public static final String EXTRA_TEXT = "speech_text";

    private TextToSpeech tts;
    private boolean ready;
    /** Text that came before the engine was ready. */
    private final List<String> waiting = new ArrayList<>();
    private int pending;
    private int utteranceSeq;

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
            for (String text : waiting) {
                speak(text);
            }
            waiting.clear();
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                YYHandler.getInstance().runOnUi(() -> onUtteranceEnd());
            }

            @Override
            public void onError(String utteranceId) {
                YYHandler.getInstance().runOnUi(() -> onUtteranceEnd());
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String text = intent != null ? intent.getStringExtra(EXTRA_TEXT) : null;
        if (!TextUtils.isEmpty(text)) {
            if (ready) {
                speak(text);
            } else {
                waiting.add(text);
            }
        }
        return START_NOT_STICKY;
    }

    private void speak(String text) {
        pending++;
        tts.speak(text, TextToSpeech.QUEUE_ADD, null, TAG + (utteranceSeq++));
    }

    private void onUtteranceEnd() {
        pending--;
        if (pending <= 0 && waiting.isEmpty()) {
            stopSelf();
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
