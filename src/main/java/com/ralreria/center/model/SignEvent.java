/*
 * Event carrying a single flag, show, fixed at construction.
 */
package com.ralreria.center.model;

public class SignEvent extends BaseEvent {
    private boolean show;

    public SignEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }

    @Override
    public String toString() {
        // Its label reads DLSignEvent, not the class name.
        return "DLSignEvent{" +
                "show=" + show +
                '}';
    }
}
