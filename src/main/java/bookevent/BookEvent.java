package bookevent;

/**
 * A change to one book that other screens follow on the EventBus: the action ("deleteBook", ...),
 * a value that goes with it and the book's id.
 */
public class BookEvent {
    public final String action;
    public final int value;
    public final int bookId;

    public BookEvent(String action, int value, int bookId) {
        this.action = action;
        this.value = value;
        this.bookId = bookId;
    }
}
