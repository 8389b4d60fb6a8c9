/*
 * Key service built by KeyEventServiceHelper; the Context constructor ignores its argument, and
 * m_bWasDown starts false.
 */
package com.brilabex.aura.events.key;

import android.content.Context;

public class KeyEventServiceImpl implements KeyEventService {
	private KeyEventServiceImpl() {}

	private boolean m_bWasDown = false;

	public KeyEventServiceImpl(Context sContext) {

		
	}
}
