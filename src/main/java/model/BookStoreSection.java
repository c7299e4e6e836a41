package model;

/**
 * One section of a book store page (actions 39/40). b picks the layout of the list that f holds as
 * JSON text: 1 banner list, 2 book list, 3 rank books, 4 classic sub items, 5 ranking, 6/7 feeds,
 * 8 book grid.
 */
public class BookStoreSection {
    /** section id */
    public int a;
    /** section type, 1-8 */
    public int b;
    /** title */
    public String c;
    /** subtitle */
    public String d;
    /** title image */
    public String e;
    /** the section's list, as JSON text */
    public String f;
}
