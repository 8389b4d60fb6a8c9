package com.brilabex.aura.route;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * The demonstration: the vehicle drives the computed route by itself. Starting and stopping it is
 * told to the screens with the local broadcasts "onDemoStarted" and "onDemoStopped".
 */
public class DemoManager {

	public static final String ACTION_DEMO_STARTED = "onDemoStarted";
	public static final String ACTION_DEMO_STOPPED = "onDemoStopped";

	/**
	 * Starts the demonstration from the route's point index.
	 */
	public static void nativeDemonstrateStart(int fromWaypoint, Context context) {
		DemonstrateStart(fromWaypoint);
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_DEMO_STARTED));
	}

	public static void nativeDemonstrateStop(Context context) {
		DemonstrateStop();
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_DEMO_STOPPED));
	}

	public static native boolean nativeIsDemoRunning();

	public static native boolean nativeIsDemoPaused();

	public static native void nativeSetDemoPaused(boolean paused);

	/** Speed of the demonstration, in km/h. */
	public static native void nativeSetDemoSpeed(int speed);

	/** Switches to the next demonstration speed. */
	public static native void nativeRotateDemoSpeed();

	/** Whether no demonstration runs. */
	public static boolean isStopped() {
		return !nativeIsDemoRunning();
	}

	private static native void DemonstrateStart(int fromWaypoint);

	private static native void DemonstrateStop();
}
