/*
 * The native engine's stand-in for ResourceManager's native methods (Robolectric shadow): the
 * translations of Engine.texts, the variables "%product%" and "%tmcVendor%", and the engine's
 * formats of speed, time, distance, position and size in the units of Engine.imperialUnits.
 */
package engine;

import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.resources.ValueUnitPair;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.Locale;

@Implements(ResourceManager.class)
public class ShadowResourceManager {

	private static final double MILES_PER_KM = 0.621371;
	private static final double FEET_PER_METRE = 3.28084;

	@Implementation
	protected static String GetCoreString(String key) {
		if ("%product%".equals(key)) {
			if (Engine.productName != null) {
				return Engine.productName;
			}
			final int label = RuntimeEnvironment.getApplication().getApplicationInfo().labelRes;
			return label != 0 ? RuntimeEnvironment.getApplication().getString(label) : null;
		}
		if ("%tmcVendor%".equals(key)) {
			return Engine.tmcVendor;
		}
		return Engine.texts.get(key);
	}

	@Implementation
	protected static ValueUnitPair<String, String> nativeFormatSpeedWithUnits(int speed) {
		if (Engine.imperialUnits) {
			return new ValueUnitPair<>(String.valueOf(Math.round(speed * MILES_PER_KM)), "mph");
		}
		return new ValueUnitPair<>(String.valueOf(speed), "km/h");
	}

	@Implementation
	protected static String nativeFormatTimeSpanToShortWords(long seconds) {
		final long minutes = Math.round(Math.max(0, seconds) / 60.0);
		if (minutes < 60) {
			return minutes + " min";
		}
		final long rest = minutes % 60;
		return rest == 0 ? (minutes / 60) + " h" : (minutes / 60) + " h " + rest + " min";
	}

	@Implementation
	protected static String nativeFormatDistance(long meters) {
		if (Engine.imperialUnits) {
			final double miles = meters / 1000.0 * MILES_PER_KM;
			if (miles < 0.1) {
				return Math.round(meters * FEET_PER_METRE / 10.0) * 10 + " ft";
			}
			return String.format(Locale.US, "%.1f mi", miles);
		}
		if (meters < 1000) {
			return Math.round(meters / 10.0) * 10 + " m";
		}
		return String.format(Locale.US, "%.1f km", meters / 1000.0);
	}

	@Implementation
	protected static String nativeFormatPosition(long x, long y) {
		return String.format(Locale.US, "%.5f, %.5f", y / 100000.0, x / 100000.0);
	}

	@Implementation
	protected static String nativeFormatBytes(long bytes) {
		if (bytes < 1024) {
			return bytes + " B";
		}
		final String[] units = {"KB", "MB", "GB", "TB"};
		double value = bytes;
		int unit = -1;
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return String.format(Locale.US, "%.1f %s", value, units[unit]);
	}

	@Implementation
	protected static String nativeGetMapPath() {
		return Engine.dataDir == null ? null : Engine.dataDir + File.separator + "Maps";
	}
}
