package launch;

/**
 * What the current launch knows, for the process: the id stored at start, the start and record
 * times, the deep-link and channel info of a link launch, and whether the privacy "next" step is
 * required before the splash may close.
 */
public class LaunchState {
    /** JsonUtil.getStoredId() read by the application's onCreate. */
    public static String storedId;
    /** Time the launch was recorded (splash continueStartup), ms. */
    public static long recordTime;
    /** Time the splash was created, ms. */
    public static long startTime;
    /** AttributionData of a deep-link launch, as text; empty for other launches. */
    public static String deepLinkInfo = "";
    /** Source of the attribution of a deep-link launch. */
    public static String channelInfo = "";
    public static boolean privacyNextRequired = false;
}
