/*
 * Contract for what ClickLogger writes: log returns the event's text line.
 */
package com.brilabex.aura.events.core.click;

public interface Event {

    String log();

}
