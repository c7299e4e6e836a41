package reading;

/**
 * The last-read data BiReporter.reportLastReadFrom sends: the text read, the current and next
 * chapter, the book and the push state.
 */
public class RankListContract {

    private String content;
    private String curChapterId;
    private String nextChapterId;
    private String bookId;
    private int pushState;

    public String getContent() {
        return content;
    }

    public String getCurChapterId() {
        return curChapterId;
    }

    public String getNextChapterId() {
        return nextChapterId;
    }

    public String getBookId() {
        return bookId;
    }

    public int getPushState() {
        return pushState;
    }
}
