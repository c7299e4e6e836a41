package adcallback;

import adinfo.AdInfo;

/**
 * A loaded ad as its callbacks hand it on.
 */
public interface AdCallbackData {
    AdInfo getAdInfo();

    void destroy();
}
