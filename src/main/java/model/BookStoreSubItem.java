package model;

import java.util.List;

/** One block of a classics section (type 4). */
public class BookStoreSubItem {
    /** id */
    public int a;
    /** type: 3 first book alone, 4 all in one row, else pairs */
    public int b;
    /** title */
    public String d;
    /** subtitle */
    public String e;
    /** title image */
    public String h;
    /** books */
    public List<BookStoreBook> i;
}
