package com.evveza.adreader.deeplink;

/**
 * Result of an attribution fetch: the data or null, the attempt count, and the name of the
 * platform that gave it.
 */
public interface DeepLinkCallback {
    void onFetchResult(AttributionData data, int count, String platform);
}
