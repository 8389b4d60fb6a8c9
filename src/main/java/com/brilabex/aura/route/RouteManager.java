package com.brilabex.aura.route;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.ObjectHandler;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.route.data.RouteAvoidsData;

/**
 * The core's route: computing it, changing it and starting navigation along it. Results of the
 * long calls come as events through RouteEventsReceiver.
 */
public class RouteManager {

	/**
	 * How a route is computed. The core takes the ordinal.
	 */
	public enum RouteComputeMode {
		MODE_CAR,
		MODE_PEDESTRIAN
	}

	/**
	 * What a route can avoid; the core reports one it could not.
	 */
	public enum AvoidType {
		COUNTRY,
		TOLL_ROADS,
		HIGHWAYS,
		FERRIES,
		UNPAVED_ROADS
	}

	public static native boolean nativeExistValidRoute();

	public static native boolean nativeIsComputing();

	/** Recomputes the route with the same points in another mode. */
	public static void nativeRouteRecompute(RouteComputeMode mode) {
		RouteRecompute(mode.ordinal());
	}

	/** Adds a point the route passes near (a city centre) and recomputes. */
	public static native void nativePassBy(MapSelection selection);

	/** Adds a point the route goes through and recomputes. */
	public static native void nativeTravelVia(MapSelection selection);

	/** Keeps the route's points so that it can be restored after a restart. */
	public static native void nativeSaveItinerar();

	public static native void nativeStartNavigate();

	/** Stops a compute under way and drops the route. */
	public static native void nativeStopComputingRemoveRoute();

	/** Asks for the current direction; it comes as a DirectionChangeListener event. */
	public static native void nativeUpdateDirection();

	/** Asks for the current signpost; it comes as a SignpostChangeListener event. */
	public static native void nativeUpdateSignPost();

	public static native RouteAvoidsData[] nativeGetRouteAvoids();

	public static native boolean nativeCanAvoidCountry(String countryIso);

	/**
	 * Asks how long the way from the current position to the destination takes; the answer comes
	 * as a RouteDurationListener event.
	 */
	public static native void nativeComputeRouteDuration(LongPosition destination);

	public static void nativeExistValidRouteAsync(ObjectHandler.ResultListener<Boolean> listener) {
		new ObjectHandler<>(new ObjectHandler.Callback<Boolean>() {
			@Override
			public Boolean getMethod() {
				return nativeExistValidRoute();
			}
		}).execute(listener);
	}

	private static native void RouteRecompute(int computeMode);
}
