/*
 * The native engine's stand-in for BrilabexMain's native method (Robolectric shadow): the engine
 * notes whether location fixes are coming.
 */
package engine;

import com.brilabex.aura.BrilabexMain;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BrilabexMain.class)
public class ShadowBrilabexMain {

	@Implementation
	protected void OnGpsStatus(boolean enabled) {
		Engine.gpsStatus = enabled;
	}
}
