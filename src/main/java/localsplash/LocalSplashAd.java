package localsplash;

import com.evveza.sea.api.response.splash.SplashApiResponse;

/**
 * A splash ad that is a local lead ad (LeadAdPartner).
 */
public class LocalSplashAd extends SplashApiResponse {

    public static final int SDK_TYPE = 4;

    @Override
    public int getSdkType() {
        return SDK_TYPE;
    }
}
