/*
 * The native engine's stand-in for MapControlsManager's native methods (Robolectric shadow): the
 * map view of the world in Engine (centre, distance, rotation, vehicle lock, pins) and the
 * touches on it; a tap picks the place under it and the engine shows its bubble.
 */
package engine;

import android.view.MotionEvent;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.EventReceivers.BubbleEventsReceiver;
import com.brilabex.aura.helper.EventReceivers.MapEventsReceiver;
import com.brilabex.aura.map.MapControlsManager;
import com.brilabex.aura.map.data.BubbleInfo;
import com.brilabex.aura.map.data.map_selection.MapSelection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MapControlsManager.class)
public class ShadowMapControlsManager {

	/** A tap picks a place this many pixels from it at most. */
	private static final int TAP_TOLERANCE = 40;
	private static final float MIN_DISTANCE = 50;
	private static final float MAX_DISTANCE = 10000000;

	private static boolean sMoved;
	private static float sTouchX = Float.NaN;
	private static float sTouchY = Float.NaN;

	// vehicle

	@Implementation
	protected static int nativeGetVehicleLockedState() {
		return Engine.vehicleLockedState;
	}

	@Implementation
	protected static boolean nativeIsVehicleLocked() {
		return Engine.vehicleLockedState != 0;
	}

	@Implementation
	protected static void nativeLockVehicle() {
		lock(1);
	}

	@Implementation
	protected static void nativeLockVehicleAutoRotate() {
		lock(2);
	}

	/** The map follows the vehicle again; the screens hear of it when the lock changed. */
	private static void lock(int state) {
		boolean changed = Engine.vehicleLockedState != state;
		Engine.vehicleLockedState = state;
		if (Engine.lastValidPosition != null) {
			Engine.viewPosition = Engine.lastValidPosition;
		}
		if (changed) {
			MapEventsReceiver.onLockNavi(state == 2);
		}
	}

	@Implementation
	protected static void nativeUnlockVehicle() {
		Engine.vehicleLockedState = 0;
	}

	@Implementation
	protected static boolean nativeIsPedestrian() {
		return Engine.naviType == MapControlsManager.NAVI_TYPE_PEDESTRIAN;
	}

	@Implementation
	protected static boolean nativeIsCar() {
		return Engine.naviType == MapControlsManager.NAVI_TYPE_CAR;
	}

	@Implementation
	protected static void nativeSetNaviType(int naviType) {
		Engine.naviType = naviType;
	}

	@Implementation
	protected static void nativeSetNaviTypePost(int naviType) {
		Engine.naviType = naviType;
	}

	@Implementation
	protected static void SetMapProfile(int profile) {
		Engine.mapProfile = profile;
	}

	@Implementation
	protected static int nativeGetPoiFilter() {
		return Engine.poiFilter;
	}

	@Implementation
	protected static void nativeSetVoiceInstructionsEnabled(boolean enabled) {
		Engine.voiceInstructions = enabled;
	}

	// view

	@Implementation
	protected static float nativeGetViewDistance() {
		return Engine.viewDistance;
	}

	@Implementation
	protected static void nativeSetViewDistance(float distance) {
		setDistance(distance);
	}

	@Implementation
	protected static void nativeSetZoomDistance(float distance) {
		setDistance(distance);
	}

	private static void setDistance(float distance) {
		Engine.viewDistance = Math.max(MIN_DISTANCE, Math.min(MAX_DISTANCE, distance));
	}

	/** A pinch: the factor by which the map grows. */
	@Implementation
	protected static void nativeSetViewDistanceByFactor(float factor) {
		if (factor > 0) {
			setDistance(Engine.viewDistance / factor);
		}
	}

	/** The distance to move to, as a multiple of the current one. */
	@Implementation
	protected static void nativeSetWantedDistanceByFactor(float factor) {
		if (factor > 0) {
			setDistance(Engine.viewDistance * factor);
		}
	}

	@Implementation
	protected static void nativeZoomIn() {
		setDistance(Engine.viewDistance / 2);
	}

	@Implementation
	protected static void nativeZoomOut() {
		setDistance(Engine.viewDistance * 2);
	}

	@Implementation
	protected static void nativeZoomStop() {
	}

	@Implementation
	protected static void nativeQuickZoomIn() {
		setDistance(Engine.viewDistance / 3);
	}

	@Implementation
	protected static void nativeQuickZoomOut() {
		setDistance(Engine.viewDistance * 3);
	}

	@Implementation
	protected static float nativeGetViewRotation() {
		return Engine.viewRotation;
	}

	/** The map turns; the engine tells the screens its new rotation. */
	@Implementation
	protected static void nativeSetViewRotation(float angle) {
		float rotation = ((angle % 360) + 360) % 360;
		if (rotation != Engine.viewRotation) {
			Engine.viewRotation = rotation;
			MapEventsReceiver.onRotationChanged(rotation);
		}
	}

	@Implementation
	protected static void nativeSetWantedRotation(float angle) {
		nativeSetViewRotation(angle);
	}

	@Implementation
	protected static void nativeAddUserRotation(float angle) {
		nativeSetViewRotation(Engine.viewRotation + angle);
	}

	@Implementation
	protected static void nativeSetViewPosition(LongPosition position) {
		if (position != null && position.isValid()) {
			Engine.viewPosition = position;
		}
	}

	@Implementation
	protected static void nativeSetWantedPosition(LongPosition position) {
		nativeSetViewPosition(position);
	}

	@Implementation
	protected static boolean nativeIsMapView2D() {
		return Engine.view2D;
	}

	@Implementation
	protected static void nativeSetMapView2D() {
		Engine.view2D = true;
	}

	@Implementation
	protected static void nativeSetMapView2D(boolean northUp) {
		nativeSetMapView2D();
		if (northUp) {
			nativeSetViewRotation(0);
		}
	}

	@Implementation
	protected static void nativeSetMapView3D() {
		Engine.view2D = false;
	}

	// pins and route

	@Implementation
	protected static void nativeShowPin(MapSelection selection) {
		Engine.pin = selection == null || MapSelection.EMPTY.equals(selection) ? null : selection;
	}

	@Implementation
	protected static void nativeShowCategoryPin(MapSelection selection, int categoryId, int color, int selType) {
		nativeShowPin(selection);
	}

	/** Centres the route and sets the distance so that it fits between the margins. */
	@Implementation
	protected static void nativeShowRouteWithMargin(int left, int top, int right, int bottom) {
		if (!CoreWorld.hasRoute()) {
			return;
		}
		int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
		for (LongPosition point : Engine.routePoints) {
			minX = Math.min(minX, point.getX());
			minY = Math.min(minY, point.getY());
			maxX = Math.max(maxX, point.getX());
			maxY = Math.max(maxY, point.getY());
		}
		LongPosition centre = new LongPosition((int) (((long) minX + maxX) / 2), (int) (((long) minY + maxY) / 2));
		Engine.viewPosition = centre;
		double height = CoreWorld.distance(new LongPosition(centre.getX(), minY), new LongPosition(centre.getX(), maxY));
		double width = CoreWorld.distance(new LongPosition(minX, centre.getY()), new LongPosition(maxX, centre.getY()));
		int screenHeight = Math.max(1, Engine.screenHeight);
		int screenWidth = Math.max(1, Engine.screenWidth);
		double freeHeight = Math.max(1, screenHeight - top - bottom);
		double freeWidth = Math.max(1, screenWidth - left - right);
		// metres per pixel needed on each axis; viewDistance spans the screen height
		double perPixel = Math.max(height / freeHeight, width / freeWidth);
		setDistance((float) (perPixel * screenHeight));
	}

	@Implementation
	protected static void nativeSetRouteSelectionMapClickEnabled(boolean enabled) {
		Engine.routeSelectionMapClick = enabled;
	}

	@Implementation
	protected static long nativeGetPointsDistance(LongPosition position) {
		if (Engine.lastValidPosition == null || position == null || !position.isValid()) {
			return -1;
		}
		return Math.round(CoreWorld.distance(Engine.lastValidPosition, position));
	}

	// touches

	/**
	 * The place under the tap (a place of the world near it, or the bare position) is selected:
	 * during route selection it becomes a point of the route, otherwise its bubble is shown.
	 */
	@Implementation
	protected static void nativeOnMapClick(float x, float y) {
		LongPosition position = ShadowPositionInfo.screenToGeo(x, y);
		CoreWorld.Place place = CoreWorld.nearestPlace(position, TAP_TOLERANCE * ShadowPositionInfo.metresPerPixel());
		MapSelection selection = place != null
				? new MapSelection(place.position.toNativeLong(), MapSelection.SEL_TYPE_POSITION, place.poiId)
				: MapSelection.createSelectionFromPosition(position);
		String label = place != null && place.name != null ? place.name : CoreWorld.addressOf(position);
		Engine.wndMapSelection = selection;
		if (Engine.routeSelectionMapClick && CoreWorld.hasRoute()) {
			ShadowRouteManager.addPoint(selection);
			return;
		}
		BubbleEventsReceiver.onMapClicked(label, selection);
		BubbleEventsReceiver.onShowBubble(new BubbleInfo(place != null ? place.poiId : 0, label, selection));
	}

	/**
	 * The raw touches: the map itself moves only by the swipes the gesture detector reports
	 * (nativeMoveMapOnSwipe), and a fly goes on until nativeStopMapFly.
	 */
	@Implementation
	protected static void nativeOnActionDown(float x, float y) {
		sMoved = false;
	}

	@Implementation
	protected static void nativeOnActionDown(float x, float y, boolean twoFingers) {
	}

	@Implementation
	protected static void nativeOnActionMove(float x, float y) {
	}

	@Implementation
	protected static void nativeOnActionUp(float x, float y) {
		endTouch();
	}

	@Implementation
	protected static void nativeOnActionCancel() {
		endTouch();
	}

	/**
	 * The host's touch events on the engine's own map view (BorView): a finger dragged over the
	 * map moves it after the finger.
	 */
	static void onHostTouch(int action, float x, float y) {
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				sTouchX = x;
				sTouchY = y;
				sMoved = false;
				Engine.mapFlying = false;
				break;
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				if (!Float.isNaN(sTouchX)) {
					pan(sTouchX - x, sTouchY - y);
					sTouchX = x;
					sTouchY = y;
				}
				if (action == MotionEvent.ACTION_UP) {
					sTouchX = Float.NaN;
					endTouch();
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				sTouchX = Float.NaN;
				endTouch();
				break;
			default:
				break;
		}
	}

	private static void endTouch() {
		if (sMoved) {
			sMoved = false;
			MapEventsReceiver.onMapMoveDone();
		}
	}

	@Implementation
	protected static void nativeMoveMapOnSwipe(float x, float y, float distanceX, float distanceY) {
		pan(distanceX, distanceY);
	}

	/**
	 * Moves the map by the pixels dragged; dragging a map that follows the vehicle unlocks it.
	 */
	private static void pan(float dx, float dy) {
		if (dx == 0 && dy == 0) {
			return;
		}
		Engine.viewPosition = ShadowPositionInfo.offsetOnScreen(dx, -dy);
		if (!sMoved) {
			sMoved = true;
			MapEventsReceiver.onMapMove();
		}
		if (Engine.vehicleLockedState != 0) {
			boolean wasAutoRotate = Engine.vehicleLockedState == 2;
			Engine.vehicleLockedState = 0;
			MapEventsReceiver.onUnlockNavi(wasAutoRotate);
		}
	}

	/** The map glides on after a fling as long as it was fast (px/ms). */
	@Implementation
	protected static void nativeFinishMapFly(float velocity) {
		Engine.mapFlying = Math.abs(velocity) > 0.01f;
	}

	@Implementation
	protected static boolean nativeIsMapFlying() {
		return Engine.mapFlying;
	}

	@Implementation
	protected static void nativeStopMapFly() {
		Engine.mapFlying = false;
	}
}
