/*
 * The native engine's stand-in for Router's native methods (Robolectric shadow): computing the
 * route through the given points (or an itinerary file) in the world of Engine.
 */
package engine;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.EventReceivers.RouteEventsReceiver;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.route.Router;
import com.brilabex.aura.route.data.ItineraryRouteData;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@Implements(Router.class)
public class ShadowRouter {

	/** From the current position (startKind 0) or from the first point (1). */
	@Implementation
	protected static void ComputeRoute(MapSelection[] waypoints, int startKind, int computeMode, boolean alternatives) {
		List<LongPosition> points = new ArrayList<>();
		if (startKind == Router.START_CURRENT_POSITION) {
			points.add(Engine.lastValidPosition);
		}
		if (waypoints != null) {
			for (MapSelection waypoint : waypoints) {
				points.add(waypoint == null ? LongPosition.Invalid : waypoint.getPosition());
			}
		}
		CoreWorld.computeRoute(points, computeMode);
	}

	/**
	 * An itinerary file holds a line "mode N" (the compute mode's ordinal, optional) and a line
	 * "x y" per point, in core coordinates, the first one the start.
	 */
	@Implementation
	protected static ItineraryRouteData ComputeItinerary(String path) {
		List<LongPosition> points = new ArrayList<>();
		int mode = 0;
		try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
			String line;
			while ((line = reader.readLine()) != null) {
				String[] parts = line.trim().split("\\s+");
				if (parts.length == 2 && parts[0].equals("mode")) {
					mode = Integer.parseInt(parts[1]);
				} else if (parts.length == 2) {
					points.add(new LongPosition(Integer.parseInt(parts[0]), Integer.parseInt(parts[1])));
				}
			}
		} catch (IOException | RuntimeException e) {
			RouteEventsReceiver.onStartComputingProgress();
			RouteEventsReceiver.onRouteComputeError("The itinerary cannot be read.");
			return null;
		}
		if (mode < 0 || mode >= RouteManager.RouteComputeMode.values().length) {
			RouteEventsReceiver.onStartComputingProgress();
			RouteEventsReceiver.onRouteComputeError("The itinerary cannot be read.");
			return null;
		}
		CoreWorld.computeRoute(points, mode);
		MapSelection[] selections = new MapSelection[points.size()];
		for (int i = 0; i < selections.length; i++) {
			selections[i] = MapSelection.createSelectionFromPosition(points.get(i));
		}
		return new ItineraryRouteData(selections, mode);
	}
}
