/*
 * Callback through which a row reports a tapped avoid option and its country index.
 */
package com.brilabex.aura.route.overview;

import com.brilabex.aura.route.data.RouteAvoidsData;

public interface AvoidCallbacks {

	void onAvoidClicked(RouteAvoidsData.AvoidsData avoidType, int avoidCountryIndex, boolean isEnabled);

}
