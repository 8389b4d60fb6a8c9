/*
 * Builds journey event attributes. The status and optional start/end details come from subclasses,
 * while distance, duration and waypoint count are read from RouteSummary at the moment
 * fillAttributes runs. Source, traffic and start/destination data are added only when non-null, so
 * those keys are absent rather than null. StartDestInfo is a fixed bundle of place names and ISO
 * codes that subclasses build and that writes itself into the map.
 */
package com.brilabex.aura.analytics.providers;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.route.RouteSummary;
import com.brilabex.aura.route.data.TrafficItem;

import java.util.Map;

public abstract class JourneyInfinarioProvider implements InfinarioAnalyticsLogger.AttributeProvider {

	/**
	 * The protected constructor takes the start values and then the end values, each in country,
	 * city, street, iso order; toAttrs writes all eight keys, null values included.
	 */
	public abstract static class StartDestInfo {
		private final String mStartCountry;
		private final String mStartCity;
		private final String mStartStreet;
		private final String mStartIso;

		private final String mEndCountry;
		private final String mEndCity;
		private final String mEndStreet;
		private final String mEndIso;

		protected StartDestInfo(String startCountry, String startCity, String startStreet, String startIso,
										String endCountry, String endCity, String endStreet, String endIso) {
			this.mStartCountry = startCountry;
			this.mStartCity = startCity;
			this.mStartStreet = startStreet;
			this.mStartIso = startIso;

			this.mEndCountry = endCountry;
			this.mEndCity = endCity;
			this.mEndStreet = endStreet;
			this.mEndIso = endIso;
		}

		void toAttrs(Map<String, Object> attrs) {
			attrs.put("start country", mStartCountry);
			attrs.put("start city", mStartCity);
			attrs.put("start street", mStartStreet);
			attrs.put("start iso", mStartIso);

			attrs.put("end country", mEndCountry);
			attrs.put("end city", mEndCity);
			attrs.put("end street", mEndStreet);
			attrs.put("end iso", mEndIso);
		}
	}

	@Override
	public void fillAttributes(Map<String, Object> map) {
		map.put("status", getStatus());
		map.put("calculated distance (m)", getCalculatedDistance());
		map.put("calculated duration (s)", getCalculatedTime());
		map.put("route waypoints", getRouteWaypointsCount());

		final String source = getSource();
		if (null != source) {
			map.put("source", source);
		}

		final TrafficItem traffic = getTraffic();
		if (null != traffic) {
			// The delay is divided by 60 to match the minutes unit named in the key.
			map.put("traffic(min)", traffic.getDelay() / 60);
		}

		StartDestInfo startDestInfo = getStartDestInfo();
		if (null != startDestInfo) {
			startDestInfo.toAttrs(map);
		}
	}

	protected abstract String getStatus();

	protected abstract StartDestInfo getStartDestInfo();

	/**
	 * Where the journey was planned from. Null by default, and then the source key is omitted.
	 */
	protected String getSource() {
		return null;
	}

	/**
	 * Null by default, in which case no traffic key is written.
	 */
	protected TrafficItem getTraffic() {
		return null;
	}

	private int getCalculatedTime() {
		return RouteSummary.nativeGetTotalTime();
	}

	private long getCalculatedDistance() {
		return RouteSummary.nativeGetTotalDistance();
	}

	private int getRouteWaypointsCount() {
		return RouteSummary.nativeGetRouteWayPointsCount();
	}
}
