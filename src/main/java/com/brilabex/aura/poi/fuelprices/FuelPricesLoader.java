package com.brilabex.aura.poi.fuelprices;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.ObjectHandler;

import java.util.List;

/**
 * Loads the fuel prices of filling stations from the engine's online service, off the main
 * thread; the prices are handed to the listener on the main thread.
 */
public class FuelPricesLoader {

	public interface FuelPricesInterface {
		/** fuelPrices[i] are the prices of the station poiIds[i] (null when it has none). */
		void onFuelPricesLoaded(FuelInfo[][] fuelPrices, long[] poiIds);
	}

	private final FuelPricesInterface mListener;

	public FuelPricesLoader(FuelPricesInterface listener) {
		mListener = listener;
	}

	/** Loads the prices of the stations (ids with their positions); nothing to load does nothing. */
	public void load(List<LongPosition> positions, List<Long> ids) {
		if (ids == null || ids.isEmpty()) {
			return;
		}
		final long[] poiIds = new long[ids.size()];
		final LongPosition[] poiPositions = new LongPosition[ids.size()];
		for (int i = 0; i < poiIds.length; i++) {
			poiIds[i] = ids.get(i);
			poiPositions[i] = positions != null && i < positions.size() ? positions.get(i) : null;
		}
		new ObjectHandler<>(new ObjectHandler.Callback<FuelInfo[][]>() {
			@Override
			public FuelInfo[][] getMethod() {
				return nativeGetFuelPrices(poiIds, poiPositions);
			}
		}).execute(new ObjectHandler.ResultListener<FuelInfo[][]>() {
			@Override
			public void onResult(FuelInfo[][] result) {
				if (result != null && result.length == poiIds.length) {
					mListener.onFuelPricesLoaded(result, poiIds);
				}
			}
		});
	}

	private static native FuelInfo[][] nativeGetFuelPrices(long[] poiIds, LongPosition[] positions);
}
