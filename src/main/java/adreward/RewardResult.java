package adreward;

/**
 * The reward a reward ad earned: the scene (position) it was watched for, the book and chapter it
 * unlocks (0 when none) and the extra data the scene passed along.
 */
public class RewardResult {
    public final int sceneId;
    public final int bookId;
    public final int chapterId;
    public final String extra;

    public RewardResult(int sceneId, int bookId, int chapterId, String extra) {
        this.sceneId = sceneId;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.extra = extra == null ? "" : extra;
    }
}
