/*
 * The native engine's stand-in for RouteManager's native methods (Robolectric shadow): the route
 * of the world in Engine, computed by CoreWorld as a straight line through its points; results go
 * to the event receivers as the engine sends them.
 */
package engine;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.EventReceivers.MapEventsReceiver;
import com.brilabex.aura.helper.EventReceivers.RouteEventsReceiver;
import com.brilabex.aura.helper.interfaces.RouteDurationListener;
import com.brilabex.aura.map.data.LaneAssistItem;
import com.brilabex.aura.map.data.SignpostItem;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.route.data.Direction;
import com.brilabex.aura.route.data.DirectionStatus;
import com.brilabex.aura.route.data.RouteAvoidsData;
import com.brilabex.aura.search.model.data.ListItem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

@Implements(RouteManager.class)
public class ShadowRouteManager {

	/** Flag of a lane the route takes. */
	private static final int LANE_TO_TAKE = 1 << 17;

	@Implementation
	protected static boolean nativeExistValidRoute() {
		return CoreWorld.hasRoute();
	}

	@Implementation
	protected static boolean nativeIsComputing() {
		return Engine.routeComputing;
	}

	@Implementation
	protected static void RouteRecompute(int computeMode) {
		CoreWorld.computeRoute(new ArrayList<>(Engine.routePoints), computeMode);
	}

	@Implementation
	protected static void nativePassBy(MapSelection selection) {
		addPoint(selection);
	}

	@Implementation
	protected static void nativeTravelVia(MapSelection selection) {
		addPoint(selection);
	}

	/** The point goes before the destination; the app is told, then the route is computed again. */
	static void addPoint(MapSelection selection) {
		if (selection == null || Engine.routePoints.isEmpty()) {
			CoreWorld.computeRoute(new ArrayList<LongPosition>(), Engine.routeMode);
			return;
		}
		List<LongPosition> points = new ArrayList<>(Engine.routePoints);
		int index = points.size() - 1;
		points.add(index, selection.getPosition());
		ListItem[] entries = CoreWorld.searchEntries(selection.getPosition());
		ArrayList<ListItem> items = entries == null
				? new ArrayList<>(Arrays.asList(new ListItem(CoreWorld.describe(selection.getPosition()), selection)))
				: new ArrayList<>(Arrays.asList(entries));
		// The app's waypoints leave out the start.
		RouteEventsReceiver.onWaypointInserted(index - 1, items);
		CoreWorld.computeRoute(points, Engine.routeMode);
	}

	@Implementation
	protected static void nativeSaveItinerar() {
		Engine.savedItinerary.clear();
		Engine.savedItinerary.addAll(Engine.routePoints);
	}

	@Implementation
	protected static void nativeStartNavigate() {
		if (CoreWorld.hasRoute()) {
			Engine.navigating = true;
			Engine.nextRoutePoint = 1;
		}
	}

	@Implementation
	protected static void nativeStopComputingRemoveRoute() {
		Engine.routeComputing = false;
		CoreWorld.clearRoute();
	}

	/**
	 * The next manoeuvre: the turn at the next point, or the destination. Before a turn the road
	 * has two lanes, the one going straight on and the one to take for the turn.
	 */
	@Implementation
	protected static void nativeUpdateDirection() {
		if (!Engine.navigating || !CoreWorld.hasRoute()) {
			RouteEventsReceiver.onDirectionChange(new DirectionStatus(false, 0, 0, 0));
			MapEventsReceiver.onLaneAssistChange(new ArrayList<LaneAssistItem>());
			return;
		}
		List<LongPosition> points = Engine.routePoints;
		int next = CoreWorld.nextRoutePoint();
		LongPosition from = Engine.position != null ? Engine.position : points.get(next - 1);
		LongPosition target = points.get(next);
		int instruction;
		if (next == points.size() - 1) {
			instruction = Direction.DIRECTION_END;
		} else {
			double turn = CoreWorld.bearing(target, points.get(next + 1)) - CoreWorld.bearing(from, target);
			turn = ((turn % 360) + 540) % 360 - 180;
			double angle = Math.abs(turn);
			boolean right = turn > 0;
			if (angle < 20) {
				instruction = Direction.DIRECTION_STRAIGHT;
			} else if (angle < 60) {
				instruction = right ? Direction.DIRECTION_EASY_RIGHT : Direction.DIRECTION_EASY_LEFT;
			} else if (angle < 120) {
				instruction = right ? Direction.DIRECTION_RIGHT : Direction.DIRECTION_LEFT;
			} else if (angle < 170) {
				instruction = right ? Direction.DIRECTION_SHARP_RIGHT : Direction.DIRECTION_SHARP_LEFT;
			} else {
				instruction = right ? Direction.DIRECTION_UTURN_RIGHT : Direction.DIRECTION_UTURN_LEFT;
			}
		}
		int distance = (int) Math.round(CoreWorld.distance(from, target));
		RouteEventsReceiver.onDirectionChange(new DirectionStatus(true, instruction, 0, distance));
		MapEventsReceiver.onLaneAssistChange(lanesFor(instruction));
	}

	/** Lane arrows: 1 straight, 2 4 8 easy, plain and sharp right, 128 64 32 the same to the left. */
	private static ArrayList<LaneAssistItem> lanesFor(int instruction) {
		int turn;
		if (instruction == Direction.DIRECTION_EASY_RIGHT) {
			turn = 2;
		} else if (instruction == Direction.DIRECTION_RIGHT) {
			turn = 4;
		} else if (instruction == Direction.DIRECTION_SHARP_RIGHT) {
			turn = 8;
		} else if (instruction == Direction.DIRECTION_EASY_LEFT) {
			turn = 128;
		} else if (instruction == Direction.DIRECTION_LEFT) {
			turn = 64;
		} else if (instruction == Direction.DIRECTION_SHARP_LEFT) {
			turn = 32;
		} else {
			return new ArrayList<>();
		}
		LaneAssistItem turnLane = new LaneAssistItem(turn | LANE_TO_TAKE);
		LaneAssistItem straightLane = new LaneAssistItem(1);
		return new ArrayList<>(turn < 16 ? Arrays.asList(straightLane, turnLane) : Arrays.asList(turnLane, straightLane));
	}

	/** The sign ahead names the city of the next point. */
	@Implementation
	protected static void nativeUpdateSignPost() {
		ArrayList<SignpostItem> signs = new ArrayList<>();
		if (Engine.navigating && CoreWorld.hasRoute()) {
			int next = CoreWorld.nextRoutePoint();
			CoreWorld.Place place = CoreWorld.nearestPlace(Engine.routePoints.get(next), CoreWorld.ADDRESS_RADIUS);
			if (place != null && place.city != null) {
				signs.add(new SignpostItem(place.city, 0xFF1565C0, 0xFFFFFFFF));
			}
		}
		MapEventsReceiver.onSignpostChange(signs);
	}

	/** The countries of the route's points, in route order. */
	@Implementation
	protected static RouteAvoidsData[] nativeGetRouteAvoids() {
		Set<String> countries = new LinkedHashSet<>();
		for (LongPosition point : Engine.routePoints) {
			CoreWorld.Place place = CoreWorld.nearestPlace(point, CoreWorld.ADDRESS_RADIUS);
			if (place != null && place.countryIso != null) {
				countries.add(place.countryIso);
			}
		}
		List<RouteAvoidsData> avoids = new ArrayList<>();
		for (String iso : countries) {
			boolean[] flags = new boolean[RouteAvoidsData.AvoidsData.values().length];
			flags[RouteAvoidsData.AvoidsData.COUNTRY.ordinal()] = Engine.avoidedCountries.contains(iso);
			avoids.add(new RouteAvoidsData(avoids.size(), iso, flags));
		}
		return avoids.toArray(new RouteAvoidsData[avoids.size()]);
	}

	/** The start's and the destination's countries cannot be avoided. */
	@Implementation
	protected static boolean nativeCanAvoidCountry(String countryIso) {
		if (countryIso == null || Engine.routePoints.isEmpty()) {
			return false;
		}
		for (LongPosition end : new LongPosition[]{Engine.routePoints.get(0), Engine.routePoints.get(Engine.routePoints.size() - 1)}) {
			CoreWorld.Place place = CoreWorld.nearestPlace(end, CoreWorld.ADDRESS_RADIUS);
			if (place != null && countryIso.equalsIgnoreCase(place.countryIso)) {
				return false;
			}
		}
		return true;
	}

	/** How long the way from the current position takes by car, told as RouteDurationListener event. */
	@Implementation
	protected static void nativeComputeRouteDuration(LongPosition destination) {
		LongPosition start = Engine.lastValidPosition;
		if (start == null || destination == null || !destination.isValid()) {
			return;
		}
		List<LongPosition> line = Arrays.asList(start, destination);
		int time = CoreWorld.travelTime(CoreWorld.distance(start, destination), 0);
		int level = 0;
		if (Engine.online) {
			for (CoreWorld.TrafficJam jam : Engine.trafficJams) {
				if (CoreWorld.distanceToSegment(jam.position, line.get(0), line.get(1)) <= CoreWorld.ON_ROUTE) {
					time += jam.delay;
					level = Math.max(level, jam.level);
				}
			}
		}
		RouteEventsReceiver.onRouteDurationReady(new RouteDurationListener.RouteDurationResult(destination, start,
				formatDuration(time), level, Engine.online));
	}

	static String formatDuration(int seconds) {
		int minutes = (int) Math.round(seconds / 60.0);
		if (minutes < 60) {
			return String.format(Locale.US, "%d min", minutes);
		}
		return String.format(Locale.US, "%d h %d min", minutes / 60, minutes % 60);
	}
}
