package com.evveza.adreader.bean.shelf;

import java.util.List;

/**
 * The shelf books whose state (updates, removal) the server is asked about (action 4).
 */
public class CheckBookStateBean {

    private List<BookBean> bookBeanList;

    public List<BookBean> getBookBeanList() {
        return bookBeanList;
    }

    public static class BookBean {
        public int bookId;
    }
}
