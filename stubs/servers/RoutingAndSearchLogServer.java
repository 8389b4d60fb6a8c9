/*
 * Replacement for the two outside servers the app calls (neither can be had here), run on this
 * machine at 127.0.0.1:8089, where the app's server settings point by default:
 * - the routing server of the commute traffic check (TrafficNotificationService, setting
 *   settings_route_traffic_notifications_server): GET /routing/1/calculateRoute/{lat,lon}:{lat,lon}/json
 *   answers one route whose travel time comes from the great-circle distance between the two points,
 *   lengthened for the roads and driven at an assumed speed; with traffic=true, traffic adds a fifth;
 * - the events hub of the search log upload (SearchLoggingService, setting
 *   settings_search_logging_server): POST /sdata/messages is accepted (201), printed and kept.
 * Start: java stubs/servers/RoutingAndSearchLogServer.java (JDK 17, nothing else needed); stop with Ctrl+C.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RoutingAndSearchLogServer {

	private static final Pattern ROUTE = Pattern.compile("/routing/1/calculateRoute/(-?[0-9.]+),(-?[0-9.]+):(-?[0-9.]+),(-?[0-9.]+)/json");
	private static final double EARTH_RADIUS_M = 6371000;
	/** Roads are longer than the straight line between their ends. */
	private static final double ROAD_FACTOR = 1.3;
	/** An assumed mean speed by car, in m/s (50 km/h). */
	private static final double CAR_SPEED = 50 / 3.6;

	/** The search log uploads received, as sent. */
	private static final List<String> uploads = new CopyOnWriteArrayList<>();

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
		server.createContext("/routing/1/calculateRoute/", RoutingAndSearchLogServer::route);
		server.createContext("/sdata/messages", RoutingAndSearchLogServer::upload);
		server.start();
		System.out.println("Serving the routing server and the search log hub on http://127.0.0.1:8089");
	}

	private static void route(HttpExchange exchange) throws IOException {
		Matcher points = ROUTE.matcher(exchange.getRequestURI().getPath());
		if (!"GET".equals(exchange.getRequestMethod()) || !points.matches()) {
			reply(exchange, 400, "{\"error\":\"expected GET /routing/1/calculateRoute/lat,lon:lat,lon/json\"}");
			return;
		}
		double meters = ROAD_FACTOR * distance(Double.parseDouble(points.group(1)), Double.parseDouble(points.group(2)),
				Double.parseDouble(points.group(3)), Double.parseDouble(points.group(4)));
		int freeFlow = (int) Math.round(meters / CAR_SPEED);
		String query = exchange.getRequestURI().getQuery();
		int delay = query != null && ("&" + query + "&").contains("&traffic=true&") ? freeFlow / 5 : 0;
		String summary = String.format(Locale.US, "{\"travelTimeInSeconds\":%d,\"trafficDelayInSeconds\":%d}", freeFlow + delay, delay);
		System.out.println("route " + points.group(1) + "," + points.group(2) + " -> " + points.group(3) + "," + points.group(4)
				+ ": " + Math.round(meters) + " m, " + summary);
		reply(exchange, 200, "{\"routes\":[{\"summary\":" + summary + "}]}");
	}

	/** Great-circle distance in meters (haversine). */
	private static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(a));
	}

	private static void upload(HttpExchange exchange) throws IOException {
		if (!"POST".equals(exchange.getRequestMethod()) || !"/sdata/messages".equals(exchange.getRequestURI().getPath())) {
			reply(exchange, 405, "");
			return;
		}
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		uploads.add(body);
		System.out.println("search log upload " + uploads.size() + ": " + body);
		reply(exchange, 201, "");
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
