package com.brilabex.aura.route;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.drive.fragment.DriveWithRouteFragment;
import com.brilabex.aura.helper.EventReceivers.RouteEventsReceiver;
import com.brilabex.aura.helper.interfaces.RouteEventsListener;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.route.data.ItineraryRouteData;
import com.brilabex.aura.route.data.RouteNavigateData;
import com.brilabex.aura.walk.fragment.WalkWithRouteFragment;

import cz.talriria.bor3.offlinemaps.R;

/**
 * Computes the route through the points of a RouteNavigateData and reports the compute to a
 * ComputeRouteListener: started, finished (the main route), alternatives computed, or an error.
 */
public class Router {

	/** The route starts at the current position. */
	public static final int START_CURRENT_POSITION = 0;
	/** The route starts at its first point. */
	public static final int START_FIRST_WAYPOINT = 1;

	public interface ComputeRouteListener {
		void onComputingStarted();

		void onComputingFinished();

		void onAlternativeComputed();

		void onComputingError(String error);
	}

	/**
	 * Empty callbacks; subclasses override the ones they need.
	 */
	public static class ComputeRouteListenerAdapter implements ComputeRouteListener {
		@Override
		public void onComputingStarted() {
		}

		@Override
		public void onComputingFinished() {
		}

		@Override
		public void onAlternativeComputed() {
		}

		@Override
		public void onComputingError(String error) {
		}
	}

	private final RouteNavigateData mRouteNavigateData;
	private RouteManager.RouteComputeMode mComputeMode;
	private RouteEventsListener mComputeEventsListener;
	private ProgressDialog mProgressDialog;

	public Router(RouteNavigateData routeNavigateData) {
		mRouteNavigateData = routeNavigateData;
		mComputeMode = routeNavigateData.getDefaultComputeMode();
	}

	public RouteManager.RouteComputeMode getComputeMode() {
		return mComputeMode;
	}

	public void computeRoute(int startKind, RouteManager.RouteComputeMode computeMode, ComputeRouteListener listener) {
		computeRoute(startKind, computeMode, true, listener);
	}

	/**
	 * Computes the route through the points of the data, from the current position
	 * (START_CURRENT_POSITION) or from the first point (START_FIRST_WAYPOINT); with
	 * computeAlternatives the core also looks for other routes. The core reports a route it cannot
	 * compute (too few points, no position ...) as a compute error.
	 */
	public void computeRoute(int startKind, RouteManager.RouteComputeMode computeMode, boolean computeAlternatives,
							 ComputeRouteListener listener) {
		mComputeMode = computeMode;
		listenForCompute(listener, computeAlternatives);
		ComputeRoute(mRouteNavigateData.getWaypointsNavSel(), startKind, computeMode.ordinal(), computeAlternatives);
	}

	/**
	 * Computes the route saved in an itinerary file: its points become the data's points (the
	 * first one the start) and its mode the compute mode.
	 */
	public void computeRoute(Activity activity, String itineraryPath, ComputeRouteListener listener) {
		listenForCompute(listener, true);
		ItineraryRouteData itinerary = ComputeItinerary(itineraryPath);
		if (itinerary != null) {
			mComputeMode = itinerary.computeMode;
			mRouteNavigateData.updateRouteNaviData(itinerary.waypoints, activity);
		}
	}

	/**
	 * Sets the builder to the navigation screen of the compute mode.
	 */
	public void fillNavigateFragment(Fragments.FragmentBuilder builder) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("route_preview_enabled", false);
		if (mComputeMode == RouteManager.RouteComputeMode.MODE_PEDESTRIAN) {
			builder.forClass(WalkWithRouteFragment.class).withTag("fragment_navigate_walk_tag");
		} else {
			builder.forClass(DriveWithRouteFragment.class).withTag("fragment_navigate_car_tag");
		}
		builder.setData(bundle);
	}

	public void showProgressDialog(FragmentActivity activity) {
		hideProgressDialog();
		mProgressDialog = new ProgressDialog(activity);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage(ResourceManager.getCoreString(activity, R.string.anui_compute_computing));
		mProgressDialog.show();
	}

	public void hideProgressDialog() {
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			mProgressDialog = null;
		}
	}

	/**
	 * Tells the compute error; the listener (may be null) runs when it is confirmed.
	 */
	public void showErrorDialog(Context context, String error, DialogInterface.OnClickListener listener) {
		hideProgressDialog();
		new AlertDialog.Builder(context)
				.setMessage(error)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, listener)
				.show();
	}

	/**
	 * Turns the core's compute events into the listener's callbacks: with alternatives, those of
	 * every compute the core runs until the listener is replaced (null stops it), otherwise until
	 * the compute ends.
	 */
	public void listenForCompute(final ComputeRouteListener listener, final boolean alternatives) {
		if (mComputeEventsListener != null) {
			RouteEventsReceiver.unregisterRouteEventsListener(mComputeEventsListener);
		}
		if (listener == null) {
			mComputeEventsListener = null;
			return;
		}
		mComputeEventsListener = new RouteEventsListener() {
			@Override
			public void onStartComputingProgress() {
				listener.onComputingStarted();
			}

			@Override
			public void onFinishComputingProgress() {
				listener.onComputingFinished();
			}

			@Override
			public void onRouteComputeFinishedAll() {
				if (alternatives) {
					listener.onAlternativeComputed();
				} else {
					RouteEventsReceiver.unregisterRouteEventsListener(this);
				}
			}

			@Override
			public void onRouteComputeError(String errorString) {
				if (!alternatives) {
					RouteEventsReceiver.unregisterRouteEventsListener(this);
				}
				listener.onComputingError(errorString);
			}
		};
		RouteEventsReceiver.registerRouteEventsListener(mComputeEventsListener);
	}

	private static native void ComputeRoute(MapSelection[] waypoints, int startKind, int computeMode, boolean alternatives);

	/**
	 * Loads the itinerary file and computes its route; null when the file cannot be read (the core
	 * then reports a compute error).
	 */
	private static native ItineraryRouteData ComputeItinerary(String path);
}
