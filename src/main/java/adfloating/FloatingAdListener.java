package adfloating;

import com.evveza.sea.ad.base.response.base.AdResponse;

/**
 * Result of a floating ad load.
 */
public interface FloatingAdListener extends AdResponse {
    void onLoaded(FloatingAd ad);
}
