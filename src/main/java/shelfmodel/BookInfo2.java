package shelfmodel;

/**
 * A book of a shelf section (actions 88 and 89), as the section rows show it.
 */
public class BookInfo2 {
    public int bookId;
    public String bookName;
    public String bookCover;
    public String author;
    public String bookIntro;
    public String classifyTag;
    public String scoreReaders;
    public String bottomText;
    public String jumpUrl;
    public int chapterCount;
    public int fullFlag;
}
