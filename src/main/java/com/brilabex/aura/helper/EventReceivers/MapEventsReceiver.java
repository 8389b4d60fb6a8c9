package com.brilabex.aura.helper.EventReceivers;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.NativeMethodsHelper;
import com.brilabex.aura.helper.interfaces.CompassListener;
import com.brilabex.aura.helper.interfaces.DrivingStartedListener;
import com.brilabex.aura.helper.interfaces.GpsAccuracyListener;
import com.brilabex.aura.helper.interfaces.LaneAssistChangeListener;
import com.brilabex.aura.helper.interfaces.MapMoveListener;
import com.brilabex.aura.helper.interfaces.MapUpdateListener;
import com.brilabex.aura.helper.interfaces.MemoListener;
import com.brilabex.aura.helper.interfaces.RouteCancelListener;
import com.brilabex.aura.helper.interfaces.RouteFinishListener;
import com.brilabex.aura.helper.interfaces.SignpostChangeListener;
import com.brilabex.aura.helper.interfaces.SpeedLimitListener;
import com.brilabex.aura.helper.interfaces.TrafficChangeListener;
import com.brilabex.aura.helper.interfaces.TrafficReceivedListener;
import com.brilabex.aura.helper.interfaces.UnlockNaviListener;
import com.brilabex.aura.helper.interfaces.VehicleClickListener;
import com.brilabex.aura.map.data.LaneAssistItem;
import com.brilabex.aura.map.data.SignpostItem;
import com.brilabex.aura.map.data.SpeedInfoItem;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.route.data.TrafficItem;

import java.util.ArrayList;

/**
 * Relays the core's map events (view, vehicle, position, memos, traffic, route end) to the
 * listeners registered here. The core calls the static entry methods below, named after the
 * listener methods they deliver.
 */
public class MapEventsReceiver extends NativeMethodsHelper {

    public static void registerCompassListener(CompassListener listener) {
        registerListener(CompassListener.class, listener);
    }

    public static void unregisterCompassListener(CompassListener listener) {
        unregisterListener(CompassListener.class, listener);
    }

    public static void registerDrivingStartedListener(DrivingStartedListener listener) {
        registerListener(DrivingStartedListener.class, listener);
    }

    public static void unregisterDrivingStartedListener(DrivingStartedListener listener) {
        unregisterListener(DrivingStartedListener.class, listener);
    }

    public static void registerGpsSignalListener(GpsAccuracyListener listener) {
        registerListener(GpsAccuracyListener.class, listener);
    }

    public static void unregisterGpsSignalListener(GpsAccuracyListener listener) {
        unregisterListener(GpsAccuracyListener.class, listener);
    }

    public static void registerLaneAssistChangeListener(LaneAssistChangeListener listener) {
        registerListener(LaneAssistChangeListener.class, listener);
    }

    public static void unregisterLaneAssistChangeListener(LaneAssistChangeListener listener) {
        unregisterListener(LaneAssistChangeListener.class, listener);
    }

    public static void registerMapMoveListener(MapMoveListener listener) {
        registerListener(MapMoveListener.class, listener);
    }

    public static void unregisterMapMoveListener(MapMoveListener listener) {
        unregisterListener(MapMoveListener.class, listener);
    }

    public static void registerMemoListener(MemoListener listener) {
        registerListener(MemoListener.class, listener);
    }

    public static void unregisterMemoListener(MemoListener listener) {
        unregisterListener(MemoListener.class, listener);
    }

    public static void registerOnMapUpdateListener(MapUpdateListener listener) {
        registerListener(MapUpdateListener.class, listener);
    }

    public static void unregisterOnMapUpdateListener(MapUpdateListener listener) {
        unregisterListener(MapUpdateListener.class, listener);
    }

    public static void registerRouteCancelListener(RouteCancelListener listener) {
        registerListener(RouteCancelListener.class, listener);
    }

    public static void unregisterRouteCancelListener(RouteCancelListener listener) {
        unregisterListener(RouteCancelListener.class, listener);
    }

    public static void registerRouteFinishListener(RouteFinishListener listener) {
        registerListener(RouteFinishListener.class, listener);
    }

    public static void unregisterRouteFinishListener(RouteFinishListener listener) {
        unregisterListener(RouteFinishListener.class, listener);
    }

    public static void registerSignpostChangeListener(SignpostChangeListener listener) {
        registerListener(SignpostChangeListener.class, listener);
    }

    public static void unregisterSignpostChangeListener(SignpostChangeListener listener) {
        unregisterListener(SignpostChangeListener.class, listener);
    }

    public static void registerSpeedLimitListener(SpeedLimitListener listener) {
        registerListener(SpeedLimitListener.class, listener);
    }

    public static void unregisterSpeedLimitListener(SpeedLimitListener listener) {
        unregisterListener(SpeedLimitListener.class, listener);
    }

    public static void registerTrafficChangeListener(TrafficChangeListener listener) {
        registerListener(TrafficChangeListener.class, listener);
    }

    public static void unregisterTrafficChangeListener(TrafficChangeListener listener) {
        unregisterListener(TrafficChangeListener.class, listener);
    }

    public static void registerTrafficReceivedListener(TrafficReceivedListener listener) {
        registerListener(TrafficReceivedListener.class, listener);
    }

    public static void unregisterTrafficReceivedListener(TrafficReceivedListener listener) {
        unregisterListener(TrafficReceivedListener.class, listener);
    }

    public static void registerUnlockNaviListener(UnlockNaviListener listener) {
        registerListener(UnlockNaviListener.class, listener);
    }

    public static void unregisterUnlockNaviListener(UnlockNaviListener listener) {
        unregisterListener(UnlockNaviListener.class, listener);
    }

    public static void registerVehicleClickListener(VehicleClickListener listener) {
        registerListener(VehicleClickListener.class, listener);
    }

    public static void unregisterVehicleClickListener(VehicleClickListener listener) {
        unregisterListener(VehicleClickListener.class, listener);
    }

    // Entry points of the core

    public static void onRotationChanged(Float angle) {
        callMethodWhenReady(CompassListener.class, "onRotationChanged", angle);
    }

    public static void onDrivingStarted() {
        callMethodWhenReady(DrivingStartedListener.class, "onDrivingStarted");
    }

    public static void onGpsAccuracyChanged(Boolean isStrongEnough) {
        callMethodWhenReady(GpsAccuracyListener.class, "onGpsAccuracyChanged", isStrongEnough);
    }

    public static void onLaneAssistChange(ArrayList<LaneAssistItem> data) {
        callMethodWhenReady(LaneAssistChangeListener.class, "onLaneAssistChange", data);
    }

    public static void onMapMove() {
        callMethodWhenReady(MapMoveListener.class, "onMapMove");
    }

    public static void onMapMoveDone() {
        callMethodWhenReady(MapMoveListener.class, "onMapMoveDone");
    }

    public static void onAddFavorite(LongPosition position, String name) {
        callMethodWhenReady(MemoListener.class, "onAddFavorite", position, name);
    }

    public static void onMemoRemoved(Integer memoId) {
        callMethodWhenReady(MemoListener.class, "onMemoRemoved", memoId);
    }

    public static void onAddWork(LongPosition position, String name) {
        callMethodWhenReady(MemoListener.class, "onAddWork", position, name);
    }

    public static void onRemoveHome() {
        callMethodWhenReady(MemoListener.class, "onRemoveHome");
    }

    public static void onAddParkingLocation(LongPosition position, String name) {
        callMethodWhenReady(MemoListener.class, "onAddParkingLocation", position, name);
    }

    public static void onAddHome(LongPosition position, String name) {
        callMethodWhenReady(MemoListener.class, "onAddHome", position, name);
    }

    public static void onRemoveWork() {
        callMethodWhenReady(MemoListener.class, "onRemoveWork");
    }

    public static void onMapUpdateCount(Integer count) {
        callMethodWhenReady(MapUpdateListener.class, "onMapUpdateCount", count);
    }

    public static void onRouteCanceled(Boolean tracking) {
        callMethodWhenReady(RouteCancelListener.class, "onRouteCanceled", tracking);
    }

    public static void onRouteFinished() {
        callMethodWhenReady(RouteFinishListener.class, "onRouteFinished");
    }

    public static void onRouteFinishedSoft() {
        callMethodWhenReady(RouteFinishListener.class, "onRouteFinishedSoft");
    }

    public static void onSignpostChange(ArrayList<SignpostItem> signposts) {
        callMethodWhenReady(SignpostChangeListener.class, "onSignpostChange", signposts);
    }

    public static void onSpeedLimitChanged(SpeedInfoItem speed) {
        callMethodWhenReady(SpeedLimitListener.class, "onSpeedLimitChanged", speed);
    }

    public static void onTrafficChange(TrafficItem traffic) {
        callMethodWhenReady(TrafficChangeListener.class, "onTrafficChange", traffic);
    }

    public static void onTrafficReceived() {
        callMethodWhenReady(TrafficReceivedListener.class, "onTrafficReceived");
    }

    public static void onLockNavi(Boolean isLock) {
        callMethodWhenReady(UnlockNaviListener.class, "onLockNavi", isLock);
    }

    public static void onUnlockNavi(Boolean isUnlock) {
        callMethodWhenReady(UnlockNaviListener.class, "onUnlockNavi", isUnlock);
    }

    public static void onVehicleClick(MapSelection mapLocation, String location) {
        callMethodWhenReady(VehicleClickListener.class, "onVehicleClick", mapLocation, location);
    }
}
