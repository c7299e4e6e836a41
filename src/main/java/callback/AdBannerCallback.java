package callback;

import android.view.ViewGroup;

import adcallback.AdCallbackData;

/**
 * What a reader banner (ReadBannerHandle) asks of and tells its owner. getContainer is asked when
 * an ad is at hand, right before its view is put in the container.
 */
public interface AdBannerCallback {
    ViewGroup getContainer();

    void onClick();

    void onAdShown();

    void onAdLoaded(AdCallbackData data);

    void onAdClose();

    void onError(int adCode, String adMessage);
}
