package com.brilabex.aura.poi;

import com.brilabex.aura.poi.fuelprices.FuelInfo;

/**
 * Online details of one POI that the core fetched (for a filling station, its fuel prices). The
 * POI's id is taken too but not kept.
 */
public class OnlinePoiInfoEntry {

	private final FuelInfo[] mFuelInfos;

	public OnlinePoiInfoEntry(long poiId, FuelInfo[] fuelInfos) {
		mFuelInfos = fuelInfos == null ? new FuelInfo[0] : fuelInfos;
	}

	public FuelInfo[] getFuelInfos() {
		return mFuelInfos;
	}
}
