/*
 * The native engine's stand-in for ConnectionManager's native method (Robolectric shadow): whether
 * the engine is online, as kept in Engine.
 */
package engine;

import com.brilabex.aura.network.ConnectionManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ConnectionManager.class)
public class ShadowConnectionManager {

	@Implementation
	protected static boolean nativeIsConnected() {
		return Engine.online;
	}
}
