package adconfig;

/**
 * The ads server's config of one reward (AdApi.requestConfig): the payload the reward ad carries
 * as its extra data, so that the server can match the reward to the request.
 */
public class AdConfigResponse {
    private String payload;

    public String getPayload() {
        return payload;
    }
}
