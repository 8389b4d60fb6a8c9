/*
 * Car navigation screen shown while a route is active, built on the shared navigation fragment
 * base. onViewCreated switches native navigation to car mode and finds the middle-screen switcher,
 * which shows index 0 normally and index 1 while a demo runs, when the launch arguments ask for
 * it, or after a long click. It also wraps the bottom info bar's parking, scout and
 * switch-to-pedestrian containers in holders, which onDestroyView tears down together with the
 * junction listener registration. Junction-view events hide the middle views, and a finished route
 * or a Bluetooth disconnect broadcast replaces this fragment with another screen through the
 * fragment builder.
 */
package com.brilabex.aura.drive.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.RoutePreviewInfinarioProvider;
import com.brilabex.aura.connectivity.bluetooth.BluetoothAclActionReceiver;
import com.brilabex.aura.features.BrilabexFeatures;
import com.brilabex.aura.helper.EventReceivers.RouteEventsReceiver;
import com.brilabex.aura.helper.ObjectHandler;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.helper.interfaces.JunctionChangeListener;
import com.brilabex.aura.map.MapControlsManager;
import com.brilabex.aura.map.PositionInfo;
import com.brilabex.aura.map.fragment.MapFragment;
import com.brilabex.aura.navigate.ParkingActionControlHolder;
import com.brilabex.aura.navigate.ScoutActionControlHolder;
import com.brilabex.aura.navigate.SimpleLaneAssistHolder;
import com.brilabex.aura.navigate.SwitchToPedestrianControlHolder;
import com.brilabex.aura.navigate.fragment.NavigateFragment;
import com.brilabex.aura.network.ConnectionManager;
import com.brilabex.aura.quickmenu.items.CancelRouteQuickMenuItemDriveWithRoute;
import com.brilabex.aura.quickmenu.items.DashCameraQuickMenuItem;
import com.brilabex.aura.quickmenu.items.HudQuickMenuItem;
import com.brilabex.aura.quickmenu.items.PedestrianWithRouteQuickMenuItem;
import com.brilabex.aura.quickmenu.items.QuickMenuItem;
import com.brilabex.aura.quickmenu.items.RouteInfoQuickMenuItemDriveWithRoute;
import com.brilabex.aura.quickmenu.items.SkipWaypointQuickMenuItem;
import com.brilabex.aura.quickmenu.items.SoundsQuickMenuItem;
import com.brilabex.aura.route.DemoManager;
import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.views.DemoTeasingView;
import com.brilabex.aura.views.RoutePreviewView;
import com.brilabex.aura.views.viewgroup.ModernViewSwitcher;
import com.brilabex.aura.walk.fragment.WalkWithRouteFragment;

import cz.talriria.bor3.offlinemaps.R;

import java.util.ArrayList;
import java.util.List;

public class DriveWithRouteFragment extends NavigateFragment implements JunctionChangeListener {

	/**
	 * Index 0 is the normal middle content and index 1 is the view shown while a demo runs. It is
	 * looked up in onViewCreated and read by the lane assist, long-click, margin and junction
	 * code.
	 */
	private ModernViewSwitcher mMiddleScreenViewsSwitcher;
	private ParkingActionControlHolder mParkingActionControlHolder;
	private ScoutActionControlHolder mScoutActionControlHolder;
	private SimpleLaneAssistHolder mSimpleLaneAssistHolder;
	private SwitchToPedestrianControlHolder mSwitchToPedeActionControlHolder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createQuickMenuItems();
	}

	@Override
	protected List<QuickMenuItem> createQuickMenuItems() {
		Context context = getContext();
		List<QuickMenuItem> result = new ArrayList<>();
		result.add(new RouteInfoQuickMenuItemDriveWithRoute(context));
		result.add(new PedestrianWithRouteQuickMenuItem(context));
		result.add(new CancelRouteQuickMenuItemDriveWithRoute(context));
		result.add(new HudQuickMenuItem(context));
		result.add(new DashCameraQuickMenuItem(context));
		result.add(new SoundsQuickMenuItem(context));
		result.add(new SkipWaypointQuickMenuItem(context));
		return result;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_drive_with_route, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Context context = getContext();
		// The native navigation type and 3D mode are set before any views are wired, so the map
		// draws in car style from the first frame.
		MapControlsManager.nativeSetNaviType(MapControlsManager.NAVI_TYPE_CAR);
		MapControlsManager.setNavi3DMode(context);
		// This must run before initSimpleLaneAssist and the demo listener, because both read
		// mMiddleScreenViewsSwitcher.
		initMiddleScreenViewsSwitcher();
		initSimpleLaneAssist();
		RouteEventsReceiver.registerJunctionChangeListener(this);

		// Each holder gets the shared bottom switcher plus its own container, so the holders can
		// switch the info bar to their own view.
		ModernViewSwitcher bottomPart = (ModernViewSwitcher) mLockAndUnlockAnimator.findViewById(R.id.infobarSwitcher);
		ViewGroup parkingView = (ViewGroup) bottomPart.findViewById(R.id.parkingContainer);
		mParkingActionControlHolder =  new ParkingActionControlHolder(bottomPart, parkingView);
		ViewGroup scoutView = (ViewGroup) bottomPart.findViewById(R.id.scoutContainer);
		mScoutActionControlHolder = new ScoutActionControlHolder(bottomPart, scoutView);
		ViewGroup switchToPedestrianView = (ViewGroup) bottomPart.findViewById(R.id.switchToPedestrianContainer);
		mSwitchToPedeActionControlHolder = new SwitchToPedestrianControlHolder(bottomPart, switchToPedestrianView);

		// Starting a demo shows index 1 and stopping it returns to index 0, so the middle area
		// follows the demo state.
		mRoutePreviewControls.setOnDemoStatusChangedListener(new RoutePreviewView.OnDemoStatusChangedListener() {
			@Override
			public void onDemoStatusChanged(boolean started) {
				if (started) {
					mMiddleScreenViewsSwitcher.switchTo(1);
				} else {
					mMiddleScreenViewsSwitcher.switchTo(0);
				}
			}
		});
		// getArguments() is dereferenced directly, so this fragment expects to be created with an
		// arguments bundle.
		if (getArguments().getBoolean("route_preview_enabled", false)) {
			mMiddleScreenViewsSwitcher.switchTo(1);
		}

		if (BrilabexFeatures.FEATURE_DEMO_IN_NAVI.isActive()) {
			SharedPreferences ps = PreferenceManager.getDefaultSharedPreferences(context);
			int demoInNaviCounter = ps.getInt("pref_demo_in_navi_counter", 0);
			// The teaser appears at most three times in total, since the stored counter is 0, 1
			// and 2 on the allowed showings. It also needs portrait orientation, Wi-Fi and no demo
			// already running.
			if (demoInNaviCounter < 3 &&
				getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT &&
				ConnectionManager.isWifiConnected(context) &&
				!DemoManager.nativeIsDemoRunning()) {
				final ViewGroup navigationTop = (ViewGroup) mSignpostAndNotificationAnimator.findViewById(R.id.navigation_top);
				final View child = new DemoTeasingView(context);
				child.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				child.setBackgroundColor(UiUtils.getColor(context, R.color.tuna_a40));
				// Index 0 puts the teaser above the existing children of the signpost area.
				navigationTop.addView(child, 0);

				// The Handler is created on the thread running onViewCreated, which is the main
				// thread. The check inside run avoids touching views after the fragment has been
				// detached or is being removed during the 10 second delay.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (isAdded() && !isRemoving()) {
							navigationTop.removeView(child);
						}
					}
				}, 10000L);

				// The counter is incremented when the teaser is shown, not when it is removed, so
				// a teaser cut short still counts toward the limit of three.
				ps.edit().putInt("pref_demo_in_navi_counter", demoInNaviCounter + 1).apply();
			}
		}
	}

	@Override
	protected void fillFragmentBuilderParams(Fragments.FragmentBuilder builder) {
		builder.withTag("fragment_navigate_car_tag");
	}

	private void initSimpleLaneAssist() {
		if (BrilabexFeatures.FEATURE_SIMPLE_LANE_ASSIST.isActive()) {
			// The holder is only created when the feature flag is active. onDestroyView relies on
			// the same flag to know the field is non-null.
			mSimpleLaneAssistHolder = new SimpleLaneAssistHolder((ViewGroup) mMiddleScreenViewsSwitcher.findViewById(R.id.simple_lane_assist_holder), mMiddleScreenViewsSwitcher);
		}
	}

	private void initMiddleScreenViewsSwitcher() {
		mMiddleScreenViewsSwitcher = (ModernViewSwitcher) mLockAndUnlockAnimator.findViewById(R.id.middleScreenViewsContainer);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The holders are created in onViewCreated, so this assumes the view exists when the
		// configuration changes.
		mParkingActionControlHolder.onConfigurationChanged();
		mScoutActionControlHolder.onConfigurationChanged();
		mSwitchToPedeActionControlHolder.onConfigurationChanged();
	}

	@Override
	protected void changeInfoBarDimensions() {
		View view = getView();
		// When the view is not yet created or already destroyed, there is nothing to resize, so
		// even the base implementation is skipped.
		if (view != null){
			super.changeInfoBarDimensions();

			int routeInfoBarMargin = getResources().getDimensionPixelSize(R.dimen.routeInfoBarMargin);

			// route info bar margin for speed limit view
			View speedLimitView = view.findViewById(R.id.speedLimitView);
			if (speedLimitView != null){
				ViewGroup.MarginLayoutParams speedLimitViewLayoutParams = (ViewGroup.MarginLayoutParams) speedLimitView.getLayoutParams();
				// Both margins take the same routeInfoBarMargin value, so the speed limit view and
				// the middle switcher sit at the same height above the route info bar.
				speedLimitViewLayoutParams.bottomMargin = routeInfoBarMargin;
			}

			// route info bar margin for middle screen views switcher
			ViewGroup.MarginLayoutParams middleScreenViewsSwitcherLayoutParams = (ViewGroup.MarginLayoutParams) mMiddleScreenViewsSwitcher.getLayoutParams();
			middleScreenViewsSwitcherLayoutParams.bottomMargin = routeInfoBarMargin;
		}
	}

	@Override
	public void onRouteFinished() {
		super.onRouteFinished();
		// The speed arrives asynchronously, so the callback checks that the fragment still has an
		// activity and is resumed before replacing it. At 25.0 or more, for example 30.0, the next
		// screen is DriveNoRouteFragment. Below that, for example 10.0, it is MapFragment tagged
		// as the walk map.
		PositionInfo.nativeGetCurrentVehicleSpeedAsync(new ObjectHandler.ResultListener<Double>() {
			@Override
			public void onResult(Double result) {
				FragmentActivity activity = getActivity();
				if (activity != null && isResumed()) {
					Fragments.FragmentBuilder builder = Fragments.getBuilder(activity, R.id.layer_base);
					if (result >= 25.0) {
						builder.forClass(DriveNoRouteFragment.class)
								.withTag("fragment_drive_no_route");
					} else {
						builder.forClass(MapFragment.class)
								.withTag("fragment_walk_map");
					}
					builder.replace();
				}
			}
		});
	}

	@Override
	protected boolean canShowTooltip() {
		return false;
	}

	@Override
	protected View.OnLongClickListener getRoutePreviewAction() {
		return mOnLongClickListener;
	}

	/**
	 * The long click is consumed only while a demo is running and the switcher exists. It then
	 * toggles between indexes 0 and 1 and logs which way it went. Otherwise it returns false,
	 * leaving the event for other handlers.
	 */
	private final View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View view) {
			boolean handled = false;
			if (DemoManager.nativeIsDemoRunning() && mMiddleScreenViewsSwitcher != null) {
				final String action;
				if (mMiddleScreenViewsSwitcher.getCurrentIndex() == 0) {
					mMiddleScreenViewsSwitcher.switchTo(1);
					action = "controls manually displayed";
				} else {
					mMiddleScreenViewsSwitcher.switchTo(0);
					action = "controls manually hidden";
				}
				InfinarioAnalyticsLogger.getInstance(getContext()).track("Route preview", new RoutePreviewInfinarioProvider(action));
				handled = true;
			}
			return handled;
		}
	};

	@Override
	protected BroadcastReceiver getBtActionReceiver() {
		// A successful outcome moves the user to walking navigation with the route recomputed in
		// pedestrian mode. An error falls back to the driving screen without a route.
		return new BluetoothAclActionReceiver(getActivity()) {

			@Override
			protected void provideOnSuccessFragment(Fragments.FragmentBuilder builder) {
				builder.forClass(WalkWithRouteFragment.class)
						.withTag("fragment_navigate_walk_tag");
			}

			@Override
			protected void provideOnErrorFragment(Fragments.FragmentBuilder builder) {
				builder.forClass(DriveNoRouteFragment.class)
						.withTag("fragment_drive_no_route");
			}

			@Override
			protected RouteManager.RouteComputeMode getRecomputeMode() {
				return RouteManager.RouteComputeMode.MODE_PEDESTRIAN;
			}
		};
	}

	@Override
	protected IntentFilter getBtIntentFilter() {
		// The receiver fires only on this custom action string, not on the system Bluetooth ACL
		// actions.
		return new IntentFilter("bt_device_disconnected");
	}
	@Override
	public void onJunctionViewChanged(Boolean displayed) {
		if (mLockAndUnlockAnimator != null) {
			UiUtils.makeViewVisible(mMiddleScreenViewsSwitcher, !displayed);
			UiUtils.makeViewVisible(mLockAndUnlockAnimator.findViewById(R.id.notificationCenter), !displayed);
		}
	}

	@Override
	protected boolean enableAutoClose() {
		return true;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// This flag check mirrors initSimpleLaneAssist. If the flag changed between view creation
		// and destruction, the holder could be null here.
		if (BrilabexFeatures.FEATURE_SIMPLE_LANE_ASSIST.isActive()) {
			mSimpleLaneAssistHolder.destroy();
		}
		// Unregistering stops junction events from reaching this fragment after its views are
		// gone, because the registry holds a reference to this fragment.
		RouteEventsReceiver.unregisterJunctionChangeListener(this);
		mParkingActionControlHolder.destroy();
		mScoutActionControlHolder.destroy();
		mSwitchToPedeActionControlHolder.destroy();
	}
}
