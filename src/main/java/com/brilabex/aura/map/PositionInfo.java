package com.brilabex.aura.map;

import android.content.Context;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.data.ScreenPoint;
import com.brilabex.aura.helper.ObjectHandler;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.search.model.data.ListItem;

/**
 * The core's knowledge of where the vehicle is and of places: the current position (GPS), the
 * vehicle's speed, addresses of positions and positions of addresses.
 */
public class PositionInfo {

	/**
	 * Whether the current position is valid; with mustBeFresh, only a fix that is not out of date
	 * counts.
	 */
	public static native boolean nativeHasValidPosition(boolean mustBeFresh);

	public static native boolean nativeHasLastValidPosition();

	/** The last valid position, LongPosition.Invalid when there has been none. */
	public static native LongPosition nativeGetLastValidPosition();

	public static native boolean nativeIsSignalStrongEnough();

	/** Speed of the vehicle, km/h. */
	public static native double nativeGetCurrentVehicleSpeed();

	public static void nativeGetCurrentVehicleSpeedAsync(ObjectHandler.ResultListener<Double> listener) {
		new ObjectHandler<>(new ObjectHandler.Callback<Double>() {
			@Override
			public Double getMethod() {
				return nativeGetCurrentVehicleSpeed();
			}
		}).execute(listener);
	}

	/** Whether the vehicle is faster than the road's limit. */
	public static native boolean nativeIsVehicleSpeeding();

	/** Whether the selection is the centre of a city (rather than a street or a place in it). */
	public static native boolean nativeIsCityCenter(MapSelection selection);

	/** Whether a route can lead to the position (it lies on the maps). */
	public static native boolean nativeHasNavSel(LongPosition position);

	/** The address of the position, part by part (country, city, street); null when it has none. */
	public static native ListItem[] nativeGetPositionSearchEntries(LongPosition position);

	public static ListItem[] nativeGetPositionSearchEntries(MapSelection selection) {
		return selection == null ? null : nativeGetPositionSearchEntries(selection.getPosition());
	}

	/** The address of the position as one line. */
	public static native String nativeGetPositionString(Context context, LongPosition position);

	/** The position of an address, packed as LongPosition.toNativeLong() (invalid when not found). */
	public static native long nativeGetAddressPosition(String address);

	/** Whether the map region (of the map store) is in the USA. */
	public static native boolean nativeIsUsaCountry(String region);

	/** The position shown at a point of the map view. */
	public static native LongPosition nativeScreenToGeo(ScreenPoint point);

	/** Stops drawing the map (while the splash screen covers it). */
	public static native void nativeDisableMapView();

	/** Draws the map again, once the current frame is done. */
	public static native void nativeEnableMapViewPost();
}
