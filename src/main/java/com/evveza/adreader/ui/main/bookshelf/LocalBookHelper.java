package com.evveza.adreader.ui.main.bookshelf;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.model.LocalBookItem;
import com.evveza.adreader.service.db.LocalBookStore;
import com.evveza.adreader.service.shelf.ShelfManager;
import com.evveza.adreader.util.ReaderConstants;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Local books: .txt files imported onto the shelf, with ids from 60000000 up (LIMIT_60000000).
 * importer turns a file into a LocalBookStore row and a shelf entry.
 */
public class LocalBookHelper {
    public static final Importer importer = new Importer();
    /** The blanks around a line's text, full-width spaces and a byte-order mark included. */
    private static final Pattern BLANKS = Pattern.compile("^[\\s\\u3000\\uFEFF]+|[\\s\\u3000]+$");

    private LocalBookHelper() {
    }

    /** Local books have ids of 60000000 or more. */
    public static boolean isLocalBook(int bookId) {
        return bookId >= ReaderConstants.LIMIT_60000000;
    }

    /** The book's row in the local book store; null when it is not there. */
    private static LocalBookItem find(int bookId) {
        return LocalBookStore.getInstance(EvveZaApplication.getContext())
                .findFirst(LocalBookItem.class, "bookId=?", new String[] { String.valueOf(bookId) });
    }

    /** The book's file, read in the charset found at import. */
    private static BufferedReader open(LocalBookItem item) throws IOException {
        return new BufferedReader(new InputStreamReader(new FileInputStream(item.path), Charset.forName(item.charset)));
    }

    /**
     * Chapter n of a local book (chapter id = book id + n) read from its file, as the chapter store
     * keeps a chapter: its title line, the lines up to the next title as paragraphs ("\n" between
     * them; lines before the first title go to chapter 1, and a file without titles is one chapter
     * named after the book) and the chapter ids around it. Null when the book, its file or the
     * chapter is not there.
     */
    public static JsonObject readChapter(int bookId, int chapterId) {
        LocalBookItem item = find(bookId);
        int n = chapterId - bookId;
        if (item == null || n < 1 || n > item.chapterCount) {
            return null;
        }
        String title = item.bookName;
        StringBuilder content = new StringBuilder();
        int chapter = 1;
        boolean titled = false;
        try (BufferedReader reader = open(item)) {
            String line;
            while (chapter <= n && (line = reader.readLine()) != null) {
                String text = BLANKS.matcher(line).replaceAll("");
                if (Importer.isTitle(line)) {
                    if (titled) {
                        chapter++;
                    }
                    titled = true;
                    if (chapter == n) {
                        title = text;
                    }
                } else if (chapter == n && !text.isEmpty()) {
                    content.append(content.length() > 0 ? "\n" : "").append(text);
                }
            }
        } catch (IOException e) {
            return null;
        }
        JsonObject data = new JsonObject();
        data.addProperty("title", title);
        data.addProperty("chapterName", title);
        data.addProperty("content", content.toString());
        data.addProperty("prevChapterId", n > 1 ? chapterId - 1 : 0);
        data.addProperty("nextChapterId", n < item.chapterCount ? chapterId + 1 : 0);
        data.addProperty("firstChapterId", bookId + 1);
        return data;
    }

    /**
     * A local book's chapter list as readChapter splits its file: per title line its chapter
     * (chapterID, chapterName, nextChapterId); a file without titles is one chapter named after the
     * book. Null when the book or its file is not there.
     */
    public static JsonArray chapterList(int bookId) {
        LocalBookItem item = find(bookId);
        if (item == null) {
            return null;
        }
        List<String> titles = new ArrayList<>();
        try (BufferedReader reader = open(item)) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (Importer.isTitle(line)) {
                    titles.add(BLANKS.matcher(line).replaceAll(""));
                }
            }
        } catch (IOException e) {
            return null;
        }
        if (titles.isEmpty()) {
            titles.add(item.bookName);
        }
        JsonArray list = new JsonArray();
        for (int n = 1; n <= titles.size(); n++) {
            JsonObject chapter = new JsonObject();
            chapter.addProperty("chapterID", bookId + n);
            chapter.addProperty("chapterName", titles.get(n - 1));
            chapter.addProperty("nextChapterId", n < titles.size() ? bookId + n + 1 : 0);
            list.add(chapter);
        }
        return list;
    }

    /**
     * Imports .txt files as local books. Imports run one at a time, so two files never take the
     * same id.
     */
    public static final class Importer {
        static final String CHARSET_UTF8 = "UTF-8";
        static final String CHARSET_GBK = "GBK";
        /** A chapter title line: 第…章 or Chapter N, after any leading blanks. */
        private static final Pattern CHAPTER_TITLE = Pattern.compile(
                "^[\\s\\u3000\\uFEFF]*(第[0-9０-９零〇一二两三四五六七八九十百千万]+章|chapter\\s+\\d+)",
                Pattern.CASE_INSENSITIVE);
        /** Longer lines are text, not titles. */
        private static final int MAX_TITLE_LENGTH = 50;

        Importer() {
        }

        /**
         * Imports the file at path as a local book and puts it on the shelf.
         *
         * @param createTime the file's lastModified (ms)
         * @param reimport   read a file already imported again (under its id) instead of only
         *                   returning its id
         * @return -1 when the file does not exist, else the book id (≥ 60000000)
         * @throws IOException when the file cannot be read
         */
        public synchronized int importFile(String path, long createTime, boolean reimport) throws IOException {
            if (path == null || !new File(path).isFile()) {
                return -1;
            }
            File file = new File(path);
            LocalBookStore store = LocalBookStore.getInstance(EvveZaApplication.getContext());
            LocalBookItem old = store.findFirst(LocalBookItem.class, "path=?", new String[] { path });
            if (old != null && !reimport) {
                // already imported: back on the shelf if it has left it
                if (!ShelfManager.getInstance().isBookInShelf(old.bookId)) {
                    addToShelf(old);
                }
                return old.bookId;
            }

            LocalBookItem item = new LocalBookItem();
            item.bookId = old != null ? old.bookId : nextBookId(store);
            item.bookName = bookName(file);
            item.path = path;
            item.size = file.length();
            item.createTime = createTime;
            item.importTime = System.currentTimeMillis();
            try {
                item.chapterCount = countChapters(file, StandardCharsets.UTF_8.newDecoder()
                        .onMalformedInput(CodingErrorAction.REPORT)
                        .onUnmappableCharacter(CodingErrorAction.REPORT));
                item.charset = CHARSET_UTF8;
            } catch (CharacterCodingException e) {
                // not UTF-8
                item.chapterCount = countChapters(file, Charset.forName(CHARSET_GBK).newDecoder()
                        .onMalformedInput(CodingErrorAction.REPLACE)
                        .onUnmappableCharacter(CodingErrorAction.REPLACE));
                item.charset = CHARSET_GBK;
            }
            store.insertOrReplace(item);
            addToShelf(item);
            return item.bookId;
        }

        /** 60000000 + the rows stored, above the highest id stored and any id on the shelf. */
        private static int nextBookId(LocalBookStore store) {
            List<LocalBookItem> rows = new ArrayList<>();
            store.queryAll(rows, LocalBookItem.class);
            int bookId = ReaderConstants.LIMIT_60000000 + rows.size();
            for (LocalBookItem row : rows) {
                if (row.bookId >= bookId) {
                    bookId = row.bookId + 1;
                }
            }
            while (ShelfManager.getInstance().isBookInShelf(bookId)) {
                bookId++;
            }
            return bookId;
        }

        /** The file name without ".txt". */
        private static String bookName(File file) {
            String name = file.getName();
            if (name.toLowerCase().endsWith(".txt")) {
                name = name.substring(0, name.length() - 4);
            }
            return name;
        }

        /**
         * The chapter title lines of the file read with decoder, at least 1. A decoder that reports
         * errors throws CharacterCodingException on bytes it cannot decode.
         */
        private static int countChapters(File file, CharsetDecoder decoder) throws IOException {
            int count = 0;
            try (Reader in = new InputStreamReader(new FileInputStream(file), decoder);
                 BufferedReader reader = new BufferedReader(in)) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (isTitle(line)) {
                        count++;
                    }
                }
            }
            return Math.max(count, 1);
        }

        static boolean isTitle(String line) {
            return line.trim().length() <= MAX_TITLE_LENGTH && CHAPTER_TITLE.matcher(line).find();
        }

        private static void addToShelf(LocalBookItem item) {
            BookInfo bookInfo = new BookInfo();
            bookInfo.setSiteBookID(item.bookId);
            bookInfo.setName(item.bookName);
            bookInfo.setAuthor("");
            bookInfo.setChapterCount(item.chapterCount);
            bookInfo.setSource("local");
            bookInfo.setIsRead(0);
            ShelfManager.getInstance().addBook(bookInfo, item.bookId + 1, true, false, true);
        }
    }
}
