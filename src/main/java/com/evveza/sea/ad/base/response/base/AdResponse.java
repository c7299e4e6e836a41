package com.evveza.sea.ad.base.response.base;

import adconfig.RewardResult;

/**
 * What every ad load answers to: a request that fails or is refused ends here.
 */
public interface AdResponse {
    void onLoadError(int code, String message, RewardResult result);
}
