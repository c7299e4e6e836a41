package adconfig;

/**
 * The reader's chapter ad config, kept as JSON by AppSettingsStore (setChaperterAdsCfg) and
 * handed to the reader's ad pages. No field is read in the first commit; its fields come with
 * the reader's ad layer.
 */
public class ChapterAdsConfig {
}
