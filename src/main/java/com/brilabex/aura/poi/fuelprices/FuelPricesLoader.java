package com.brilabex.aura.poi.fuelprices;

/** What a list of filling stations is told when the fuel prices of its stations come. */
public class FuelPricesLoader {

	public interface FuelPricesInterface {
		/** fuelPrices[i] are the prices of the station poiIds[i] (null when it has none). */
		void onFuelPricesLoaded(FuelInfo[][] fuelPrices, long[] poiIds);
	}
}
