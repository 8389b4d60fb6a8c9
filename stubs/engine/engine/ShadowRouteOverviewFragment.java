/*
 * The native engine's stand-in for RouteOverviewFragment's native methods (Robolectric shadow):
 * the traffic jams and speed cameras of the world in Engine that lie on the computed route, and
 * avoiding a country the route crosses (the route is computed again).
 */
package engine;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.EventReceivers.RouteEventsReceiver;
import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.route.data.RouteAvoidsData;
import com.brilabex.aura.route.data.SpeedCamItem;
import com.brilabex.aura.route.data.TrafficOverview;
import com.brilabex.aura.route.overview.RouteOverviewFragment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@Implements(RouteOverviewFragment.class)
public class ShadowRouteOverviewFragment {

	/** Half the side (m) of the box a traffic jam is shown in. */
	private static final double JAM_BOX = 500;

	@Implementation
	protected static TrafficOverview[] nativeGetTrafficOverview() {
		if (!CoreWorld.hasRoute() || !Engine.trafficProcessed) {
			return new TrafficOverview[0];
		}
		List<TrafficOverview> jams = new ArrayList<>();
		for (CoreWorld.TrafficJam jam : Engine.trafficJams) {
			if (CoreWorld.distanceAlongRoute(jam.position) >= 0) {
				LongPosition southWest = CoreWorld.offset(jam.position, -JAM_BOX, -JAM_BOX);
				LongPosition northEast = CoreWorld.offset(jam.position, JAM_BOX, JAM_BOX);
				int[] bounds = {southWest.getX(), northEast.getY(), northEast.getX(), southWest.getY()};
				jams.add(new TrafficOverview(jam.delay, jam.level, bounds, CoreWorld.addressOf(jam.position)));
			}
		}
		return jams.toArray(new TrafficOverview[jams.size()]);
	}

	@Implementation
	protected static SpeedCamItem[] nativeGetSpeedCams() {
		if (!CoreWorld.hasRoute()) {
			return new SpeedCamItem[0];
		}
		List<SpeedCamItem> cams = CoreWorld.speedCamsOnRoute();
		Collections.sort(cams, new Comparator<SpeedCamItem>() {
			@Override
			public int compare(SpeedCamItem a, SpeedCamItem b) {
				return Integer.compare(a.getDistance(), b.getDistance());
			}
		});
		return cams.toArray(new SpeedCamItem[cams.size()]);
	}

	/**
	 * Only countries can be avoided here. A country the route starts or ends in cannot be: the
	 * core says so (onAvoidUnable) and keeps the route.
	 */
	@Implementation
	protected static void nativeSetAvoid(String countryIso, int avoidIndex, boolean avoid) {
		if (countryIso == null || avoidIndex != RouteAvoidsData.AvoidsData.COUNTRY.ordinal() || !CoreWorld.hasRoute()) {
			return;
		}
		if (avoid) {
			if (!ShadowRouteManager.nativeCanAvoidCountry(countryIso)) {
				RouteEventsReceiver.onAvoidUnable(RouteManager.AvoidType.COUNTRY);
				return;
			}
			Engine.avoidedCountries.add(countryIso);
		} else {
			Engine.avoidedCountries.remove(countryIso);
		}
		// The straight-line route keeps only the points outside the avoided countries.
		List<LongPosition> points = new ArrayList<>();
		for (LongPosition point : Engine.routePoints) {
			CoreWorld.Place place = CoreWorld.nearestPlace(point, CoreWorld.ADDRESS_RADIUS);
			if (place == null || !Engine.avoidedCountries.contains(place.countryIso)) {
				points.add(point);
			}
		}
		CoreWorld.computeRoute(points, Engine.routeMode);
	}
}
