/*
 * Empty interface shared by EventService and the touch service classes.
 */
package com.brilabex.aura.events.touch;

public interface TouchEventService {
}
