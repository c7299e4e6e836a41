package model;

import java.util.List;

/** One rank of a rank section (types 3 and 5) with its books. */
public class BookStoreRankBook {
    /** rank id */
    public int a;
    /** name */
    public String b;
    /** subtitle */
    public String c;
    /** 2: a recommendation list continues the rank */
    public int d;
    /** layout */
    public int e;
    /** classify id */
    public int f;
    /** 1: the first book has a row of its own */
    public int g;
    /** image */
    public String h;
    /** title */
    public String j;
    /** title image */
    public String k;
    /** right-side text */
    public String l;
    /** fn type */
    public int m;
    /** colour */
    public int n;
    /** right-side jump url */
    public String o;
    /** books */
    public List<BookStoreBook> p;
}
