package remoterequest;

import com.evveza.sea.ad.AdSdk;
import com.evveza.sea.api.control.ControlConfig;
import com.evveza.sea.api.response.PriceConfig;

import java.util.UUID;

/**
 * The body of an ads server request (sent as JSON): the position, its size and floor price, how
 * many ads (the config's extra "count", 1 when absent), the user and device.
 */
public class RemoteAdRequest {
    String requestId;
    String posId;
    String slotType;
    String appId;
    int width;
    int height;
    int minPrice;
    int count;
    boolean bivalence;
    String userId;
    String deviceId;

    public RemoteAdRequest(ControlConfig control, PriceConfig price) {
        requestId = UUID.randomUUID().toString();
        posId = control.posId;
        slotType = control.slotType;
        appId = control.appId;
        width = control.width;
        height = control.height;
        minPrice = control.minPrice;
        String c = control.getExtraValue("count");
        count = c.matches("\\d{1,3}") ? Math.max(1, Integer.parseInt(c)) : 1;
        bivalence = price.bivalence;
        userId = AdSdk.getUserId();
        deviceId = AdSdk.getDeviceId();
    }

    public String getRequestId() {
        return requestId;
    }
}
