/*
 * The native engine's stand-in for BrilabexHelper's native method (Robolectric shadow): the
 * full-text search works over the installed maps of Engine.store that carry its index, so it is
 * there once such a map is.
 */
package engine;

import com.brilabex.aura.helper.BrilabexHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BrilabexHelper.class)
public class ShadowBrilabexHelper {

	@Implementation
	protected static boolean nativeIsFTSAvailable() {
		for (StoreItem item : Engine.store) {
			if (item.isMap() && (item.installed || item.updateAvailable) && item.fullText) {
				return true;
			}
		}
		return false;
	}
}
