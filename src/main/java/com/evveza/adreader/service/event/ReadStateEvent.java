/*
 * Mutable event carrying enabled and visible flags plus an integer index, all set by the
 * constructor and changeable through setters. No range is enforced on the index, so any int,
 * including a negative one, is stored as given.
 */
package com.evveza.adreader.service.event;

public class ReadStateEvent {
    private boolean enabled;
    private boolean visible;
    private int index;

    public ReadStateEvent(boolean isEnabled, boolean isVisible, int CurrentIndex) {
        this.enabled = isEnabled;
        this.visible = isVisible;
        this.index = CurrentIndex;
    }

    public int getIndex() {
        return index;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
