/*
 * Serializable holder that pairs a cache time value with a list of rank books, both kept in public
 * fields set by its constructor.
 */
package com.evveza.adreader.ui.main.rankListnew;

import java.io.Serializable;
import java.util.List;

import rank.RankBookList;

/**
 * 网络缓存的包装类
 */
public class NetCacheWrapper implements Serializable {
    public long cacheTime;
    public List<RankBookList.RankBook> bookList;

    public NetCacheWrapper(long cacheTime, List<RankBookList.RankBook> bookList) {
        this.cacheTime = cacheTime;
        this.bookList = bookList;
    }

}
