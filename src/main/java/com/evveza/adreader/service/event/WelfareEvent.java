package com.evveza.adreader.service.event;

/**
 * A web page asks for the welfare page.
 */
public class WelfareEvent {
}
