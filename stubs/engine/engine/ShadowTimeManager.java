/*
 * The native engine's stand-in for TimeManager's native method (Robolectric shadow): the engine's
 * clock is the device's, in milliseconds since the epoch.
 */
package engine;

import com.brilabex.aura.time.TimeManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(TimeManager.class)
public class ShadowTimeManager {

	@Implementation
	protected static long TimeGetCurrentTime() {
		return System.currentTimeMillis();
	}
}
