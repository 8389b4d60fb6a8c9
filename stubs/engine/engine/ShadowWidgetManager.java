/*
 * The native engine's stand-in for WidgetManager's native methods (Robolectric shadow): the
 * head-up display is a premium feature, open only with the licence kept in Engine (bought, or a
 * running trial).
 */
package engine;

import com.brilabex.aura.dashboard.WidgetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WidgetManager.class)
public class ShadowWidgetManager {

	@Implementation
	protected static boolean nativeIsHudAllowed() {
		return ShadowLicenseInfo.premiumOpen();
	}
}
