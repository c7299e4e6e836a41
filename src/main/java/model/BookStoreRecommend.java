package model;

import java.util.List;

/** One page of a section's recommendation list (action 44). */
public class BookStoreRecommend {
    /** next start */
    public int a;
    /** recommendation type */
    public int b;
    /** the books' attribute for the stats */
    public int c;
    /** books */
    public List<BookStoreBook> d;
}
