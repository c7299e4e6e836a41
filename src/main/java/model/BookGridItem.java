package model;

/** A book of a grid section (type 8). */
public class BookGridItem extends BookStoreBook {
}
