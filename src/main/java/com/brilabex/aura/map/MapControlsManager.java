package com.brilabex.aura.map;

import android.content.Context;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.map.data.map_selection.MapSelection;

/**
 * The core's map view: what it shows (position, distance, rotation, 2D/3D, pins, the route),
 * how the vehicle is followed, and the touches on the map.
 */
public class MapControlsManager {

	/** Navigation type of nativeSetNaviType: walking. */
	public static final int NAVI_TYPE_PEDESTRIAN = 1;
	/** Navigation type of nativeSetNaviType: driving. */
	public static final int NAVI_TYPE_CAR = 2;

	/**
	 * Settings of the map view for a kind of screen.
	 */
	public enum EProfileType {
		EProfileNavigate,
		EProfileBrowse
	}

	// vehicle

	/** 0 unlocked, 1 locked (the map follows the vehicle), 2 locked and rotating with it. */
	public static native int nativeGetVehicleLockedState();

	public static native boolean nativeIsVehicleLocked();

	public static native void nativeLockVehicle();

	public static native void nativeLockVehicleAutoRotate();

	public static native void nativeUnlockVehicle();

	public static native boolean nativeIsPedestrian();

	public static native boolean nativeIsCar();

	/** NAVI_TYPE_PEDESTRIAN or NAVI_TYPE_CAR. */
	public static native void nativeSetNaviType(int naviType);

	/** nativeSetNaviType, done once the current frame is drawn. */
	public static native void nativeSetNaviTypePost(int naviType);

	public static void nativeSetMapProfile(EProfileType profile) {
		SetMapProfile(profile.ordinal());
	}

	/** The POI category filter of the map, 0 when no filter is on. */
	public static native int nativeGetPoiFilter();

	public static native void nativeSetVoiceInstructionsEnabled(boolean enabled);

	// view

	/** Distance of the camera from the map, m. */
	public static native float nativeGetViewDistance();

	public static native void nativeSetViewDistance(float distance);

	/** Sets the view distance, moving there smoothly. */
	public static native void nativeSetZoomDistance(float distance);

	public static native void nativeSetViewDistanceByFactor(float factor);

	public static native void nativeSetWantedDistanceByFactor(float factor);

	public static native void nativeZoomIn();

	public static native void nativeZoomOut();

	public static native void nativeZoomStop();

	public static native void nativeQuickZoomIn();

	public static native void nativeQuickZoomOut();

	/** Rotation of the map, degrees. */
	public static native float nativeGetViewRotation();

	public static native void nativeSetViewRotation(float angle);

	public static native void nativeSetWantedRotation(float angle);

	public static native void nativeAddUserRotation(float angle);

	public static native void nativeAddUserTilt(float tilt);

	/** Centres the map on the position at once. */
	public static native void nativeSetViewPosition(LongPosition position);

	/** Moves the map to the position smoothly. */
	public static native void nativeSetWantedPosition(LongPosition position);

	public static native boolean nativeIsMapView2D();

	public static native void nativeSetMapView2D();

	public static native void nativeSetMapView2D(boolean northUp);

	public static native void nativeSetMapView3D();

	/** Navigation shows the map in 3D. */
	public static void setNavi3DMode(Context context) {
		nativeSetMapView3D();
	}

	// pins and route

	/** Shows the pin on the selection; null or MapSelection.EMPTY removes it. */
	public static native void nativeShowPin(MapSelection selection);

	/** Shows the pin of a POI category in its colour (ARGB). */
	public static native void nativeShowCategoryPin(MapSelection selection, int categoryId, int color, int selType);

	/** Fits the whole route in the view, keeping the margins (px) free. */
	public static native void nativeShowRouteWithMargin(int left, int top, int right, int bottom);

	/** Whether a tap on the map during route selection picks a route point. */
	public static native void nativeSetRouteSelectionMapClickEnabled(boolean enabled);

	/** Distance (m) from the current position to the position, -1 when it is not known. */
	public static native long nativeGetPointsDistance(LongPosition position);

	// touches (view coordinates, px)

	public static native void nativeOnMapClick(float x, float y);

	public static native void nativeOnActionDown(float x, float y);

	public static native void nativeOnActionDown(float x, float y, boolean twoFingers);

	public static native void nativeOnActionMove(float x, float y);

	public static native void nativeOnActionUp(float x, float y);

	public static native void nativeOnActionCancel();

	public static native void nativeMoveMapOnSwipe(float x, float y, float distanceX, float distanceY);

	/** Lets the map glide on after a fling, velocity in px/ms. */
	public static native void nativeFinishMapFly(float velocity);

	public static native boolean nativeIsMapFlying();

	public static native void nativeStopMapFly();

	private static native void SetMapProfile(int profile);
}
