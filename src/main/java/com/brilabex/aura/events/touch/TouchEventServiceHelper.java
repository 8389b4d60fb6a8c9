/*
 * Static factory whose createInstance returns a new MultiTouchService on every call.
 */
package com.brilabex.aura.events.touch;

public abstract class TouchEventServiceHelper implements TouchEventService{
	public static TouchEventService createInstance() {
	    return new MultiTouchService();
	}
}
