package stat;

/**
 * What the reader is heading to, for the last-read report (BiReporter.reportLastRead): the
 * opening text of the page, the progress into the chapter (whole percent), the chapter's title and
 * id, the book id and the next chapter's id ("-1" at the book's end).
 */
public class PageStatData {

    private String content;
    private int progress;
    private String chapterTitle;
    private String chapterId;
    private String bookId;
    private String nextChapterId;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getNextChapterId() {
        return nextChapterId;
    }

    public void setNextChapterId(String nextChapterId) {
        this.nextChapterId = nextChapterId;
    }
}
