package model;

/** A book of a list section (types 1 and 2). */
public class BookListItem extends BookStoreBook {
}
