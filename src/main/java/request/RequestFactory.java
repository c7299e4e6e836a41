package request;

import com.evveza.common.net.YYNet;

/**
 * Request URLs of the api partners: routed to the server setting like every host of the app.
 */
public class RequestFactory {

    private RequestFactory() {
    }

    public static String newRequest(String url) {
        return YYNet.route(url);
    }
}
