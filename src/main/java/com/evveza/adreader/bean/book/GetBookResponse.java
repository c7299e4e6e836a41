package com.evveza.adreader.bean.book;

/**
 * A book found by its web id (action 26): the same card as a book's detail.
 */
public class GetBookResponse extends BookDetail {
}
