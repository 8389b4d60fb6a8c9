package com.brilabex.aura.poi;

import com.brilabex.aura.poi.fuelprices.FuelInfo;

/**
 * Online details of one POI that the core fetched (for a filling station, its fuel prices).
 */
public class OnlinePoiInfoEntry {

	private final long mPoiId;
	private final FuelInfo[] mFuelInfos;

	public OnlinePoiInfoEntry(long poiId, FuelInfo[] fuelInfos) {
		mPoiId = poiId;
		mFuelInfos = fuelInfos == null ? new FuelInfo[0] : fuelInfos;
	}

	public long getPoiId() {
		return mPoiId;
	}

	public FuelInfo[] getFuelInfos() {
		return mFuelInfos;
	}
}
