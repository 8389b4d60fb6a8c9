package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.helper.EventReceivers.RouteEventsReceiver;

/**
 * This adapter could be used for RouteEventsReceiver
 * when we don't want to use some of its methods. Empty
 * implementation is used instead.
 */
public abstract class RouteEventsListenerAdapter implements RouteEventsListener {

	/**
	 * Final, so subclasses cannot change how this instance registers with RouteEventsReceiver.
	 * Pair each call with unregister.
	 */
	public final void register() {
		RouteEventsReceiver.registerRouteEventsListener(this);
	}

	/**
	 * Hands this same instance back to the receiver for removal.
	 */
	public final void unregister() {
		RouteEventsReceiver.unregisterRouteEventsListener(this);
	}

	/**
	 * Empty defaults, so subclasses override only the callbacks they need.
	 */
	@Override
	public void onStartComputingProgress() {

	}

	@Override
	public void onFinishComputingProgress() {

	}

	@Override
	public void onRouteComputeFinishedAll() {

	}

	@Override
	public void onRouteComputeError(String errorString) {

	}
}
