package com.evveza.sea.api.response.splash;

import java.util.List;

/**
 * Result of a splash request of the api partners: the loaded splash ads, or the error code and
 * message.
 */
public interface SplashResponse {

    void onAdLoaded(List<SplashApiResponse> ads);

    void onError(int code, String msg);
}
