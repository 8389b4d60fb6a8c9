package com.brilabex.aura.activity;

import android.app.Activity;
import android.widget.Toast;

import com.brilabex.aura.BrilabexActivityWrapper;
import com.brilabex.aura.helper.SToast;
import com.brilabex.aura.route.data.RouteNavigateData;

import cz.talriria.bor3.offlinemaps.R;

/**
 * The activity level of the app's screens: it keeps the route being planned (waypoints, avoids)
 * that all screens share through RouteNavigateData.getInstance, and the errors of the engine that
 * are shown over any screen.
 */
public class CoreListenersActivity extends BrilabexActivityWrapper {

	private RouteNavigateData mRouteData;

	/** The route data of this activity, made on first use. */
	public RouteNavigateData getRouteData() {
		if (mRouteData == null && !isFinishing()) {
			mRouteData = RouteNavigateData.newInstance();
		}
		return mRouteData;
	}

	/** Tells the user that the place cannot be reached on the road network of the installed maps. */
	public static void showDiscontinousNetworkError(Activity activity) {
		if (activity != null) {
			SToast.makeText(activity, R.string.anui_error_compute_csEDiscontinuousNetwork, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onDestroy() {
		if (mRouteData != null) {
			mRouteData.destroy();
			mRouteData = null;
		}
		super.onDestroy();
	}
}
