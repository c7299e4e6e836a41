package localrequest;

import com.evveza.sea.api.control.ControlConfig;
import com.evveza.sea.api.response.PriceConfig;
import com.evveza.sea.local.LocalAdLoader;

import java.util.UUID;

/**
 * A request of the local lead ads: its id and the params handed to the local ad loader.
 */
public class LocalAdRequest {
    private final String requestId = UUID.randomUUID().toString();
    public final LocalAdLoader.Params params;

    public LocalAdRequest(ControlConfig control, PriceConfig price) {
        params = new LocalAdLoader.Params(control.posId);
    }

    public String getRequestId() {
        return requestId;
    }
}
