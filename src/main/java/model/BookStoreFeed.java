package model;

import java.util.List;

/** A feed module (sections 6/7, action 41) with its items. */
public class BookStoreFeed {
    /** module id */
    public int a;
    /** next page */
    public int b;
    /** title */
    public String d;
    /** type: 1 all items in one row, 2 a row each */
    public int e;
    /** 6: the feed continues */
    public int f;
    /** items */
    public List<BookStoreFeedItem> g;

    /** One feed item, a book; d is its type (1, 2, 4 ranked, 5). */
    public static class BookStoreFeedItem extends BookStoreBook {
        /** item id */
        public int a;
        /** item type */
        public int d;
    }
}
