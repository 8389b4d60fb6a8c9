/*
 * Adds the vehicle lock state to the route info attributes; it declares no abstract methods, so
 * subclasses only add their own keys.
 */
package com.brilabex.aura.analytics.providers;

import java.util.Map;

public abstract class MapNaviInfinarioProvider extends RouteInfoInfinarioProvider {

	@Override
	public void fillAttributes(Map<String, Object> attrs) {
		super.fillAttributes(attrs);

		attrs.put("locked", getLockedState());
	}

}
