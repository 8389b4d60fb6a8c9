package com.brilabex.aura.analytics;

import static com.brilabex.aura.CoreTests.analyticsAt;
import static com.brilabex.aura.CoreTests.analyticsCount;
import static com.brilabex.aura.CoreTests.analyticsSince;
import static com.brilabex.aura.CoreTests.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.brilabex.aura.CoreTests;
import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.analytics.providers.JourneyInfinarioProvider;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.route.RouteSummary;
import com.brilabex.aura.route.Router;
import com.brilabex.aura.route.data.RouteNavigateData;
import com.brilabex.aura.utils.StartDestInfoImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import engine.CoreWorld;
import engine.Engine;

/**
 * The analytics logger and its attribute providers: what the analytics SDK is given,
 * filled on the logger's worker thread from the device and the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class InfinarioAnalyticsLoggerTest {

	private static final LongPosition PRAGUE = new LongPosition(1442100, 5008700);
	private static final LongPosition BRNO = new LongPosition(1660800, 4919500);

	@Before
	public void setUp() {
		CoreTests.freshDevice();
	}

	@After
	public void tearDown() {
		CoreTests.closeApp();
	}

	@Test
	public void userPropertiesCarryEmailDiskSpaceAndLanguages() throws Exception {
		ShadowStatFs.registerStats("/", 262144, 131072, 65536);
		Engine.languageIso = "EN";
		Engine.voiceLanguageIso = "DE";
		int mark = analyticsCount();

		InfinarioAnalyticsLogger.getInstance(app()).updateEmail(app(), "news@example.org");

		JSONObject properties = analyticsAt(mark, "crm/customers").getJSONObject("properties");
		assertEquals("en-de", properties.get("language app"));
		assertEquals("news@example.org", properties.get("newsletter email"));
		assertEquals(1024, properties.getInt("total space (mb)"));
		assertEquals(256, properties.getInt("free space (mb)"));
	}

	@Test
	public void journeyCarriesTheEnginesRoute() throws Exception {
		Engine.places.add(new CoreWorld.Place(null, "CZ", "Czechia", "Prague", "Wenceslas Square", PRAGUE, 0, 0, false));
		Engine.places.add(new CoreWorld.Place(null, "CZ", "Czechia", "Brno", "Freedom Square", BRNO, 0, 0, false));
		RouteNavigateData plan = RouteNavigateData.newInstance();
		plan.changeStart(MapSelection.createSelectionFromPosition(PRAGUE), app());
		plan.insertNewWaypoint(0, MapSelection.createSelectionFromPosition(BRNO), app());
		new Router(plan).computeRoute(Router.START_FIRST_WAYPOINT, RouteManager.RouteComputeMode.MODE_CAR, null);
		int mark = analyticsCount();

		InfinarioAnalyticsLogger.getInstance(app()).track("Journey", new JourneyInfinarioProvider() {
			@Override
			protected String getStatus() {
				return "planned";
			}

			@Override
			protected StartDestInfo getStartDestInfo() {
				return StartDestInfoImpl.from(RouteSummary.nativeGetStartSearchEntries(), RouteSummary.nativeGetEndSearchEntries());
			}
		});

		JSONObject event = analyticsAt(mark, "crm/events");
		assertEquals("Journey", event.get("type"));
		JSONObject journey = event.getJSONObject("properties");
		assertEquals("planned", journey.get("status"));
		assertEquals(Math.round(CoreWorld.distance(PRAGUE, BRNO)), journey.getLong("calculated distance (m)"));
		assertEquals(Engine.routeTime, journey.getInt("calculated duration (s)"));
		assertEquals(2, journey.getInt("route waypoints"));
		assertEquals("Prague", journey.get("start city"));
		assertEquals("Freedom Square", journey.get("end street"));
		assertEquals("CZ", journey.get("end iso"));
		assertFalse(journey.has("traffic(min)"));
	}

	/** Screens ask for the logger after they lost their activity: nothing is sent until a context comes. */
	@Test
	public void withoutAContextNothingIsSentUntilOneComes() throws Exception {
		InfinarioAnalyticsLogger.onDestroy();
		int mark = analyticsCount();

		InfinarioLoggerInterface placeholder = InfinarioAnalyticsLogger.getInstance(null);
		placeholder.track("App variant", attributes -> attributes.put("type", "lost"));
		assertFalse(placeholder.isValid());
		InfinarioAnalyticsLogger.getInstance(app()).track("App variant", attributes -> attributes.put("type", "sent"));

		assertEquals("sent", analyticsAt(mark, "crm/events").getJSONObject("properties").get("type"));
	}

	/** The main screen identifies the signed-in user, sends the app's properties and the session's start, and its end when it stops. */
	@Test
	public void theMainScreenStartsAndEndsTheUsersSession() throws Exception {
		CoreTests.installMapData();
		Engine.accountEmail = "driver@example.org";
		int mark = analyticsCount();

		ActivityController<NaviNativeActivity> main = CoreTests.launch();
		main.pause().stop().destroy();

		CoreTests.await(() -> analyticsSince(mark).size() >= 4, "the session was not sent");
		List<String> events = new ArrayList<>();
		JSONObject properties = null;
		for (JSONObject command : analyticsSince(mark)) {
			JSONObject data = command.getJSONObject("data");
			if (data.has("type")) {
				events.add(data.getString("type"));
			} else if (data.getJSONObject("properties").has("language app")) {
				properties = data;
			}
		}
		assertEquals(Arrays.asList("session_start", "session_end"), events);
		assertEquals("driver@example.org", properties.getJSONObject("ids").get("registered"));
	}
}
