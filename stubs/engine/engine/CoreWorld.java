/*
 * The native navigation engine's stand-in (library "bor30" cannot be had here): the places,
 * memos, traffic and route logic of the core's world kept in Engine. The shadows of the
 * com.brilabex.aura engine wrappers answer from here; every answer is computed from the world and
 * the call's input. A route is the straight line through its points, timed at Engine.carSpeed or
 * Engine.pedestrianSpeed.
 */
package engine;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.EventReceivers.MapEventsReceiver;
import com.brilabex.aura.helper.EventReceivers.RouteEventsReceiver;
import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.route.data.SpeedCamItem;
import com.brilabex.aura.route.data.TrafficItem;
import com.brilabex.aura.search.model.data.CountrySearchItem;
import com.brilabex.aura.search.model.data.ListItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class CoreWorld {

	private static final double EARTH_RADIUS = 6371000;
	/** A place stands for a position up to this far from it (m). */
	public static final double ADDRESS_RADIUS = 2000;
	/** Two positions this close (m) are the same place. */
	public static final double SAME_PLACE = 30;
	/** Traffic and speed cameras this close (m) to the route are on it. */
	public static final double ON_ROUTE = 200;

	/** A place of the map: its address (country, city, street), name, POI id and category. */
	public static final class Place {
		public final String name;
		public final String countryIso;
		public final String country;
		public final String city;
		public final String street;
		public final LongPosition position;
		public final long poiId;
		public final int category;
		public final boolean cityCenter;

		public Place(String name, String countryIso, String country, String city, String street, LongPosition position,
					 long poiId, int category, boolean cityCenter) {
			this.name = name;
			this.countryIso = countryIso;
			this.country = country;
			this.city = city;
			this.street = street;
			this.position = position;
			this.poiId = poiId;
			this.category = category;
			this.cityCenter = cityCenter;
		}

		/** "street, city" (the parts it has). */
		public String address() {
			StringBuilder sb = new StringBuilder();
			if (street != null && !street.isEmpty()) {
				sb.append(street);
			}
			if (city != null && !city.isEmpty()) {
				if (sb.length() > 0) {
					sb.append(", ");
				}
				sb.append(city);
			}
			return sb.toString();
		}
	}

	/** A remembered place. */
	public static final class Memo {
		public final int id;
		public final MemoItem.EMemoType type;
		public final LongPosition position;
		public final String name;
		public final int poiCategory;
		public final int selType;

		public Memo(int id, MemoItem.EMemoType type, LongPosition position, String name, int poiCategory, int selType) {
			this.id = id;
			this.type = type;
			this.position = position;
			this.name = name;
			this.poiCategory = poiCategory;
			this.selType = selType;
		}

		public MemoItem toItem() {
			return new MemoItem(id, type, position, name, addressOf(position), selType);
		}
	}

	public static final class SpeedCam {
		public final LongPosition position;
		public final int speedLimit;

		public SpeedCam(LongPosition position, int speedLimit) {
			this.position = position;
			this.speedLimit = speedLimit;
		}
	}

	/** A traffic jam: where, how long it holds up (s) and its level (1 slow .. 3 stationary). */
	public static final class TrafficJam {
		public final LongPosition position;
		public final int delay;
		public final int level;

		public TrafficJam(LongPosition position, int delay, int level) {
			this.position = position;
			this.delay = delay;
			this.level = level;
		}
	}

	private CoreWorld() {
	}

	// geometry

	/** Great-circle distance (m). */
	public static double distance(LongPosition a, LongPosition b) {
		double lat1 = Math.toRadians(a.getDoubleY());
		double lat2 = Math.toRadians(b.getDoubleY());
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians(b.getDoubleX() - a.getDoubleX());
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	/** Distance (m) from p to the segment a-b, in a local flat projection. */
	public static double distanceToSegment(LongPosition p, LongPosition a, LongPosition b) {
		double cos = Math.cos(Math.toRadians(p.getDoubleY()));
		double ax = (a.getDoubleX() - p.getDoubleX()) * cos, ay = a.getDoubleY() - p.getDoubleY();
		double bx = (b.getDoubleX() - p.getDoubleX()) * cos, by = b.getDoubleY() - p.getDoubleY();
		double dx = bx - ax, dy = by - ay;
		double len = dx * dx + dy * dy;
		double t = len == 0 ? 0 : Math.max(0, Math.min(1, -(ax * dx + ay * dy) / len));
		double cx = ax + t * dx, cy = ay + t * dy;
		return Math.sqrt(cx * cx + cy * cy) * Math.PI / 180 * EARTH_RADIUS;
	}

	/** Bearing from a to b, degrees clockwise from north. */
	public static double bearing(LongPosition a, LongPosition b) {
		double lat1 = Math.toRadians(a.getDoubleY()), lat2 = Math.toRadians(b.getDoubleY());
		double dLon = Math.toRadians(b.getDoubleX() - a.getDoubleX());
		double y = Math.sin(dLon) * Math.cos(lat2);
		double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
		return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
	}

	/** The position offset from p by metres east and north. */
	public static LongPosition offset(LongPosition p, double east, double north) {
		double lat = p.getDoubleY() + Math.toDegrees(north / EARTH_RADIUS);
		double lon = p.getDoubleX() + Math.toDegrees(east / (EARTH_RADIUS * Math.cos(Math.toRadians(p.getDoubleY()))));
		return fromDegrees(lon, lat);
	}

	/** The position at the longitude and latitude in degrees, in core coordinates (degrees x 100000). */
	static LongPosition fromDegrees(double longitude, double latitude) {
		return new LongPosition((int) Math.round(longitude * 100000), (int) Math.round(latitude * 100000));
	}

	public static double pathLength(List<LongPosition> points) {
		double length = 0;
		for (int i = 1; i < points.size(); i++) {
			length += distance(points.get(i - 1), points.get(i));
		}
		return length;
	}

	/** Seconds to cover the distance in the mode (0 car, 1 pedestrian). */
	public static int travelTime(double metres, int mode) {
		double speed = mode == 1 ? Engine.pedestrianSpeed : Engine.carSpeed;
		return speed <= 0 ? 0 : (int) Math.round(metres / (speed / 3.6));
	}

	// places

	/** The place nearest to the position within the radius, null when none. */
	public static Place nearestPlace(LongPosition position, double radius) {
		if (position == null || !position.isValid()) {
			return null;
		}
		Place nearest = null;
		double best = radius;
		for (Place place : Engine.places) {
			double d = distance(position, place.position);
			if (d <= best) {
				best = d;
				nearest = place;
			}
		}
		return nearest;
	}

	public static Place placeById(long poiId) {
		for (Place place : Engine.places) {
			if (place.poiId == poiId) {
				return place;
			}
		}
		return null;
	}

	/** Whether an installed map covers the position: a place near it lies in a country whose map is installed. */
	public static boolean onMaps(LongPosition position) {
		Place place = nearestPlace(position, ADDRESS_RADIUS);
		if (place == null) {
			return false;
		}
		for (StoreItem item : Engine.store) {
			if (item.isMap() && item.installed && place.countryIso != null && place.countryIso.equalsIgnoreCase(item.region)) {
				return true;
			}
		}
		return false;
	}

	/** The address of the position: the nearest place's, or its coordinates. */
	public static String addressOf(LongPosition position) {
		if (position == null || !position.isValid()) {
			return "";
		}
		Place place = nearestPlace(position, ADDRESS_RADIUS);
		if (place != null && !place.address().isEmpty()) {
			return place.address();
		}
		return ShadowResourceManager.nativeFormatPosition(position.getX(), position.getY());
	}

	/** The name of the POI at the position, or its address. */
	public static String describe(LongPosition position) {
		Place place = nearestPlace(position, SAME_PLACE);
		if (place != null && place.name != null && !place.name.isEmpty()) {
			return place.name;
		}
		return addressOf(position);
	}

	/** The address parts (country, city, street) of the position, null when no place is near. */
	public static ListItem[] searchEntries(LongPosition position) {
		Place place = nearestPlace(position, ADDRESS_RADIUS);
		if (place == null) {
			return null;
		}
		MapSelection selection = MapSelection.createSelectionFromPosition(position);
		List<ListItem> entries = new ArrayList<>();
		entries.add(new CountrySearchItem(place.country, selection, place.countryIso));
		if (place.city != null) {
			entries.add(new ListItem(place.city, selection));
		}
		if (place.street != null) {
			entries.add(new ListItem(place.street, selection));
		}
		return entries.toArray(new ListItem[entries.size()]);
	}

	/** The position of an address: the place whose name or address holds the text. */
	public static LongPosition findAddress(String text) {
		if (text == null || text.trim().isEmpty()) {
			return LongPosition.Invalid;
		}
		String wanted = text.trim().toLowerCase(Locale.ROOT);
		for (Place place : Engine.places) {
			String address = place.address().toLowerCase(Locale.ROOT);
			String name = place.name == null ? "" : place.name.toLowerCase(Locale.ROOT);
			if ((!address.isEmpty() && (address.contains(wanted) || wanted.contains(address))) || (!name.isEmpty() && name.equals(wanted))) {
				return place.position;
			}
		}
		return LongPosition.Invalid;
	}

	// memos

	public static Memo memoOfType(MemoItem.EMemoType type) {
		for (Memo memo : Engine.memos) {
			if (memo.type == type) {
				return memo;
			}
		}
		return null;
	}

	public static Memo memoById(int id) {
		for (Memo memo : Engine.memos) {
			if (memo.id == id) {
				return memo;
			}
		}
		return null;
	}

	public static Memo addMemo(MemoItem.EMemoType type, LongPosition position, String name, int poiCategory, int selType) {
		Memo memo = new Memo(Engine.nextMemoId++, type, position, name, poiCategory, selType);
		Engine.memos.add(memo);
		return memo;
	}

	// route

	/**
	 * Computes the route through the points in the mode and tells it as the core does: compute
	 * started, finished, speed cameras on it, traffic on it (when online), all done. A route the
	 * points do not make is reported as a compute error and leaves no route.
	 */
	public static void computeRoute(List<LongPosition> points, int mode) {
		Engine.routeComputing = true;
		RouteEventsReceiver.onStartComputingProgress();
		String error = null;
		if (points.size() < 2) {
			error = "The route needs a start and a destination.";
		} else {
			for (LongPosition point : points) {
				if (point == null) {
					error = "The current position is not known.";
					break;
				} else if (!point.isValid()) {
					error = "A point of the route is not on the map.";
					break;
				}
			}
		}
		if (error == null) {
			for (LongPosition point : points) {
				Place place = nearestPlace(point, ADDRESS_RADIUS);
				if (place != null && Engine.avoidedCountries.contains(place.countryIso)) {
					error = "The route cannot avoid " + place.country + ".";
					break;
				}
			}
		}
		if (error != null) {
			clearRoute();
			Engine.routeComputing = false;
			RouteEventsReceiver.onRouteComputeError(error);
			return;
		}
		Engine.routePoints.clear();
		Engine.routePoints.addAll(points);
		Engine.routeMode = mode;
		Engine.routeLength = Math.round(pathLength(points));
		Engine.routeTime = travelTime(Engine.routeLength, mode);
		Engine.nextRoutePoint = 1;
		Engine.trafficProcessed = false;
		Engine.trafficDelay = 0;
		Engine.trafficLevel = 0;
		Engine.routeComputing = false;
		RouteEventsReceiver.onFinishComputingProgress();

		RouteEventsReceiver.onSpeedCamsReady(speedCamsOnRoute());

		if (Engine.online && mode == 0) {
			for (TrafficJam jam : Engine.trafficJams) {
				if (distanceAlongRoute(jam.position) >= 0) {
					Engine.trafficDelay += jam.delay;
					Engine.trafficLevel = Math.max(Engine.trafficLevel, jam.level);
				}
			}
			Engine.trafficProcessed = true;
			MapEventsReceiver.onTrafficReceived();
			MapEventsReceiver.onTrafficChange(new TrafficItem(Engine.trafficDelay, Engine.trafficLevel));
		}
		RouteEventsReceiver.onRouteComputeFinishedAll();
	}

	/** The speed cameras on the route, in the order of Engine.speedCams, each with how far along it lies. */
	public static ArrayList<SpeedCamItem> speedCamsOnRoute() {
		ArrayList<SpeedCamItem> cams = new ArrayList<>();
		for (SpeedCam cam : Engine.speedCams) {
			double along = distanceAlongRoute(cam.position);
			if (along >= 0) {
				cams.add(new SpeedCamItem(cam.position, cam.speedLimit, (int) Math.round(along)));
			}
		}
		return cams;
	}

	/** How far along the route (m) the position lies, -1 when it is not on the route. */
	public static double distanceAlongRoute(LongPosition position) {
		double along = 0;
		List<LongPosition> points = Engine.routePoints;
		for (int i = 1; i < points.size(); i++) {
			LongPosition a = points.get(i - 1), b = points.get(i);
			if (distanceToSegment(position, a, b) <= ON_ROUTE) {
				return along + distance(a, position);
			}
			along += distance(a, b);
		}
		return -1;
	}

	public static void clearRoute() {
		Engine.routePoints.clear();
		Engine.routeLength = 0;
		Engine.routeTime = 0;
		Engine.trafficProcessed = false;
		Engine.trafficDelay = 0;
		Engine.trafficLevel = 0;
		Engine.navigating = false;
		Engine.nextRoutePoint = 0;
		Engine.demoRunning = false;
		Engine.demoPaused = false;
	}

	public static boolean hasRoute() {
		return Engine.routePoints.size() >= 2 && Engine.routeLength > 0;
	}

	/** Index of the route point driven to next, kept within the route (1 to the last point). */
	public static int nextRoutePoint() {
		return Math.max(1, Math.min(Engine.nextRoutePoint, Engine.routePoints.size() - 1));
	}

	/** Metres left to the destination: from the vehicle through the points not reached yet. */
	public static double remainingDistance() {
		if (!hasRoute()) {
			return 0;
		}
		List<LongPosition> points = Engine.routePoints;
		if (!Engine.navigating || Engine.position == null) {
			return Engine.routeLength;
		}
		List<LongPosition> ahead = new ArrayList<>(points.subList(nextRoutePoint(), points.size()));
		ahead.add(0, Engine.position);
		return pathLength(ahead);
	}
}
