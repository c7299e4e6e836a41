package com.evveza.adreader.service.api.action;

/**
 * Result of an API helper that hands back its parsed data (or null) with a code.
 */
public interface ActionListener {
    void onResponse(int code, Object data);
}
