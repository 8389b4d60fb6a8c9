/*
 * The native engine's stand-in for RouteSummary's native methods (Robolectric shadow): what the
 * world in Engine knows of the computed route.
 */
package engine;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.EventReceivers.MapEventsReceiver;
import com.brilabex.aura.route.RouteSummary;
import com.brilabex.aura.route.data.InstructionsItem;
import com.brilabex.aura.route.data.TrafficItem;
import com.brilabex.aura.search.model.data.ListItem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RouteSummary.class)
public class ShadowRouteSummary {

	/** Drops the route; the screens showing it are told, as when the user cancels it on the map. */
	@Implementation
	protected static void nativeCancelRoute() {
		boolean hadRoute = CoreWorld.hasRoute() || Engine.routeComputing;
		Engine.routeComputing = false;
		CoreWorld.clearRoute();
		if (hadRoute) {
			MapEventsReceiver.onRouteCanceled(Boolean.FALSE);
		}
	}

	@Implementation
	protected static int nativeGetTotalTime() {
		return Engine.routeTime;
	}

	@Implementation
	protected static long nativeGetTotalDistance() {
		return Engine.routeLength;
	}

	@Implementation
	protected static int nativeGetRemainingTime() {
		return CoreWorld.travelTime(CoreWorld.remainingDistance(), Engine.routeMode);
	}

	@Implementation
	protected static long nativeGetRemainingDistance() {
		return Math.round(CoreWorld.remainingDistance());
	}

	@Implementation
	protected static int nativeGetRouteWayPointsCount() {
		return Engine.routePoints.size();
	}

	@Implementation
	protected static ListItem[] nativeGetStartSearchEntries() {
		return CoreWorld.hasRoute() ? CoreWorld.searchEntries(first()) : null;
	}

	@Implementation
	protected static ListItem[] nativeGetEndSearchEntries() {
		return CoreWorld.hasRoute() ? CoreWorld.searchEntries(last()) : null;
	}

	@Implementation
	protected static String nativeGetStartPointText() {
		return Engine.routePoints.isEmpty() ? null : CoreWorld.describe(first());
	}

	@Implementation
	protected static String nativeGetEndPointText() {
		return Engine.routePoints.isEmpty() ? null : CoreWorld.describe(last());
	}

	/** While navigating: drive on to the next point of the route. */
	@Implementation
	protected static InstructionsItem nativeGetCurrentInstruction() {
		if (!Engine.navigating || !CoreWorld.hasRoute()) {
			return null;
		}
		int next = CoreWorld.nextRoutePoint();
		return new InstructionsItem("Continue to <b>" + CoreWorld.describe(Engine.routePoints.get(next)) + "</b>");
	}

	@Implementation
	protected static boolean nativeIsTrafficProcessed() {
		return Engine.trafficProcessed;
	}

	@Implementation
	protected static TrafficItem GetTrafficDelayAndLevel() {
		return CoreWorld.hasRoute() ? new TrafficItem(Engine.trafficDelay, Engine.trafficLevel) : null;
	}

	private static LongPosition first() {
		return Engine.routePoints.get(0);
	}

	private static LongPosition last() {
		return Engine.routePoints.get(Engine.routePoints.size() - 1);
	}
}
