package remotesplash;

import com.evveza.sea.api.response.splash.SplashApiResponse;

/**
 * A splash ad that is a ads server's ad (RemoteAdPartner).
 */
public class RemoteSplashAd extends SplashApiResponse {

    public static final int SDK_TYPE = 3;

    @Override
    public int getSdkType() {
        return SDK_TYPE;
    }
}
