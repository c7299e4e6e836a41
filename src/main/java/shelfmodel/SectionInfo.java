package shelfmodel;

import java.util.List;

/**
 * A shelf section (action 88): its header, its first books and the ids of the books still to
 * page in (action 89).
 */
public class SectionInfo {
    public int id;
    public String headerUrl;
    public String title;
    public String jumpTitle;
    public String jumpUrl;
    public List<BookInfo2> books;
    public List<Integer> bookIds;
}
