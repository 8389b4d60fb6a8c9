/*
 * The native engine's stand-in for BrilabexHelper's native method (Robolectric shadow): the
 * full-text search works over the installed maps of Engine.store, so it is there once a map is.
 */
package engine;

import com.brilabex.aura.helper.BrilabexHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BrilabexHelper.class)
public class ShadowBrilabexHelper {

	@Implementation
	protected static boolean nativeIsFTSAvailable() {
		return ShadowComponentManager.installedMapCount() > 0;
	}
}
