package dislike;

/**
 * Answer of an ad's dislike (close-reason) dialog; the AdMob ads have none.
 */
public interface DislikeListener {
}
