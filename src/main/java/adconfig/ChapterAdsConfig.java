package adconfig;

/**
 * The reader's chapter ad config, kept as JSON by AppSettingsStore (setChaperterAdsCfg) and
 * handed to the reader's ad pages (ScreenAdController, PageBannerController). Zero fields mean
 * the defaults: the controller's page interval, no ad-free chapters or reading time.
 */
public class ChapterAdsConfig {
    /** Content pages between two ad pages; 0 or less keeps the controller's default. */
    public int pageInterval;
    /** The first chapters of a book (offset from the book id, 1 = first chapter) carry no ads. */
    public int freeChapters;
    /** Paid chapters carry no ads. */
    public boolean paidChapterAdFree;
    /** Seconds of reading (the app's reading time) before the first ad page. */
    public int freeReadTime;

    /** Whether a chapter carries no ads: a free opening chapter, or paid when paid chapters are ad-free. */
    public boolean isAdFree(boolean isPaid, int chapterOffset) {
        return (isPaid && paidChapterAdFree) || chapterOffset <= freeChapters;
    }
}
