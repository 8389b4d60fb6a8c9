package com.brilabex.aura.route.data;

import static com.brilabex.aura.CoreTests.await;
import static com.brilabex.aura.CoreTests.onEngineThread;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.brilabex.aura.CoreTests;
import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.EventReceivers.RouteEventsReceiver;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.route.RouteManager.RouteComputeMode;
import com.brilabex.aura.route.Router;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import cz.talriria.bor3.offlinemaps.R;
import engine.Engine;

/**
 * The manoeuvre pictures: the navigation screen's direction plate shows the picture of the
 * manoeuvre the engine tells, a roundabout's by its exit.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectionTest {

	private static final LongPosition HERE = new LongPosition(1441000, 5008000);
	private static final LongPosition NORTH = new LongPosition(1441000, 5009000);
	private static final LongPosition NORTH_EAST = new LongPosition(1442500, 5009000);

	private View mPlate;

	@Before
	public void setUp() {
		CoreTests.freshDevice();
		NaviNativeActivity main = CoreTests.startMainScreen();
		Engine.position = HERE;
		Engine.lastValidPosition = HERE;
		RouteNavigateData plan = RouteNavigateData.getInstance(main);
		plan.clearRouteWaypoints(main);
		plan.insertNewWaypoint(0, MapSelection.createSelectionFromPosition(NORTH), main);
		plan.insertNewWaypoint(1, MapSelection.createSelectionFromPosition(NORTH_EAST), main);
		Router router = new Router(plan);
		router.computeRoute(Router.START_CURRENT_POSITION, RouteComputeMode.MODE_CAR, null);
		Fragments.FragmentBuilder navigation = Fragments.getBuilder(main, R.id.layer_base);
		router.fillNavigateFragment(navigation);
		navigation.replace();
		await(() -> main.findViewById(R.id.directionPlate) != null, "the navigation screen did not open");
		mPlate = main.findViewById(R.id.directionPlate);
	}

	@After
	public void tearDown() {
		CoreTests.closeApp();
	}

	@Test
	public void thePlateShowsTheTurnAhead() {
		await(() -> mPlate.getVisibility() == View.VISIBLE, "no manoeuvre shown");
		assertEquals(R.drawable.direction_right_90, picture());
	}

	/** The picture of a roundabout is the one of its exit; an exit it has no picture for hides the plate. */
	@Test
	public void roundaboutsShowTheirExit() {
		tell(Direction.DIRECTION_RB_W, 3);
		assertEquals(R.drawable.direction_round_270_3, picture());
		tell(Direction.DIRECTION_RB_NE, 2);
		assertEquals(R.drawable.direction_round_135_2, picture());
		tell(Direction.DIRECTION_RB_UK_SE, 8);
		assertEquals(R.drawable.direction_round_uk_45_8, picture());

		tell(Direction.DIRECTION_RB_SE, 9);
		assertEquals(View.GONE, mPlate.getVisibility());
	}

	private void tell(int instruction, int exit) {
		onEngineThread(() -> RouteEventsReceiver.onDirectionChange(new DirectionStatus(true, instruction, exit, 150)));
		ShadowLooper.idleMainLooper();
	}

	private int picture() {
		ImageView icon = (ImageView) mPlate.findViewById(R.id.directionIcon);
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}
}
