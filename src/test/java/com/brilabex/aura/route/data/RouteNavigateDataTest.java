package com.brilabex.aura.route.data;

import static com.brilabex.aura.CoreTests.await;
import static com.brilabex.aura.CoreTests.startMainScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.brilabex.aura.CoreTests;
import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.route.RouteManager.RouteComputeMode;
import com.brilabex.aura.route.Router;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import engine.Engine;

/**
 * The route being planned: the main screen's screens share one plan, and the route the engine
 * computes runs through its start and points.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteNavigateDataTest {

	private static final LongPosition HERE = new LongPosition(1441000, 5008000);
	private static final LongPosition A = new LongPosition(1442100, 5008700);
	private static final LongPosition B = new LongPosition(1443100, 5009700);
	private static final LongPosition C = new LongPosition(1444100, 5010700);

	private NaviNativeActivity mMain;
	private final boolean[] mComputed = new boolean[1];
	private final Router.ComputeRouteListener mListener = new Router.ComputeRouteListenerAdapter() {
		@Override
		public void onComputingFinished() {
			mComputed[0] = true;
		}
	};

	@Before
	public void setUp() {
		CoreTests.freshDevice();
		mMain = startMainScreen();
		Engine.position = HERE;
		Engine.lastValidPosition = HERE;
		RouteNavigateData.getInstance(mMain).clearRouteWaypoints(mMain);
	}

	@After
	public void tearDown() {
		CoreTests.closeApp();
	}

	@Test
	public void theMainScreensPlanIsTheRouteTheEngineComputes() {
		RouteNavigateData plan = RouteNavigateData.getInstance(mMain);
		plan.changeStart(sel(A), mMain);
		plan.insertNewWaypoint(0, sel(C), mMain);
		plan.insertNewWaypoint(0, sel(B), mMain);

		new Router(RouteNavigateData.getInstance(mMain)).computeRoute(Router.START_FIRST_WAYPOINT, RouteComputeMode.MODE_CAR, mListener);

		await(() -> mComputed[0], "the route was not computed");
		assertSame(plan, RouteNavigateData.getInstance(mMain));
		assertEquals(Arrays.asList(A, B, C), Engine.routePoints);
		assertEquals(C, plan.getDestinationLocation().getMapSel().getPosition());
	}

	/** A point still searched for is left out; the start can go back to the vehicle's position. */
	@Test
	public void unfoundPointsAreLeftOutAndTheStartCanReturnToThePosition() {
		RouteNavigateData plan = RouteNavigateData.getInstance(mMain);
		plan.changeStart(sel(A), mMain);
		plan.insertNewWaypoint(0, sel(B), mMain);
		int searched = plan.insertNewWaypoint();
		assertFalse(plan.insertNewWaypoint(0, MapSelection.EMPTY, mMain));
		assertFalse(plan.isRouteReady());
		assertEquals(searched, plan.getFirstNonValidWaypointPosition());

		plan.changeStart();
		new Router(plan).computeRoute(Router.START_CURRENT_POSITION, RouteComputeMode.MODE_CAR, mListener);

		await(() -> mComputed[0], "the route was not computed");
		assertEquals(Arrays.asList(HERE, B), Engine.routePoints);
	}

	/** A saved route read back: its first point becomes the start, the others the points. */
	@Test
	public void anItineraryBecomesThePlan() throws Exception {
		File itinerary = new File(mMain.getFilesDir(), "trip.itn");
		Files.write(itinerary.toPath(), ("mode 1\n" + line(A) + line(B) + line(C)).getBytes(StandardCharsets.UTF_8));
		RouteNavigateData plan = RouteNavigateData.getInstance(mMain);
		Router router = new Router(plan);

		router.computeRoute(mMain, itinerary.getPath(), mListener);

		await(() -> mComputed[0], "the route was not computed");
		assertEquals(RouteComputeMode.MODE_PEDESTRIAN, router.getComputeMode());
		assertFalse(plan.isStartFromCurrentLocation());
		assertEquals(Arrays.asList(sel(A), sel(B), sel(C)), Arrays.asList(plan.getWaypointsNavSel()));
	}

	private static MapSelection sel(LongPosition position) {
		return MapSelection.createSelectionFromPosition(position);
	}

	private static String line(LongPosition position) {
		return position.getX() + " " + position.getY() + "\n";
	}
}
