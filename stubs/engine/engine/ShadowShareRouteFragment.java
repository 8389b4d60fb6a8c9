/*
 * The native engine's stand-in for ShareRouteFragment's native methods (Robolectric shadow): the
 * route sharing of the world in Engine. Its link is on the sharing service whose address is set in
 * Engine.shareServer; without that setting, a route or a connection sharing cannot start.
 */
package engine;

import com.brilabex.aura.share.ShareRouteFragment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ShareRouteFragment.class)
public class ShadowShareRouteFragment {

	@Implementation
	protected static boolean nativeIsSharing() {
		return Engine.shareId != null;
	}

	@Implementation
	protected static String nativeStartSharing() {
		if (Engine.shareServer == null || !Engine.online || !CoreWorld.hasRoute()) {
			return null;
		}
		if (Engine.shareId == null) {
			Engine.shareId = String.valueOf(++Engine.nextShareId);
		}
		return nativeGetSharingUrl();
	}

	@Implementation
	protected static String nativeGetSharingUrl() {
		if (Engine.shareId == null || Engine.shareServer == null) {
			return null;
		}
		String server = Engine.shareServer.endsWith("/") ? Engine.shareServer : Engine.shareServer + "/";
		return server + Engine.shareId;
	}

	@Implementation
	protected static void nativeStopSharing() {
		Engine.shareId = null;
	}
}
