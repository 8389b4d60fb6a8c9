/*
 * Shows the walking browse map with a center-on-location button and a quick menu, and switches to
 * the no-route driving screen when driving starts. onCreate builds the quick menu items, and
 * onViewCreated later passes them to the inherited quick menu view through setUpQuickMenu.
 * onViewCreated also sets the native map's navigation type, 2D view and browse profile. It
 * registers this fragment for driving-started events until onDestroyView. The location permission
 * flag is refreshed in each onResume and decides what a tap on the center button does.
 */
package com.brilabex.aura.map.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.SimpleRouteInfoInfinarioProvider;
import com.brilabex.aura.drive.fragment.DriveNoRouteFragment;
import com.brilabex.aura.features.BrilabexFeatures;
import com.brilabex.aura.fragments.AbstractFragment;
import com.brilabex.aura.fragments.AbstractScreenSearchFragment;
import com.brilabex.aura.helper.EventReceivers.MapEventsReceiver;
import com.brilabex.aura.helper.BrilabexHelper;
import com.brilabex.aura.helper.TransitionManagerCompat;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.helper.interfaces.DrivingStartedListener;
import com.brilabex.aura.map.MapControlsManager;
import com.brilabex.aura.map.PositionInfo;
import com.brilabex.aura.quickmenu.QuickMenuClickListener;
import com.brilabex.aura.quickmenu.items.CancelRouteQuickMenuItemWalkNoRoute;
import com.brilabex.aura.quickmenu.items.DashCameraQuickMenuItem;
import com.brilabex.aura.quickmenu.items.DriveNoRouteQuickMenuItem;
import com.brilabex.aura.quickmenu.items.HudQuickMenuItem;
import com.brilabex.aura.quickmenu.items.QuickMenuItem;
import com.brilabex.aura.quickmenu.items.RouteInfoQuickMenuItemWalkNoRoute;
import com.brilabex.aura.quickmenu.items.SoundsQuickMenuItem;
import com.brilabex.aura.utils.GuiUtils;
import com.brilabex.aura.views.InaccurateGpsView;
import com.brilabex.aura.views.LockActionFloatingButton;
import com.brilabex.aura.views.helper.LockActionInterface;

import cz.talriria.bor3.offlinemaps.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MapFragment extends AbstractScreenSearchFragment implements DrivingStartedListener {

	/**
	 * Cached permission state, set in onResume and set to true when a request is granted, so
	 * clicks use the last known state instead of querying each time.
	 */
	private boolean mHasLocationPermission;
	private LockActionFloatingButton mCenterLocationButton;
	private FloatingActionButton mQuickMenuButton;
	private InaccurateGpsView mInaccurateGpsView;
	/**
	 * Counts calls to canShowTooltip for this fragment instance, so only the first call sees zero.
	 */
	private int mSessionSearchCount = 0;
	private List<QuickMenuItem> mQuickMenuItems;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The items must exist before any view, because setUpQuickMenu, called from onViewCreated,
		// hands this list to the quick menu view.
		createQuickMenuItems();
		GuiUtils.showNavigationBar(getActivity());
	}

	private void createQuickMenuItems() {
		Context context = getContext();
		mQuickMenuItems = new ArrayList<>();
		mQuickMenuItems.add(new RouteInfoQuickMenuItemWalkNoRoute(context));
		mQuickMenuItems.add(new DriveNoRouteQuickMenuItem(context));
		mQuickMenuItems.add(new CancelRouteQuickMenuItemWalkNoRoute(context));

		mQuickMenuItems.add(new HudQuickMenuItem(context));
		mQuickMenuItems.add(new DashCameraQuickMenuItem(context));
		mQuickMenuItems.add(new SoundsQuickMenuItem(context));
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_map, container, false);
	}

	@Override
	public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mInaccurateGpsView = (InaccurateGpsView) view.findViewById(R.id.inaccurateGps);

		setUpQuickMenu(view);

		// Read once and used twice below, so the navigation type and the later map setup follow
		// the same feature state.
		boolean speedup = BrilabexFeatures.FEATURE_SPEEDUP.isActive();

		if (speedup) {
			MapControlsManager.nativeSetNaviTypePost(1);
		} else {
			MapControlsManager.nativeSetNaviType(MapControlsManager.NAVI_TYPE_PEDESTRIAN);
		}

		MapControlsManager.nativeSetMapView2D();
		MapControlsManager.nativeSetMapProfile(MapControlsManager.EProfileType.EProfileBrowse);

		// Paired with the unregister in onDestroyView, so each new view registers again and
		// onDrivingStarted arrives only while a view exists.
		MapEventsReceiver.registerDrivingStartedListener(this);

		if (speedup) {
			ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
			// enable the map view once, after the first layout pass
			viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					removeOnGlobalLayoutListener(view, this);
					PositionInfo.nativeEnableMapViewPost();
				}
			});
		} else {
			// Without the speedup path, a minimum view distance of 700 is enforced: a current
			// distance of 300 is raised to 700, while 900 is left as it is.
			float currentDistance = MapControlsManager.nativeGetViewDistance();
			if (currentDistance < 700) {
				MapControlsManager.nativeSetZoomDistance(700);
			}
		}
	}

	@Override
	protected void setUpQuickMenu(final View view) {
		// The initial lock state comes from the fragment arguments and defaults to 0 when the key
		// is absent, so the fragment must be built with an arguments bundle.
		int lockState = getArguments().getInt("lock_state", 0);
		mCenterLocationButton = (LockActionFloatingButton) view.findViewById(R.id.centerButton);
		mCenterLocationButton.setState(lockState, true);
		mCenterLocationButton.setOnStateChangeListener(new LockActionInterface.OnStateChangedListener() {
			@Override
			public void onStateChangedListener(int state) {
				// Animates the layout changes made below. States 1 and 2 run the inaccurate-GPS
				// response animation, and only state 2 hides the inherited compass view.
				TransitionManagerCompat.beginDelayedTransition((ViewGroup) view);
				if (state == 1 || state == 2) {
					mInaccurateGpsView.runResponseAnimation();
				}

				UiUtils.makeViewVisible(mCompassView, state != 2);
			}
		});
		mCenterLocationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without permission a tap only starts the request, and the button's own click
				// handling runs later from onLocationPermissionResultGranted.
				if (!mHasLocationPermission) {
					requestLocationPermission();
				} else {
					mCenterLocationButton.onClick();
				}
			}
		});

		mQuickMenuButton = (FloatingActionButton) view.findViewById(R.id.quickMenuButton);

		// mQuickMenuView is inherited and must already be set when this runs. It receives the
		// items built in onCreate.
		mQuickMenuView.init(mQuickMenuItems);
		mQuickMenuButton.setOnClickListener(new QuickMenuClickListener(mQuickMenuView, getContext(), 0));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-checked on every resume because the user can grant or revoke the permission in system
		// settings while the fragment is paused.
		checkLocationPermission();
	}

	private void checkLocationPermission() {
		mHasLocationPermission = BrilabexHelper.hasLocationPermission();
	}

	private void requestLocationPermission() {
		requestPermissions(new String[] { "android.permission.ACCESS_FINE_LOCATION" }, 70);
	}

	@Override
	protected void fillFragmentBuilderParams(Fragments.FragmentBuilder builder) {
		// RestoreRouteFragment uses this same tag when it opens this screen.
		builder.withTag("fragment_walk_map");
	}

	@Override
	public void onLocationPermissionResultGranted(int requestId) {
		super.onLocationPermissionResultGranted(requestId);
		mHasLocationPermission = true;
		// Replays the tap that started the request, so granting the permission completes the
		// centering action without a second tap.
		mCenterLocationButton.onClick();
	}

	@Override
	public void onLocationPermissionSnackbarClick(int requestId) {
		requestLocationPermission();
	}

	@Override
	protected boolean canShowTooltip() {
		// Post-increment: the first call compares 0 and returns true, and after that the counter
		// is 1 or more, so every later call returns false.
		return mSessionSearchCount++ == 0;
	}

	@Override
	public void onDrivingStarted() {
		FragmentActivity activity = getActivity();
		// The switch happens only while the fragment is attached to an activity and the arguments
		// allow it. The flag defaults to true when it is absent.
		if (activity != null && getArguments().getBoolean("enable_driving_autoswitch", true)) {
			Fragments.getBuilder(activity, R.id.layer_base)
					.forClass(DriveNoRouteFragment.class)
					.withTag("fragment_drive_no_route")
					.replace();

			// Logged only when the switch actually happened, with the source marking it as
			// automatic.
			InfinarioAnalyticsLogger.getInstance(activity).track("Switch to driving",
					new SimpleRouteInfoInfinarioProvider() {
						@Override
						public void fillAttributes(Map<String, Object> attributes) {
							super.fillAttributes(attributes);
							attributes.put("source", "automatic based on movement");
						}
					});
		}
	}

	@Override
	public View getSnackbarFriendlyView() {
		// Snackbars anchor to the quick menu button, which stays null until setUpQuickMenu runs.
		return mQuickMenuButton;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		MapEventsReceiver.unregisterDrivingStartedListener(this);
	}
}
