/*
 * The native engine's stand-in for ScoutActionControlHolder's native method (Robolectric shadow):
 * switching to the better route the scout found; the offer is then gone.
 */
package engine;

import com.brilabex.aura.helper.EventReceivers.RouteEventsReceiver;
import com.brilabex.aura.navigate.ScoutActionControlHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ScoutActionControlHolder.class)
public class ShadowScoutActionControlHolder {

	@Implementation
	protected static void nativeSelectScoutRoute(int routeIndex, int routeSubIndex) {
		if (!CoreWorld.hasRoute()) {
			return;
		}
		RouteEventsReceiver.invalidateScoutViews();
	}
}
