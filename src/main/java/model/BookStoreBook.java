package model;

/**
 * A book of the store's lists: the ids the store keys its rows by (b, c), the date number (y) and
 * what a row shows of it (name, cover, category, words, tag) and opens (jumpUrl).
 */
public class BookStoreBook {
    /** book id */
    public int b;
    /** book id of the stats */
    public int c;
    /** date number (day of the last update) */
    public int y;
    public int bookId;
    public String bookName;
    public String coverUrl;
    public String authorName;
    public String classify;
    public String wordsNum;
    public String tag;
    public int tagType;
    public String intro;
    public String jumpUrl;
}
