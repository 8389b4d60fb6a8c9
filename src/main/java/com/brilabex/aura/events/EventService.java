/*
 * Bundles a key service and a touch service behind one object that implements both interfaces,
 * each built by its helper factory.
 */
package com.brilabex.aura.events;

import android.content.Context;

import com.brilabex.aura.events.key.KeyEventService;
import com.brilabex.aura.events.key.KeyEventServiceHelper;
import com.brilabex.aura.events.touch.TouchEventService;
import com.brilabex.aura.events.touch.TouchEventServiceHelper;

public class EventService implements KeyEventService, TouchEventService {
	private KeyEventService mKeyEventService; 
	private TouchEventService mTouchEventService; 
	
	/**
	 * Being private, the no-argument constructor makes callers supply a Context.
	 */
	private EventService(){}

	/**
	 * The key service takes the context, while the touch service factory needs none.
	 */
	public EventService(Context sContext) {
		mKeyEventService = KeyEventServiceHelper.createInstance(sContext);
		mTouchEventService = TouchEventServiceHelper.createInstance();
	}
}
