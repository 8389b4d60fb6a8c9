/*
 * Walking navigation screen built on the shared navigate fragment. When its view is created it
 * puts the map in flat pedestrian mode with an auto-rotating vehicle lock, swaps the infobar's
 * speedcam report button for a lock button, and ties the route preview controls to the demo
 * status. It also supplies the walk-specific quick menu, fragment tag and infobar margins. Its
 * Bluetooth receiver, listening for "bt_device_connected", moves to car navigation and recomputes
 * the route in car mode. When the route finishes while the fragment is resumed, it replaces itself
 * with the map fragment.
 */
package com.brilabex.aura.walk.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.RoutePreviewInfinarioProvider;
import com.brilabex.aura.connectivity.bluetooth.BluetoothAclActionReceiver;
import com.brilabex.aura.drive.fragment.DriveWithRouteFragment;
import com.brilabex.aura.map.MapControlsManager;
import com.brilabex.aura.map.fragment.MapFragment;
import com.brilabex.aura.navigate.fragment.NavigateFragment;
import com.brilabex.aura.quickmenu.items.CancelRouteQuickMenuItemWalkWithRoute;
import com.brilabex.aura.quickmenu.items.DashCameraQuickMenuItem;
import com.brilabex.aura.quickmenu.items.DriveWithRouteQuickMenuItem;
import com.brilabex.aura.quickmenu.items.HudQuickMenuItem;
import com.brilabex.aura.quickmenu.items.QuickMenuItem;
import com.brilabex.aura.quickmenu.items.RouteInfoQuickMenuItemWalkWithRoute;
import com.brilabex.aura.quickmenu.items.SkipWaypointQuickMenuItem;
import com.brilabex.aura.quickmenu.items.SoundsQuickMenuItem;
import com.brilabex.aura.route.DemoManager;
import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.views.LockActionImageButton;
import com.brilabex.aura.views.QuickMenuImageButton;
import com.brilabex.aura.views.RoutePreviewView;

import cz.talriria.bor3.offlinemaps.R;

import java.util.ArrayList;
import java.util.List;

public class WalkWithRouteFragment extends NavigateFragment {

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		createQuickMenuItems();
	}
	
	/**
	 * Builds a new list on each call, holding seven items created against the current context, in
	 * the order they are added.
	 */
	@Override
	protected List<QuickMenuItem> createQuickMenuItems() {
		Context context = getContext();
		List<QuickMenuItem> result = new ArrayList<>();

        result.add(new RouteInfoQuickMenuItemWalkWithRoute(context));
		result.add(new DriveWithRouteQuickMenuItem(context));
		result.add(new CancelRouteQuickMenuItemWalkWithRoute(context));
		result.add(new HudQuickMenuItem(context));
        result.add(new DashCameraQuickMenuItem(context));
		result.add(new SoundsQuickMenuItem(context));
		result.add(new SkipWaypointQuickMenuItem(context));
		
		return result;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_walk_with_route, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Walking uses a 2D map, pedestrian routing and a vehicle lock that rotates with heading;
		// resumeButtonAction later restores either this rotating lock or the plain lock.
		MapControlsManager.nativeSetMapView2D(true);
		MapControlsManager.nativeSetNaviType(MapControlsManager.NAVI_TYPE_PEDESTRIAN);
		MapControlsManager.nativeLockVehicleAutoRotate();
        switchRouteReportButtonToLockButton(view);
        // While a demo runs the preview controls are shown, and they are hidden once it stops.
        mRoutePreviewControls.setOnDemoStatusChangedListener(new RoutePreviewView.OnDemoStatusChangedListener() {
            @Override
            public void onDemoStatusChanged(boolean started) {
                mRoutePreviewControls.setVisibility(started ? View.VISIBLE : View.GONE);
            }
        });
        // Needs an arguments bundle, otherwise getArguments() returns null here; the flag only
        // forces the controls visible at start.
        if (getArguments().getBoolean("route_preview_enabled", false)) {
            mRoutePreviewControls.setVisibility(View.VISIBLE);
        }
	}

    @Override
    protected void fillFragmentBuilderParams(Fragments.FragmentBuilder builder) {
        builder.withTag("fragment_navigate_walk_tag");
    }

    @Override
    protected boolean canShowTooltip() {
        return false;
    }

    /**
     * Picks the lock mode from mWasAutoRotate, which the base fragment keeps, so resuming returns
     * to the rotating or the fixed lock.
     */
    @Override
	protected void resumeButtonAction() {
		if (mWasAutoRotate) {
			MapControlsManager.nativeLockVehicleAutoRotate();
		} else {
			MapControlsManager.nativeLockVehicle();
		}
	}
	
	/**
	 * Looks for the speedcam report button among the infobar children; on a match it removes the
	 * child at index 0, inserts a freshly inflated lock button at index 0 and stops scanning.
	 */
	private void switchRouteReportButtonToLockButton(View view){
		View child;
		LinearLayout infobar = (LinearLayout) view.findViewById(R.id.infoBar);
		for(int i = 0; i < infobar.getChildCount(); i++){
			child = infobar.getChildAt(i);
			if(child instanceof QuickMenuImageButton && child.getId() == R.id.controlsReportSpeedcam){
				infobar.removeViewAt(0);
                LockActionImageButton lockActionImageButton = (LockActionImageButton) LayoutInflater.from(infobar.getContext()).inflate(R.layout.lock_image_button, infobar, false);
                lockActionImageButton.setState(2, true);
				infobar.addView(lockActionImageButton, 0);
				break;
			}
		}
	}
	
	/**
	 * Consumes the long click only while a demo runs, toggling the preview controls. Visibility is
	 * read before the toggle, so controls that were visible are logged as "manually hidden". With
	 * no demo it returns false, so the long click passes on.
	 */
	private final View.OnLongClickListener mHidePreviewLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(final View v) {
			if (DemoManager.nativeIsDemoRunning()) {
				final boolean controlsVisible = mRoutePreviewControls.getVisibility() == View.VISIBLE;
				mRoutePreviewControls.setVisibility(controlsVisible ? View.GONE : View.VISIBLE);
				InfinarioAnalyticsLogger.getInstance(getContext()).track(
						"Route preview",
						new RoutePreviewInfinarioProvider(controlsVisible ? "controls manually hidden" : "controls manually displayed")
				);
				return true;
			} else {
				return false;
			}
		}
	};

	@Override
	protected View.OnLongClickListener getRoutePreviewAction() {
		return mHidePreviewLongClickListener;
	}
	
	/**
	 * Creates a new receiver on each call: on success it opens car navigation, on error it falls
	 * back to the walking map.
	 */
	@Override
	protected BroadcastReceiver getBtActionReceiver(){
		return new BluetoothAclActionReceiver(getActivity()){

			@Override
			protected void provideOnSuccessFragment(final Fragments.FragmentBuilder builder) {
				builder.forClass(DriveWithRouteFragment.class)
                        .withTag("fragment_navigate_car_tag");
			}

			@Override
			protected void provideOnErrorFragment(final Fragments.FragmentBuilder builder) {
                builder.forClass(MapFragment.class).withTag("fragment_walk_map");
			}
			
			@Override
			protected RouteManager.RouteComputeMode getRecomputeMode() {
				return RouteManager.RouteComputeMode.MODE_CAR;
			}
			
		};
	}
	
	@Override
	protected IntentFilter getBtIntentFilter(){
		return new IntentFilter("bt_device_connected");
	}

	/**
	 * Returns before calling super when the view is gone. Otherwise it applies the same bottom
	 * margin to the optional inaccurate-GPS view and to the preview controls, whose layout params
	 * must be MarginLayoutParams for the casts to succeed.
	 */
	@Override
	protected void changeInfoBarDimensions() {
		View view = getView();
		if (view == null) {
			return;
		}
		super.changeInfoBarDimensions();
		Resources res = getResources();
		int margin = res.getDimensionPixelSize(R.dimen.routeInfoBarMargin);
		View inaccurateGps = view.findViewById(R.id.inaccurateGps);
		if (inaccurateGps != null) {
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) inaccurateGps.getLayoutParams();
			mlp.bottomMargin = margin;
		}
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mRoutePreviewControls.getLayoutParams();
		mlp.bottomMargin = margin;
	}

	/**
	 * Navigates only when attached and resumed, so a route ending in the background does not start
	 * a fragment transaction; the map replaces the base layer with "lock_state" set to 1.
	 */
	@Override
	public void onRouteFinished() {
		super.onRouteFinished();
		final FragmentActivity activity = getActivity();
		if (activity != null && isResumed()) {
			Bundle data = new Bundle();
			data.putInt("lock_state", 1);
			Fragments.getBuilder(activity, R.id.layer_base)
					.forClass(MapFragment.class)
					.withTag("fragment_walk_map")
					.setData(data)
					.replace();
		}
	}
}
