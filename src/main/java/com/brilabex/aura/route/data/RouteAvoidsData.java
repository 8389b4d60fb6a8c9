package com.brilabex.aura.route.data;

/**
 * What the route may avoid in one country it crosses: the country (ISO code and index along the
 * route) and a flag per kind of avoid, indexed by AvoidsData.ordinal().
 */
public class RouteAvoidsData {

	public enum AvoidsData {
		COUNTRY,
		TOLL_ROADS,
		HIGHWAYS,
		FERRIES,
		UNPAVED_ROADS
	}

	private final int mCountryIndex;
	private final String mCountryIso;
	private final boolean[] mAvoids;

	public RouteAvoidsData(int countryIndex, String countryIso, boolean[] avoids) {
		mCountryIndex = countryIndex;
		mCountryIso = countryIso;
		mAvoids = new boolean[AvoidsData.values().length];
		if (avoids != null) {
			System.arraycopy(avoids, 0, mAvoids, 0, Math.min(avoids.length, mAvoids.length));
		}
	}

	public int getCountryIndex() {
		return mCountryIndex;
	}

	public String getCountryIso() {
		return mCountryIso;
	}

	public boolean isAvoided(AvoidsData avoid) {
		return mAvoids[avoid.ordinal()];
	}

	public void setAvoided(int avoidIndex, boolean avoided) {
		if (avoidIndex >= 0 && avoidIndex < mAvoids.length) {
			mAvoids[avoidIndex] = avoided;
		}
	}
}
