/*
 * Static factory that builds a KeyEventServiceImpl from a Context for EventService.
 */
package com.brilabex.aura.events.key;

import android.content.Context;

public abstract class KeyEventServiceHelper implements KeyEventService{

	public static KeyEventServiceImpl createInstance(Context sContext){
		return new KeyEventServiceImpl(sContext);
	}
}
