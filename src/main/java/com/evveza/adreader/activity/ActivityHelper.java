/*
 * An empty final class with no fields, methods or constructors.
 */
package com.evveza.adreader.activity;

public final class ActivityHelper {
}
