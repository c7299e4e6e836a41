/*
 * Read-only holder with getters only, so its fields come from deserialising the list reply. It
 * implements Serializable, so a whole book can go through Java serialization.
 */
package com.evveza.adreader.bean.rankList;

import java.io.Serializable;

/**
 * One book of the plain rank list: cover, name, intro, author, genre, words and a tag icon.
 */
public class RankListBean implements Serializable {
    private int bookId;
    private String bookName;
    private String intro;
    private String authorName;
    /**
     * A long, unlike the int fields, so large word counts do not overflow. The getter returns it
     * unformatted.
     */
    private long words;
    private String classifySecondName;
    private String bookPic;
    private String iconUrl;

    public int getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getIntro() {
        return intro;
    }

    public String getAuthorName() {
        return authorName;
    }

    public long getWords() {
        return words;
    }

    public String getClassifySecondName() {
        return classifySecondName;
    }

    public String getBookPic() {
        return bookPic;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
