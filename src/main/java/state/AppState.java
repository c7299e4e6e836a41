package state;

/**
 * State of this run that the reports read: the deep link that opened the app (cleared once its
 * lead report was sent), whether the login was reported, the start process and the reading source.
 */
public class AppState {

    public static String deepLinkUrl = "";
    public static boolean loginReported;
    /** How the app was started (sent with the login and callback-check reports). */
    public static int process;
    /** Where the book being read was opened from (sent with the read report). */
    public static String readSrc = "";

    private AppState() {
    }
}
