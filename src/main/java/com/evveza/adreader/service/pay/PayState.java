package com.evveza.adreader.service.pay;

/**
 * Outcome of a payment, carried by PayResult.
 */
public enum PayState {
    SUCCESS,
    FAIL,
    CANCEL,
    // the order parameters failed their check; PayResult.paramError says why
    PARAM_CHECK
}
