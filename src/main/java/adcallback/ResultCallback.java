package adcallback;

/**
 * Receiver of an ad's result notice (notifyResult); the AdMob ads give none.
 */
public interface ResultCallback {
}
