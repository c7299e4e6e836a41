package com.evveza.adreader.service.event;

/**
 * A web page asks that the benefit dialog of id be shown (need true) or not.
 */
public class BenefitDialogEvent {

    public final String id;
    public final boolean need;

    public BenefitDialogEvent(String id, boolean need) {
        this.id = id;
        this.need = need;
    }
}
