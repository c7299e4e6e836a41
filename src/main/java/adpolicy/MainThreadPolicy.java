package adpolicy;

/**
 * Which pool report types end an ad's life, so that its destroy is posted to the main thread
 * (network ad views): 4 expired, 5 trimmed, 7 under the price floor, 9 blocked word.
 */
public class MainThreadPolicy {

    public static boolean isMainThreadEvent(int reportType) {
        return reportType == 4 || reportType == 5 || reportType == 7 || reportType == 9;
    }
}
