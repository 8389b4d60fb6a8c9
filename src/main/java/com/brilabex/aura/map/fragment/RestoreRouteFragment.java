/*
 * Offers to resume a route that native code still holds, and opens the next screen based on the
 * user's answer. With location permission, a dialog asks whether to continue and names the
 * destination when it is known. Without permission, and on every cancel path, the route is
 * cancelled and the walking map is shown. Continuing needs permission and enabled GPS, otherwise
 * route selection opens. If the route is still computing, a one-shot listener waits for the result
 * before either navigating or cancelling.
 */
package com.brilabex.aura.map.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.drive.fragment.DriveWithRouteFragment;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.helper.BrilabexHelper;
import com.brilabex.aura.helper.interfaces.RouteEventsListenerAdapter;
import com.brilabex.aura.map.MapControlsManager;
import com.brilabex.aura.monetization.MonetizationManager;
import com.brilabex.aura.network.ConnectionManager;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.route.RouteSummary;
import com.brilabex.aura.route.data.RouteNavigateData;
import com.brilabex.aura.route.fragment.RouteSelectionFragment;
import com.brilabex.aura.views.font_specials.SToolbar;
import com.brilabex.aura.walk.fragment.WalkWithRouteFragment;

import cz.talriria.bor3.offlinemaps.R;

import java.util.Map;

public class RestoreRouteFragment extends AbstractScreenFragment {

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_restore, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (BrilabexHelper.hasLocationPermission()) {
			showRestoreDialog();
		} else {
			cancelRouteAndGoToMap();
		}
	}

	@Override
	protected void onSetupToolbar(SToolbar toolbar) {
		super.onSetupToolbar(toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops any computation and removes the route in native code, then takes the
				// shared cancel path, which also cancels the route summary and leaves this screen.
				RouteManager.nativeStopComputingRemoveRoute();
				cancelRouteAndGoToMap();
			}
		});
		// Stored so the continue handler can make the toolbar visible.
		mToolbar = toolbar;
	}

	private void showRestoreDialog() {
		final Activity activity = getActivity();
		if (activity != null && isAdded()) {
			String endText = RouteSummary.nativeGetEndPointText();
			String message;
			if (!TextUtils.isEmpty(endText)) {
				// The %destination% placeholder in the core string is replaced with the end point
				// text. When there is no text, the generic variant without a destination is used.
				message = ResourceManager.getCoreString(activity, R.string.anui_compute_restore).replace("%destination%", endText);
			} else {
				message = ResourceManager.getCoreString(activity, R.string.anui_compute_restore_last);
			}

			new AlertDialog.Builder(activity)
					.setMessage(message)
					.setNegativeButton(ResourceManager.getCoreString(activity, R.string.anui_cancelRoute_button), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							cancelRouteAndGoToMap();
						}
					})
					.setPositiveButton(ResourceManager.getCoreString(activity, R.string.anui_route_continue), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Permission and GPS are checked again at click time because either
							// may have changed while the dialog was open.
							if (BrilabexHelper.hasLocationPermission() && BrilabexHelper.isGPSEnabled()) {
								mToolbar.setVisibility(View.VISIBLE);

								if (RouteManager.nativeIsComputing()) {
									// One-shot listener: each callback unregisters first, so a
									// later route event cannot cause a second screen change.
									final RouteEventsListenerAdapter listener = new RouteEventsListenerAdapter() {
										@Override
										public void onRouteComputeFinishedAll() {
											unregister();
											goToNavigateFragment(activity);
										}

										@Override
										public void onRouteComputeError(String msg) {
											unregister();
											cancelRouteAndGoToMap();
										}
									};
									listener.register();
								} else if (RouteManager.nativeExistValidRoute()) {
									goToNavigateFragment(activity);
								} else {
									// With no computation running and no valid route there is
									// nothing to navigate, so the plain map opens without
									// cancelling.
									goToMapFragment(activity);
								}
							} else {
								goToRouteSelectionFragment(activity);
							}
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						// Dismissing the dialog with back or an outside touch counts as cancelling
						// the route.
						@Override
						public void onCancel(DialogInterface dialog) {
							cancelRouteAndGoToMap();
						}
					})
					.create().show();
		}
	}

	private void cancelRouteAndGoToMap() {
		Activity activity = getActivity();
		// This is also reached from dialog and route listener callbacks, which can fire after the
		// fragment is detached; the check avoids using a null activity.
		if (activity != null && isAdded()) {
			Bundle replyData = new Bundle();
			replyData.putString("source", "app_start");

			// The route is cancelled before the map replaces this fragment.
			RouteSummary.nativeCancelRoute();
			goToMapFragment(activity);

			// Monetization is requested only when connected, with the reply data marked as coming
			// from app start.
			if (ConnectionManager.nativeIsConnected()) {
				MonetizationManager.nativeRequestMonetization(replyData);
			}

			InfinarioAnalyticsLogger.getInstance(activity).track("Cancel route", new InfinarioAnalyticsLogger.AttributeProvider() {
				@Override
				public void fillAttributes(Map<String, Object> attributes) {
					attributes.put("source", "restore route dialog");
				}
			});
		}
	}

	private void goToMapFragment(Activity activity) {
		Fragments.getBuilder(activity, R.id.layer_base)
				.forClass(MapFragment.class)
				.withTag("fragment_walk_map")
				.replace();
	}

	private void goToRouteSelectionFragment(Activity activity) {
		final Bundle bundle = new Bundle();
		bundle.putString("source", "restore route");
		Fragments.getBuilder(activity, R.id.layer_base)
				.forClass(RouteSelectionFragment.class)
				.withTag("fragment_route_selection_tag")
				.setData(bundle)
				.replace();
	}

	private void goToNavigateFragment(Activity activity) {
		// Copies the native route avoids into the shared RouteNavigateData before switching
		// screens.
		RouteNavigateData.getInstance(activity).setCountryAvoidsArray(RouteManager.nativeGetRouteAvoids());
		Fragments.FragmentBuilder builder = Fragments.getBuilder(activity, R.id.layer_base);
		// Car mode opens the driving screen, and any other mode opens the walking screen. Both
		// replace the base layer.
		if (MapControlsManager.nativeIsCar()) {
			builder.forClass(DriveWithRouteFragment.class).withTag("fragment_navigate_car_tag");
		} else {
			builder.forClass(WalkWithRouteFragment.class).withTag("fragment_navigate_walk_tag");
		}
		builder.replace();
	}
}
