/*
 * Runs the route selection screen through a bottom sheet view instead of separate buttons. The
 * sheet's main button checks GPS unless a route is being computed, the sheet is locked while
 * computing and unlocked afterwards, and back presses go to the sheet first. Car and pedestrian
 * mode are switched from an options menu item that flips the shared mode and asks the native
 * router to recompute. The traffic, speed camera, connection and start callbacks of the base class
 * are left empty here.
 */
package com.brilabex.aura.route.fragment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.route.data.SpeedCamItem;
import com.brilabex.aura.route.data.TrafficItem;
import com.brilabex.aura.views.BaseButtonBottomSheetView;
import com.brilabex.aura.views.RouteSelectionBottomSheetView;

import cz.talriria.bor3.offlinemaps.R;

import java.util.ArrayList;

public class RouteSelectionBottomSheetFragment extends RouteSelectionBaseFragment
        implements BaseButtonBottomSheetView.BottomSheetOnStateChangedCallback,
        RouteSelectionBottomSheetView.OnButtonClickedListener {

    private RouteSelectionBottomSheetView mRouteSelectionBottomSheetView;

    private MenuItem mActionSwitchDrivingMode;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_route_selection_bottom_sheet;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // mActionSwitchDrivingMode is assigned only in onPrepareOptionsMenu, so before the menu is
        // prepared this call changes nothing.
        setMenuDrivingModeTitle();

        mRouteSelectionBottomSheetView = (RouteSelectionBottomSheetView) view.findViewById(R.id.routeSelectionBottomSheet);
        mRouteSelectionBottomSheetView.setOnMainButtonClickedListener(this);
        mRouteSelectionBottomSheetView.addOnStateChangedCallback(this);
    }

    @Override
    protected void showTrafficAndSpeedCams(boolean show) {

    }

    @Override
    public void onBottomSheetButtonClicked() {
        // Taps are ignored while the native router is computing.
        if (!RouteManager.nativeIsComputing()) {
            checkGPS();
        }
    }

    @Override
    public void onBottomSheetStateChanged(int newState) {

    }

    @Override
    protected void onStartChanged(boolean isStartFromCurrentLocation) {

    }

    @Override
    protected void updateTrafficButtonInfo(TrafficItem trafficItem) {

    }

    @Override
    public void onConnectionChanged(Boolean bConnection) {

    }

    @Override
    public void onSpeedCamsReady(ArrayList<SpeedCamItem> camItems) {

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The item is looked up on every prepare, shown, and enabled only when mComputing is
        // false.
        mActionSwitchDrivingMode = menu.findItem(R.id.action_switch_driving_mode);
        if (mActionSwitchDrivingMode != null) {
            mActionSwitchDrivingMode.setVisible(true);
            mActionSwitchDrivingMode.setEnabled(!mComputing);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_switch_driving_mode) {
            // Car becomes pedestrian and any other mode becomes car.
            mRouteComputeMode = RouteManager.RouteComputeMode.MODE_CAR == mRouteComputeMode ?
                    RouteManager.RouteComputeMode.MODE_PEDESTRIAN : RouteManager.RouteComputeMode.MODE_CAR;
            setMenuDrivingModeTitle();
            RouteManager.nativeRouteRecompute(mRouteComputeMode);
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    private void setMenuDrivingModeTitle() {
        if (mActionSwitchDrivingMode != null) {
            // The title names the mode the item switches to, so in car mode it shows the
            // pedestrian label.
            mActionSwitchDrivingMode.setTitle(getContext().getString(RouteManager.RouteComputeMode.MODE_CAR == mRouteComputeMode ?
                    R.string.anui_quickMenu_pedestrianMode : R.string.anui_quickMenu_drivingMode));
            mToolbar.invalidateMenuStrings();
        }
    }

    @Override
    public void onComputingStarted() {
        mRouteSelectionBottomSheetView.lock();
    }

    @Override
    public void onComputingFinished() {
        super.onComputingFinished();
        mRouteSelectionBottomSheetView.unLock();
    }

    @Override
    public boolean onBackPressed() {
        // The sheet handles back first; only when it returns false does the base class see it.
        return mRouteSelectionBottomSheetView.onBackPressed() || super.onBackPressed();
    }
}
