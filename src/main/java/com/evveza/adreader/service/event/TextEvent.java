/*
 * Mutable event that carries one string, which may be replaced through its setter.
 */
package com.evveza.adreader.service.event;

public class TextEvent {
    private String text;

    public TextEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
