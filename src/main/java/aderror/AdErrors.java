package aderror;

/**
 * Messages of the ad layer's error codes.
 */
public class AdErrors {
    /** 20005: the pool had no ad for the placement. */
    public static final String NO_AD_LOADED = "no ad loaded";
}
