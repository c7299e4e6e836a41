package adcallback;

import com.evveza.sea.api.response.basics.base.ApiBaseResponse;

import java.util.List;

/**
 * Result of a feed or banner request of the api partners: the loaded ads, or the error code and
 * message.
 */
public interface VideoResponse {

    void onAdLoaded(List<ApiBaseResponse> ads);

    void onError(int code, String msg);
}
