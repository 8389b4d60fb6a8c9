/*
 * The native engine's stand-in for FuelPricesLoader's native method (Robolectric shadow): the fuel
 * prices of filling stations kept in Engine.fuelPrices; none while the engine is offline.
 */
package engine;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.poi.fuelprices.FuelInfo;
import com.brilabex.aura.poi.fuelprices.FuelPricesLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FuelPricesLoader.class)
public class ShadowFuelPricesLoader {

	@Implementation
	protected static FuelInfo[][] nativeGetFuelPrices(long[] poiIds, LongPosition[] positions) {
		FuelInfo[][] prices = new FuelInfo[poiIds.length][];
		for (int i = 0; i < poiIds.length; i++) {
			prices[i] = Engine.online ? Engine.fuelPrices.get(poiIds[i]) : null;
		}
		return prices;
	}
}
