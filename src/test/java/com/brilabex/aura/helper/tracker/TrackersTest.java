package com.brilabex.aura.helper.tracker;

import static com.brilabex.aura.CoreTests.analyticsAt;
import static com.brilabex.aura.CoreTests.analyticsCount;
import static com.brilabex.aura.CoreTests.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.Toast;

import com.brilabex.aura.CoreTests;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.SToastError;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.route.DemoManager;
import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.route.Router;
import com.brilabex.aura.route.data.RouteNavigateData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cz.talriria.bor3.offlinemaps.R;
import engine.Engine;

/**
 * The screens' trackers and the tracked error toast: the events they hand the analytics
 * SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackersTest {

	@Before
	public void setUp() {
		CoreTests.freshDevice();
	}

	@Test
	public void homeAndWorkClicksAreTracked() throws Exception {
		int mark = analyticsCount();

		HomeWorkTracker.trackNavigate(app(), "home", "dashboard");
		HomeWorkTracker.trackGoingToSet(app(), "work");
		HomeWorkTracker.trackDismissed(app(), "work");

		JSONObject navigate = analyticsAt(mark, "crm/events");
		assertEquals("Navigate click", navigate.get("type"));
		assertEquals("dashboard", navigate.getJSONObject("properties").get("source"));
		assertEquals("home", navigate.getJSONObject("properties").get("type"));
		JSONObject set = analyticsAt(mark + 1, "crm/events");
		assertEquals("Search entry screen", set.get("type"));
		assertEquals("set", set.getJSONObject("properties").get("action"));
		JSONObject dismissed = analyticsAt(mark + 2, "crm/events").getJSONObject("properties");
		assertEquals("dismiss", dismissed.get("action"));
		assertEquals("work", dismissed.get("type"));
	}

	/** The vehicle's speed is told in bands, but not while a demonstration drives the route. */
	@Test
	public void poiDetailActionsCarryTheRouteAndTheSpeedBand() throws Exception {
		RouteNavigateData plan = RouteNavigateData.newInstance();
		plan.changeStart(MapSelection.createSelectionFromPosition(new LongPosition(1442100, 5008700)), app());
		plan.insertNewWaypoint(0, MapSelection.createSelectionFromPosition(new LongPosition(1443100, 5009700)), app());
		new Router(plan).computeRoute(Router.START_FIRST_WAYPOINT, RouteManager.RouteComputeMode.MODE_CAR, null);
		Engine.vehicleSpeed = 130;
		PoiDetailAnalyticsTracker tracker = new PoiDetailAnalyticsTracker(app(), "search", "fuel station");
		int mark = analyticsCount();

		tracker.trackAction("get directions");
		JSONObject action = analyticsAt(mark, "crm/events");
		DemoManager.nativeDemonstrateStart(0, app());
		tracker.trackDetailTapped("phone");

		assertEquals("POI detail", action.get("type"));
		JSONObject attributes = action.getJSONObject("properties");
		assertEquals(true, attributes.get("has route"));
		assertEquals("car", attributes.get("route type"));
		assertEquals("130-150", attributes.get("speed"));
		assertEquals("get directions", attributes.get("action"));
		assertEquals("fuel station", attributes.get("category"));
		JSONObject detail = analyticsAt(mark + 1, "crm/events").getJSONObject("properties");
		assertEquals("route preview", detail.get("speed"));
		assertEquals("phone", detail.get("detail tapped"));
		assertFalse(detail.has("action"));
	}

	@Test
	public void errorToastIsShownAndTracked() throws Exception {
		int mark = analyticsCount();

		SToastError.makeText(app(), R.string.anui_error_download, Toast.LENGTH_LONG).show();

		String text = app().getString(R.string.anui_error_download);
		assertEquals(text, ShadowToast.getTextOfLatestToast());
		JSONObject error = analyticsAt(mark, "crm/events");
		assertEquals("Error shown", error.get("type"));
		assertEquals(text, error.getJSONObject("properties").get("type"));
	}
}
