package com.evveza.adreader.bean.bookVault;

import java.io.Serializable;

/**
 * One book of a book-store rank list: cover, name, genre, words, its place (sort, zero-based),
 * badge (iconId 7 new into the list, 8 rising fast), readers (readerDesc + units), and whether a
 * tap opens the detail page (isGoRead 2) or the reader.
 */
public class BookVaultRankListBean implements Serializable {
    private int id;
    private int source;
    private String bookPic;
    private String bookName;
    private String classifySecondName;
    private long words;
    private int sort;
    private int iconId;
    private int isGoRead;
    private String readerDesc;
    private String units;

    public int getId() {
        return id;
    }

    public int getSource() {
        return source;
    }

    public String getBookPic() {
        return bookPic;
    }

    public String getBookName() {
        return bookName;
    }

    public String getClassifySecondName() {
        return classifySecondName;
    }

    public long getWords() {
        return words;
    }

    public int getSort() {
        return sort;
    }

    public int getIconId() {
        return iconId;
    }

    public int getIsGoRead() {
        return isGoRead;
    }

    public String getReaderDesc() {
        return readerDesc;
    }

    public String getUnits() {
        return units;
    }
}
