/*
 * The native engine's stand-in for MarketPlaceManager's native method (Robolectric shadow): the
 * A/B tests of this user kept in Engine.
 */
package engine;

import com.brilabex.aura.store.MarketPlaceManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MarketPlaceManager.class)
public class ShadowMarketPlaceManager {

	@Implementation
	protected static String nativeGetABTestVariant(String testName) {
		return Engine.abTests.get(testName);
	}
}
