package com.brilabex.aura.analytics;

import static com.brilabex.aura.CoreTests.app;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;

import com.brilabex.aura.CoreTests;
import com.brilabex.aura.analytics.AnalyticsInterface.EventType;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The usage logger of the screens: screen views and events go to the host's analytics
 * tracker as hits, an event's type as its category.
 */
@RunWith(RobolectricTestRunner.class)
public class BrilabexAnalyticsLoggerTest {

	private Activity mActivity;

	@Before
	public void setUp() {
		CoreTests.freshDevice();
		mActivity = CoreTests.opened(Robolectric.buildActivity(Activity.class)).setup().get();
	}

	@After
	public void tearDown() {
		CoreTests.closeApp();
	}

	@Test
	public void screensAndEventsAreSentAsHits() {
		int mark = hits().size();
		Bundle screen = new Bundle();
		screen.putString(AnalyticsInterface.PARAM_SCREEN_NAME, "FRW - Start");

		BrilabexAnalyticsLogger.logEvent(mActivity, EventType.FRW, screen);
		BrilabexAnalyticsLogger.getAnalyticsEvent(mActivity, EventType.SEARCH)
				.setName("search")
				.setValue("click", "favorites_from_map")
				.logAndRecycle();

		List<Map<String, String>> hits = hits();
		assertEquals(mark + 2, hits.size());
		assertEquals("FRW - Start", hits.get(mark).get("&cd"));
		assertEquals("event", hits.get(mark + 1).get("&t"));
		assertEquals("Search", hits.get(mark + 1).get("&ec"));
		assertEquals("search", hits.get(mark + 1).get("&ea"));
		assertEquals("click=favorites_from_map", hits.get(mark + 1).get("&el"));
	}

	/** Events are reused: one logged after another carries only its own values. */
	@Test
	public void aReusedEventCarriesOnlyItsOwnValues() {
		BrilabexAnalyticsLogger.getAnalyticsEvent(mActivity, EventType.DASHBOARD)
				.setName("Dashboard")
				.setValue("Dashboard - overview", "Home widget")
				.setValue("Home widget is set", true)
				.logAndRecycle();
		int mark = hits().size();

		BrilabexAnalyticsLogger.getAnalyticsEvent(mActivity, EventType.SEARCH)
				.setName("search")
				.setValue("click", "favorites_from_map")
				.logAndRecycle();

		assertEquals("click=favorites_from_map", hits().get(mark).get("&el"));
	}

	private static List<Map<String, String>> hits() {
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(app());
		analytics.dispatchLocalHits();
		return new ArrayList<>(ReflectionHelpers.<List<Map<String, String>>>getField(analytics, "mDispatchedHits"));
	}
}
