/*
 * The native engine's stand-in for DemoManager's native methods (Robolectric shadow): the
 * demonstration drive of the route in Engine.
 */
package engine;

import com.brilabex.aura.route.DemoManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DemoManager.class)
public class ShadowDemoManager {

	/** The speeds nativeRotateDemoSpeed goes through, km/h. */
	private static final int[] SPEEDS = {50, 100, 200, 400};

	/** The vehicle is put on the route's point and drives on from there; without a route nothing starts. */
	@Implementation
	protected static void DemonstrateStart(int fromWaypoint) {
		if (!CoreWorld.hasRoute()) {
			return;
		}
		int from = Math.max(0, Math.min(fromWaypoint, Engine.routePoints.size() - 2));
		Engine.demoRunning = true;
		Engine.demoPaused = false;
		Engine.navigating = true;
		Engine.nextRoutePoint = from + 1;
		Engine.position = Engine.routePoints.get(from);
		Engine.lastValidPosition = Engine.position;
	}

	@Implementation
	protected static void DemonstrateStop() {
		Engine.demoRunning = false;
		Engine.demoPaused = false;
	}

	@Implementation
	protected static boolean nativeIsDemoRunning() {
		return Engine.demoRunning;
	}

	@Implementation
	protected static boolean nativeIsDemoPaused() {
		return Engine.demoRunning && Engine.demoPaused;
	}

	@Implementation
	protected static void nativeSetDemoPaused(boolean paused) {
		Engine.demoPaused = paused;
	}

	@Implementation
	protected static void nativeSetDemoSpeed(int speed) {
		Engine.demoSpeed = speed;
	}

	@Implementation
	protected static void nativeRotateDemoSpeed() {
		for (int speed : SPEEDS) {
			if (speed > Engine.demoSpeed) {
				Engine.demoSpeed = speed;
				return;
			}
		}
		Engine.demoSpeed = SPEEDS[0];
	}
}
