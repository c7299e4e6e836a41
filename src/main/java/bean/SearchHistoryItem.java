package bean;

/**
 * One history entry: type 0 a searched keyword, type 1 a book picked from the suggestions
 * (bookId, keyword = its name).
 */
public class SearchHistoryItem {

    public String keyword;
    public int type;
    public int bookId;

    public SearchHistoryItem(String keyword, int type, int bookId) {
        this.keyword = keyword;
        this.type = type;
        this.bookId = bookId;
    }
}
