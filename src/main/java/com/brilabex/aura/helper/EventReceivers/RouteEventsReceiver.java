package com.brilabex.aura.helper.EventReceivers;

import com.brilabex.aura.helper.NativeMethodsHelper;
import com.brilabex.aura.helper.interfaces.AlternativeRouteSelectedListener;
import com.brilabex.aura.helper.interfaces.CurrentStreetChangeListener;
import com.brilabex.aura.helper.interfaces.DirectionChangeListener;
import com.brilabex.aura.helper.interfaces.JunctionChangeListener;
import com.brilabex.aura.helper.interfaces.RouteAvoidUnableListener;
import com.brilabex.aura.helper.interfaces.RouteDataChangeListener;
import com.brilabex.aura.helper.interfaces.RouteDurationListener;
import com.brilabex.aura.helper.interfaces.RouteEventsListener;
import com.brilabex.aura.helper.interfaces.RouteWaypointReachedListener;
import com.brilabex.aura.helper.interfaces.ScoutComputeListener;
import com.brilabex.aura.helper.interfaces.SpeedCamsReadyListener;
import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.route.data.DirectionStatus;
import com.brilabex.aura.route.data.SpeedCamItem;
import com.brilabex.aura.route.data.TrafficItem;
import com.brilabex.aura.search.model.data.ListItem;
import com.brilabex.aura.search.model.data.SearchItem;

import java.util.ArrayList;

/**
 * Relays the core's route events (compute progress, route changes, directions, speed cameras ...)
 * to the listeners registered here. The core calls the static entry methods below, named after
 * the listener methods they deliver.
 */
public class RouteEventsReceiver extends NativeMethodsHelper {

    public static void registerAlternativeRouteSelectedListener(AlternativeRouteSelectedListener listener) {
        registerListener(AlternativeRouteSelectedListener.class, listener);
    }

    public static void unregisterAlternativeRouteSelectedListener(AlternativeRouteSelectedListener listener) {
        unregisterListener(AlternativeRouteSelectedListener.class, listener);
    }

    public static void registerCurrentStreetListener(CurrentStreetChangeListener listener) {
        registerListener(CurrentStreetChangeListener.class, listener);
    }

    public static void unregisterCurrentStreetChangeListener(CurrentStreetChangeListener listener) {
        unregisterListener(CurrentStreetChangeListener.class, listener);
    }

    public static void registerDirectionChangeListener(DirectionChangeListener listener) {
        registerListener(DirectionChangeListener.class, listener);
    }

    public static void unregisterDirectionChangeListener(DirectionChangeListener listener) {
        unregisterListener(DirectionChangeListener.class, listener);
    }

    public static void registerJunctionChangeListener(JunctionChangeListener listener) {
        registerListener(JunctionChangeListener.class, listener);
    }

    public static void unregisterJunctionChangeListener(JunctionChangeListener listener) {
        unregisterListener(JunctionChangeListener.class, listener);
    }

    public static void registerRouteDataChangeListener(RouteDataChangeListener listener) {
        registerListener(RouteDataChangeListener.class, listener);
    }

    public static void unregisterRouteDataChangeListener(RouteDataChangeListener listener) {
        unregisterListener(RouteDataChangeListener.class, listener);
    }

    public static void registerRouteDurationListener(RouteDurationListener listener) {
        registerListener(RouteDurationListener.class, listener);
    }

    public static void unregisterRouteDurationListener(RouteDurationListener listener) {
        unregisterListener(RouteDurationListener.class, listener);
    }

    public static void registerRouteEventsListener(RouteEventsListener listener) {
        registerListener(RouteEventsListener.class, listener);
    }

    public static void unregisterRouteEventsListener(RouteEventsListener listener) {
        unregisterListener(RouteEventsListener.class, listener);
    }

    public static void registerSpeedCamsReadyListener(SpeedCamsReadyListener listener) {
        registerListener(SpeedCamsReadyListener.class, listener);
    }

    public static void unregisterSpeedCamsReadyListener(SpeedCamsReadyListener listener) {
        unregisterListener(SpeedCamsReadyListener.class, listener);
    }

    public static void registerWaypointReachedListener(RouteWaypointReachedListener listener) {
        registerListener(RouteWaypointReachedListener.class, listener);
    }

    public static void unregisterWaypointReachedListener(RouteWaypointReachedListener listener) {
        unregisterListener(RouteWaypointReachedListener.class, listener);
    }

    public static void registerRouteAvoidUnableListener(RouteAvoidUnableListener listener) {
        registerListener(RouteAvoidUnableListener.class, listener);
    }

    public static void unregisterRouteAvoidUnableListener(RouteAvoidUnableListener listener) {
        unregisterListener(RouteAvoidUnableListener.class, listener);
    }

    public static void registerScoutComputeListener(ScoutComputeListener listener) {
        registerListener(ScoutComputeListener.class, listener);
    }

    public static void unregisterScoutComputeListener(ScoutComputeListener listener) {
        unregisterListener(ScoutComputeListener.class, listener);
    }

    // Entry points of the core

    public static void onAlternativeRouteSelected(Integer routeIndex, TrafficItem data) {
        callMethodWhenReady(AlternativeRouteSelectedListener.class, "onAlternativeRouteSelected", routeIndex, data);
    }

    public static void onCurrentStreetChange(String currentStreet) {
        callMethodWhenReady(CurrentStreetChangeListener.class, "onCurrentStreetChange", currentStreet);
    }

    public static void onDirectionChange(DirectionStatus data) {
        callMethodWhenReady(DirectionChangeListener.class, "onDirectionChange", data);
    }

    public static void onJunctionViewChanged(Boolean bShow) {
        callMethodWhenReady(JunctionChangeListener.class, "onJunctionViewChanged", bShow);
    }

    public static void onFinishChanged(ArrayList<SearchItem> list) {
        callMethodWhenReady(RouteDataChangeListener.class, "onFinishChanged", list);
    }

    public static void onWaypointRemoved(Integer index) {
        callMethodWhenReady(RouteDataChangeListener.class, "onWaypointRemoved", index);
    }

    public static void onWaypointInserted(Integer index, ArrayList<ListItem> item) {
        callMethodWhenReady(RouteDataChangeListener.class, "onWaypointInserted", index, item);
    }

    public static void onRouteDurationReady(RouteDurationListener.RouteDurationResult result) {
        callMethodWhenReady(RouteDurationListener.class, "onRouteDurationReady", result);
    }

    public static void onFinishComputingProgress() {
        callMethodWhenReady(RouteEventsListener.class, "onFinishComputingProgress");
    }

    public static void onStartComputingProgress() {
        callMethodWhenReady(RouteEventsListener.class, "onStartComputingProgress");
    }

    public static void onRouteComputeFinishedAll() {
        callMethodWhenReady(RouteEventsListener.class, "onRouteComputeFinishedAll");
    }

    public static void onRouteComputeError(String errorString) {
        callMethodWhenReady(RouteEventsListener.class, "onRouteComputeError", errorString);
    }

    public static void onSpeedCamsReady(ArrayList<SpeedCamItem> speedcams) {
        callMethodWhenReady(SpeedCamsReadyListener.class, "onSpeedCamsReady", speedcams);
    }

    public static void onWaypointReached() {
        callMethodWhenReady(RouteWaypointReachedListener.class, "onWaypointReached");
    }

    public static void onAvoidUnable(RouteManager.AvoidType type) {
        callMethodWhenReady(RouteAvoidUnableListener.class, "onAvoidUnable", type);
    }

    public static void invalidateScoutViews() {
        callMethodWhenReady(ScoutComputeListener.class, "invalidateScoutViews");
    }

    public static void onScoutComputeRouteReady(Integer routeIndex, Integer routeSubIndex) {
        callMethodWhenReady(ScoutComputeListener.class, "onScoutComputeRouteReady", routeIndex, routeSubIndex);
    }
}
