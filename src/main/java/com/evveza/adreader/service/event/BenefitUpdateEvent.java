package com.evveza.adreader.service.event;

/**
 * A web page updated the benefit info: act and type of the benefit, and its id.
 */
public class BenefitUpdateEvent {

    public final String act;
    public final int type;
    public final String id;

    public BenefitUpdateEvent(String act, int type, String id) {
        this.act = act;
        this.type = type;
        this.id = id;
    }
}
