package com.brilabex.aura.route.overview;

import static com.brilabex.aura.MainScreen.*;
import static org.junit.Assert.*;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.brilabex.aura.CoreTests;
import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.drive.fragment.DriveNoRouteFragment;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cz.talriria.bor3.offlinemaps.R;
import engine.CoreWorld;
import engine.Engine;

/** The route overview opened from route selection: the countries to avoid and the traffic on the route. */
@RunWith(RobolectricTestRunner.class)
public class RouteOverviewTest {

	private static final LongPosition BRATISLAVA = new LongPosition(1710774, 4814816);

	private NaviNativeActivity main;

	@Before
	public void setUp() {
		freshWorld();
		Engine.places.add(new CoreWorld.Place(null, "sk", "Slovakia", "Bratislava", "Hlavné námestie", BRATISLAVA, 4, 0, true));
	}

	@After
	public void tearDown() {
		CoreTests.closeApp();
	}

	/** A country the route only passes through can be avoided; the route is computed without it. */
	@Test
	public void avoidCountry() {
		main = start();
		routeHome(main);
		addWaypoint(main, BRATISLAVA);
		tap(screen(main, R.id.layer_base).getView().findViewById(R.id.routeInfoOverviewButton));
		View overview = awaitScreen(main, R.id.layer_overlay, RouteOverviewFragment.class).getView();
		await(() -> withText(overview, "Avoid this country") != null, "no country to avoid");
		assertNotNull(withText(overview, "This country cannot be avoided"));

		tapText(overview, "Avoid this country");

		await(() -> Engine.routePoints.equals(Arrays.asList(PRAGUE, BRNO)), "the route still passes Slovakia");
		assertTrue(Engine.avoidedCountries.contains("sk"));
	}

	/** Driving, the traffic button lists the jams on the route with their delay, coloured by their level. */
	@Test
	public void trafficOnTheRoute() {
		Engine.online = true;
		Engine.licences.add("traffic");
		Engine.trafficJams.add(new CoreWorld.TrafficJam(HALFWAY, 20 * 60, 2));
		main = start();
		gpsFix(PRAGUE, 50, 0);
		awaitScreen(main, R.id.layer_base, DriveNoRouteFragment.class);
		View selection = routeHome(main).getView();
		await(() -> selection.findViewById(R.id.trafficButton).isShown(), "no traffic button");

		tap(selection.findViewById(R.id.trafficButton));

		View overview = awaitScreen(main, R.id.layer_overlay, RouteOverviewFragment.class).getView();
		await(() -> withText(overview, "Delay: 20:00") != null, "no traffic jam listed");
		View row = (View) withText(overview, "Delay: 20:00").getParent().getParent();
		assertEquals(main.getResources().getColor(R.color.bittersweet),
				((ColorDrawable) row.findViewById(R.id.trafficOverviewItemColor).getBackground()).getColor());
	}
}
