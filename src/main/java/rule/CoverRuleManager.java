package rule;

/**
 * When the reader's banner stays hidden: while the reader shows no chapter pages (read status
 * other than 2, PageLoader's state of a chapter with pages) or while the reading time's ad level
 * is -1 (ReadBusinessControl's gap level: no ads).
 */
public class CoverRuleManager {
    /** PageLoader's state of a loaded chapter with pages. */
    public static final int STATUS_PAGES = 2;
    private static final CoverRuleManager INSTANCE = new CoverRuleManager();

    public static CoverRuleManager getInstance() {
        return INSTANCE;
    }

    private CoverRuleManager() {
    }

    public boolean shouldHide(int readStatus, int policyId) {
        return readStatus != STATUS_PAGES || policyId < 0;
    }
}
