/*
 * Adds a caller-given "type" value on top of the route, speed, waypoint and lock attributes
 * collected by its superclasses.
 */
package com.brilabex.aura.analytics.providers;

import android.content.Context;

import java.util.Map;

public class MapItemsInfinarioProvider extends MapNaviInfinarioProvider {

	private final String mType;

	public MapItemsInfinarioProvider(Context context, String type) {
		super();

		mType = type;
	}

	@Override
	public void fillAttributes(Map<String, Object> attrs) {
		super.fillAttributes(attrs);

		attrs.put("type",  mType);
	}

}
