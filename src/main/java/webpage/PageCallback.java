package webpage;

/**
 * What a web page's host does for the page's bridge: close the page, and learn whether the page
 * can go back itself.
 */
public interface PageCallback {

    /** The page leaves for a native screen: the host closes it. */
    void close();

    /** The page tells whether it has history of its own to go back in. */
    void checkGoBack(boolean canGoBack);
}
