package unlock;

/**
 * An unlocked chapter as UnlockManager keeps it (saved as JSON): when it was unlocked, and whether
 * the chapter still shows the unlock style.
 */
public class UnlockRecord {

    public long timestamp;
    public boolean showUnlock;

    public UnlockRecord(long timestamp, boolean showUnlock) {
        this.timestamp = timestamp;
        this.showUnlock = showUnlock;
    }
}
