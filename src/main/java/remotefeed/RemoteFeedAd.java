package remotefeed;

import com.evveza.sea.api.response.basics.render.ApiRenderAd;

/**
 * A feed or banner ad that is an ads server's ad (RemoteAdPartner), rendered by the caller.
 */
public class RemoteFeedAd extends ApiRenderAd {

    public static final int SDK_TYPE = 3;

    @Override
    public int getSdkType() {
        return SDK_TYPE;
    }
}
