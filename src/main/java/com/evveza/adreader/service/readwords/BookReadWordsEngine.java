/*
 * Per book, remembers the running count last added during this engine's life. Repeated saves of a
 * growing count then add only the difference to the stored total, read and rewritten under the
 * engine's lock.
 */
package com.evveza.adreader.service.readwords;

import com.evveza.adreader.model.BookReadWords;
import com.evveza.adreader.util.AppUtil2;

import java.util.HashMap;
import java.util.Map;

/**
 * 每本书累计读过的字数，按书存在键值存储里。阅读页（一次阅读一个 engine）每次保存进度时交来
 * 本次阅读到目前为止的字数，这里只把上次保存之后新读的部分加到该书的总数上。
 */
public class BookReadWordsEngine {

    private static final String KEY_PREFIX = "book_read_words_";

    /** 本次阅读已计入总数的字数，按书 */
    private final Map<Integer, Long> savedWords = new HashMap<>();

    public synchronized void save(BookReadWords item) {
        if (item == null) {
            return;
        }
        Long saved = savedWords.get(item.getBookId());
        // Saves of 300 and then 750 words add 300 and then 450. A count at or below the last one
        // adds nothing and is not remembered.
        long added = item.getWords() - (saved != null ? saved : 0L);
        if (added <= 0) {
            return;
        }
        savedWords.put(item.getBookId(), item.getWords());
        String key = KEY_PREFIX + item.getBookId();
        BookReadWords total = AppUtil2.fromJson(AppUtil2.getString(key, ""), BookReadWords.class);
        long words = (total != null ? total.getWords() : 0L) + added;
        AppUtil2.putString(key, AppUtil2.toJson(new BookReadWords(item.getBookId(), item.getBookName(), words)));
    }
}
