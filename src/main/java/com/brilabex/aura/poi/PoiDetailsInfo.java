package com.brilabex.aura.poi;

/**
 * Details the core keeps about a POI or a place.
 */
public class PoiDetailsInfo {

	/** Category of the POI, 0 when it has none (or is no POI). */
	public static native int nativeGetPoiCategory(long poiId);

	/** The address of a position packed as LongPosition.toNativeLong(). */
	public static native String nativeGetAddressFromLongposition(long position);
}
