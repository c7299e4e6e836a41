package com.evveza.common;

/**
 * A result handed to a welfare callback; the callers only pass it on.
 */
public class Result {
}
