/*
 * The native engine's stand-in for PositionInfo's native methods (Robolectric shadow): the
 * vehicle's position and speed and the places of the world in Engine.
 */
package engine;

import android.content.Context;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.data.ScreenPoint;
import com.brilabex.aura.map.PositionInfo;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.search.model.data.ListItem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Locale;

@Implements(PositionInfo.class)
public class ShadowPositionInfo {

	@Implementation
	protected static boolean nativeHasValidPosition(boolean mustBeFresh) {
		return Engine.position != null && Engine.position.isValid() && (!mustBeFresh || Engine.positionFresh);
	}

	@Implementation
	protected static boolean nativeHasLastValidPosition() {
		return Engine.lastValidPosition != null;
	}

	@Implementation
	protected static LongPosition nativeGetLastValidPosition() {
		return Engine.lastValidPosition != null ? Engine.lastValidPosition : LongPosition.Invalid;
	}

	@Implementation
	protected static boolean nativeIsSignalStrongEnough() {
		return Engine.position != null && Engine.gpsSignalStrong;
	}

	@Implementation
	protected static double nativeGetCurrentVehicleSpeed() {
		return currentSpeed();
	}

	static double currentSpeed() {
		if (Engine.demoRunning) {
			return Engine.demoPaused ? 0 : Engine.demoSpeed;
		}
		return Engine.vehicleSpeed;
	}

	@Implementation
	protected static boolean nativeIsVehicleSpeeding() {
		return Engine.speedLimit > 0 && currentSpeed() > Engine.speedLimit;
	}

	@Implementation
	protected static boolean nativeIsCityCenter(MapSelection selection) {
		if (selection == null) {
			return false;
		}
		CoreWorld.Place place = CoreWorld.nearestPlace(selection.getPosition(), CoreWorld.SAME_PLACE);
		return place != null && place.cityCenter;
	}

	@Implementation
	protected static boolean nativeHasNavSel(LongPosition position) {
		return position != null && position.isValid() && CoreWorld.onMaps(position);
	}

	@Implementation
	protected static ListItem[] nativeGetPositionSearchEntries(LongPosition position) {
		return CoreWorld.searchEntries(position);
	}

	@Implementation
	protected static String nativeGetPositionString(Context context, LongPosition position) {
		return CoreWorld.addressOf(position);
	}

	@Implementation
	protected static long nativeGetAddressPosition(String address) {
		return CoreWorld.findAddress(address).toNativeLong();
	}

	@Implementation
	protected static boolean nativeIsUsaCountry(String region) {
		if (region == null) {
			return false;
		}
		String r = region.trim().toLowerCase(Locale.ROOT);
		return r.equals("us") || r.equals("usa") || r.startsWith("us-") || r.startsWith("usa") || r.contains("united states");
	}

	@Implementation
	protected static LongPosition nativeScreenToGeo(ScreenPoint point) {
		return screenToGeo(point.getX(), point.getY());
	}

	/**
	 * The map view shows viewDistance metres over its height, centred on viewPosition and turned by
	 * viewRotation.
	 */
	static LongPosition screenToGeo(float x, float y) {
		if (Engine.screenWidth <= 0 || Engine.screenHeight <= 0) {
			return mapCentre();
		}
		return offsetOnScreen(x - Engine.screenWidth / 2.0, Engine.screenHeight / 2.0 - y);
	}

	/** The place shown rightPx pixels right of and upPx pixels above the centre of the map view. */
	static LongPosition offsetOnScreen(double rightPx, double upPx) {
		double metresPerPixel = metresPerPixel();
		double right = rightPx * metresPerPixel;
		double up = upPx * metresPerPixel;
		double angle = Math.toRadians(Engine.viewRotation);
		double east = right * Math.cos(angle) + up * Math.sin(angle);
		double north = -right * Math.sin(angle) + up * Math.cos(angle);
		return CoreWorld.offset(mapCentre(), east, north);
	}

	/** The centre of the map view: viewPosition, else the last valid position, else 0, 0. */
	private static LongPosition mapCentre() {
		return Engine.viewPosition != null ? Engine.viewPosition
				: Engine.lastValidPosition != null ? Engine.lastValidPosition : new LongPosition(0, 0);
	}

	static double metresPerPixel() {
		return Engine.viewDistance / Math.max(1, Engine.screenHeight);
	}
}
