package com.evveza.adreader.service.analytics;

/**
 * Answer to a valid-time report; content is the task text for the user, if any.
 */
public class ValidResponse {
    public String content;
}
