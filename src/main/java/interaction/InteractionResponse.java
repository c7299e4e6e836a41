package interaction;

import com.evveza.sea.api.response.basics.base.ApiBaseResponse;

import java.util.List;

/**
 * Result of an interaction (interstitial) ad request.
 */
public interface InteractionResponse {

    void onAdLoaded(List<ApiBaseResponse> ads);

    void onError(int code, String msg);
}
