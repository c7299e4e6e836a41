package com.evveza.adreader.bean.book;

import java.util.ArrayList;
import java.util.List;

/**
 * Books the user unlocked for download by watching a reward video, each with the day it was
 * recorded ("yyyy-MM-dd" in simpleData).
 */
public class DownLoadBooks {

    public List<BookBean> bookList = new ArrayList<>();

    public static class BookBean {
        public int bookId;
        public String simpleData;
    }
}
