package com.brilabex.aura.route;

import com.brilabex.aura.helper.ObjectHandler;
import com.brilabex.aura.route.data.InstructionsItem;
import com.brilabex.aura.route.data.TrafficItem;
import com.brilabex.aura.search.model.data.ListItem;

/**
 * What the core knows about the computed route: its length, time, points, traffic and current
 * instruction.
 */
public class RouteSummary {

	/** Drops the route. */
	public static native void nativeCancelRoute();

	/** Total time of the route, in seconds. */
	public static native int nativeGetTotalTime();

	/** Total length of the route, in metres. */
	public static native long nativeGetTotalDistance();

	/** Time left to the destination while navigating (the total time before), in seconds. */
	public static native int nativeGetRemainingTime();

	/** Distance left to the destination while navigating (the total length before), in metres. */
	public static native long nativeGetRemainingDistance();

	/** Points of the route, start and destination included. */
	public static native int nativeGetRouteWayPointsCount();

	/** The address of the start, part by part: country, city, street (null without a route). */
	public static native ListItem[] nativeGetStartSearchEntries();

	/** The address of the destination, part by part: country, city, street (null without a route). */
	public static native ListItem[] nativeGetEndSearchEntries();

	public static native String nativeGetStartPointText();

	public static native String nativeGetEndPointText();

	/** The instruction being followed while navigating, null when there is none. */
	public static native InstructionsItem nativeGetCurrentInstruction();

	/** Whether traffic on the route has been received and applied. */
	public static native boolean nativeIsTrafficProcessed();

	/** Delay and level of the traffic on the route, delivered on the main thread. */
	public static void nativeGetTrafficDelayAndLevel(ObjectHandler.ResultListener<TrafficItem> listener) {
		new ObjectHandler<>(new ObjectHandler.Callback<TrafficItem>() {
			@Override
			public TrafficItem getMethod() {
				return GetTrafficDelayAndLevel();
			}
		}).execute(listener);
	}

	private static native TrafficItem GetTrafficDelayAndLevel();
}
