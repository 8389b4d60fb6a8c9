/*
 * Concrete click event that only passes its coordinates to AbstractEvent.
 */
package com.brilabex.aura.events.core.click;

public class ClickEvent extends AbstractEvent {

    public ClickEvent(float x, float y) {
        super(x, y);
    }

}
