package localfeed;

import com.evveza.sea.api.response.basics.render.ApiRenderAd;

/**
 * A feed or banner ad that is a local lead ad (LeadAdPartner), rendered by the caller.
 */
public class LocalFeedAd extends ApiRenderAd {

    public static final int SDK_TYPE = 4;

    @Override
    public int getSdkType() {
        return SDK_TYPE;
    }
}
