/*
 * Keeps downloaded chapters as JSON files in the app's private files dir. chapterFile is the one
 * place the path is built, so the cache check, read and save all agree on it. read and save are
 * synchronized on the class, so a read never overlaps a write.
 */
package com.evveza.adreader.service.db;

import android.content.Context;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.util.ReaderConstants;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * 章节本地存储：每章一份 JSON（章节下载返回的 data：chapterId、chapterName、title、content、
 * prevChapterId、nextChapterId、isVip ...），存于 files/chapters/&lt;bookId&gt;/&lt;chapterId&gt;.json。
 * A null context falls back to the application's.
 */
public class ChapterDbHelper {

    private ChapterDbHelper() {
    }

    private static File chapterFile(Context context, int bookId, int chapterId) {
        Context ctx = context != null ? context : EvveZaApplication.getContext();
        // Example: bookId 12 and chapterId 345 give files/chapters/12/345.json. The directory is
        // made only by save.
        File dir = new File(new File(ctx.getFilesDir(), "chapters"), String.valueOf(bookId));
        return new File(dir, chapterId + ".json");
    }

    /**
     * 章节内容是否已存到本地
     */
    public static boolean isChapterCached(Context context, int bookId, int chapterId) {
        // Uses isFile, so a directory with that name counts as not cached.
        return chapterFile(context, bookId, chapterId).isFile();
    }

    /**
     * 打开该章前是否需要下载：本地书（id ≥ 60000000）从不需要，网络书的章节未存到本地时需要
     */
    public static boolean needsDownload(Context context, int bookId, int chapterId) {
        if (bookId >= ReaderConstants.LIMIT_60000000) {
            return false;
        }
        return !isChapterCached(context, bookId, chapterId);
    }

    /**
     * 读取本地章节，没有或读不出时返回 null
     */
    public static synchronized JsonObject read(Context context, int bookId, int chapterId) {
        File file = chapterFile(context, bookId, chapterId);
        if (!file.isFile()) {
            return null;
        }
        try {
            // Decoded as UTF-8 to match the bytes save writes.
            String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            JsonElement element = JsonParser.parseString(json);
            // JSON that is not an object gives null, as do read and parse errors through the
            // catch.
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 保存章节（章节下载成功后写入；写临时文件再替换，读者不会读到半份）
     *
     * @return true 保存成功
     */
    public static synchronized boolean save(Context context, int bookId, int chapterId, JsonObject chapter) {
        File file = chapterFile(context, bookId, chapterId);
        File dir = file.getParentFile();
        // A book's directory is made on its first save; if it cannot be made, save returns false
        // before writing anything.
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        File temp = new File(dir, chapterId + ".json.tmp");
        try {
            Files.write(temp.toPath(), chapter.toString().getBytes(StandardCharsets.UTF_8));
            // REPLACE_EXISTING lets a re-download overwrite the stored chapter.
            Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // Drops any partial temp file.
            temp.delete();
            return false;
        }
    }
}
