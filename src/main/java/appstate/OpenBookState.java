package appstate;

/**
 * Whether a book is being opened on the app's own account (the default book, a pulled book), so
 * that a second automatic open does not start on top of it. The reader clears it once it shows.
 */
public final class OpenBookState {
    public static volatile boolean isOpening;

    private OpenBookState() {
    }
}
