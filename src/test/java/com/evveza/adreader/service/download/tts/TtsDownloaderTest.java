/*
 * Tests resuming and failure in TtsDownloader. The test first fetches the whole voice pack
 * straight from the local server. It writes the first 1000 bytes of it where the downloader keeps
 * its partial file: the URL's hashCode plus ".tar.gz", in the "downloadTTSPath" external
 * directory. The test then expects the downloader to finish the file and to have sent a
 * "bytes=1000-" Range header. A second URL the server lacks must end in onError and leave no bytes
 * on disk. The listener helper turns the terminal callbacks into a string in an AtomicReference,
 * which await polls.
 */
package com.evveza.adreader.service.download.tts;

import static com.evveza.adreader.AppTests.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.server.LocalServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TtsDownloaderTest {
    @BeforeClass
    public static void server() {
        LocalServer.start();
    }

    @Test
    public void aCutDownloadResumesWithARangeRequestAndAMissingFileFails() throws Exception {
        // The listener turns onStorageUnavailable into "no storage", which would fail the content
        // check, so external storage is reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String url = "https://tts.reader.example/files/voice-pack.tar.gz";
        // This direct fetch carries no Range header, so it is the reference copy of the whole
        // file.
        byte[] whole = new OkHttpClient().newCall(new Request.Builder()
                .url(LocalServer.start().url() + "/files/voice-pack.tar.gz").build()).execute().body().bytes();

        File dir = EvveZaApplication.getContext().getExternalFilesDir("downloadTTSPath");
        // String.hashCode can be negative, giving a name such as "-123.tar.gz". The test builds
        // the same name the downloader uses.
        File part = new File(dir, url.hashCode() + ".tar.gz");
        try (FileOutputStream out = new FileOutputStream(part)) {
            // write(whole, 0, 1000) throws IndexOutOfBoundsException unless the served file is
            // longer than 1000 bytes.
            out.write(whole, 0, 1000);
        }

        AtomicReference<String> done = new AtomicReference<>();
        new TtsDownloader(url, listener(done), 0).start();
        await(() -> done.get() != null);

        // A byte-for-byte match shows the resumed bytes were appended after the kept 1000 rather
        // than replacing them.
        assertArrayEquals(whole, Files.readAllBytes(part.toPath()));
        // The header name is matched case-insensitively and the value exactly. The earlier plain
        // fetch has no Range header, so a match can only come from the downloader.
        assertTrue(LocalServer.requests("/files/voice-pack").stream().anyMatch(r -> r.headers.entrySet().stream()
                .anyMatch(h -> h.getKey().equalsIgnoreCase("range") && h.getValue().equals("bytes=1000-"))));

        // a file the server does not have is an error, and its reply is not written
        String missing = "https://tts.reader.example/nofile/voice-pack.tar.gz";
        AtomicReference<String> failed = new AtomicReference<>();
        new TtsDownloader(missing, listener(failed), 0).start();
        await(() -> failed.get() != null);
        assertEquals("error", failed.get());
        // File.length() returns 0 both for an empty file and for one that does not exist, so
        // either outcome passes.
        assertEquals(0, new File(dir, missing.hashCode() + ".tar.gz").length());
    }

    /** Puts the path of a completed download into done, or "error" / "no storage". */
    private static TtsDownloader.TtsDownloadListener listener(AtomicReference<String> done) {
        // Only onComplete, onError and onStorageUnavailable set the reference. A download that
        // only pauses or cancels leaves await waiting.
        return new TtsDownloader.TtsDownloadListener() {
            @Override
            public void onPause(TtsDownloader downloader, int progress) {
            }

            @Override
            public void onCancel(TtsDownloader downloader) {
            }

            @Override
            public void onComplete(TtsDownloader downloader, String path) {
                done.set(path);
            }

            @Override
            public void onError(TtsDownloader downloader) {
                done.set("error");
            }

            @Override
            public void onProgress(TtsDownloader downloader, int progress) {
            }

            @Override
            public void onStorageUnavailable(TtsDownloader downloader) {
                done.set("no storage");
            }
        };
    }
}
