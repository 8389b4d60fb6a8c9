package com.brilabex.aura.navigate.fragment;

import static com.brilabex.aura.MainScreen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brilabex.aura.CoreTests;
import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.drive.fragment.DriveNoRouteFragment;
import com.brilabex.aura.drive.fragment.DriveWithRouteFragment;
import com.brilabex.aura.features.BrilabexFeatures;
import com.brilabex.aura.helper.EventReceivers.MapEventsReceiver;
import com.brilabex.aura.map.MapControlsManager;
import com.brilabex.aura.map.data.LaneAssistItem;
import com.brilabex.aura.map.fragment.MapFragment;
import com.brilabex.aura.views.LockActionImageButton;
import com.brilabex.aura.walk.fragment.WalkWithRouteFragment;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import cz.talriria.bor3.offlinemaps.R;
import engine.Engine;

/** Navigation by car and on foot, started from route selection or a restored route. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

	private NaviNativeActivity main;

	@Before
	public void setUp() {
		freshWorld();
	}

	@After
	public void tearDown() {
		CoreTests.closeApp();
		BrilabexFeatures.FEATURE_SIMPLE_LANE_ASSIST.setOverrideValue(false);
	}

	/** Driving home, the screen shows the next manoeuvre, the sign ahead and what is left of the route. */
	@Test
	public void carNavigationShowsTheWay() {
		main = start();
		gpsFix(PRAGUE, 50, 0);
		awaitScreen(main, R.id.layer_base, DriveNoRouteFragment.class);
		tapText(routeHome(main).getView(), "Start");

		View screen = awaitScreen(main, R.id.layer_base, DriveWithRouteFragment.class).getView();
		assertEquals(MapControlsManager.NAVI_TYPE_CAR, Engine.naviType);
		assertFalse(Engine.view2D);
		assertEquals("186.2 km", ((TextView) screen.findViewById(R.id.directionDistance)).getText().toString());
		assertNotNull(withText(screen.findViewById(R.id.signpostPlate), "Brno"));
		await(() -> withText(screen.findViewById(R.id.infoBarSlots), "3 h 43 min") != null, "no remaining time");
		assertNotNull(withText(screen.findViewById(R.id.infoBarSlots), "186.2 km"));
	}

	/** A drag shows the search bar and Resume, zoomed out to 1855 m; Resume locks the map again. */
	@Test
	public void unlockAndResume() {
		View screen = navigate(PRAGUE, BRNO);

		dragMap(main, 160, 200, 100, 150);

		await(() -> screen.findViewById(R.id.controlsResume).isShown(), "no Resume");
		assertTrue(screen.findViewById(R.id.searchContainer).isShown());
		assertEquals(1855, Engine.viewDistance, 0);
		tap(screen.findViewById(R.id.controlsResume));
		await(() -> screen.findViewById(R.id.directionPlate).isShown(), "still unlocked");
		assertEquals(2, Engine.vehicleLockedState);
	}

	/** Before an easy right turn, its sign and two lanes are shown, the right one to take. */
	@Test
	public void laneAssist() {
		BrilabexFeatures.FEATURE_SIMPLE_LANE_ASSIST.setOverrideValue(true);
		View screen = navigate(PRAGUE, KOLIN, BRNO);

		assertEquals(R.drawable.direction_right_45,
				shadowOf(((android.widget.ImageView) screen.findViewById(R.id.directionIcon)).getDrawable()).getCreatedFromResId());
		ViewGroup lanes = (ViewGroup) screen.findViewById(R.id.simple_lane_assist_holder);
		await(lanes::isShown, "no lanes");
		assertEquals(2, lanes.getChildCount());
		assertNotNull(withText(lanes.getChildAt(0), "\u2191"));
		TextView turn = (TextView) withText(lanes.getChildAt(1), "\u2197");
		assertEquals(main.getResources().getColor(R.color.simpleLaneAssistHighlight), turn.getCurrentTextColor());

		// The turn lane's row, reused once that lane is no longer to take, is drawn in the plain colour again.
		MapEventsReceiver.onLaneAssistChange(new ArrayList<>(Arrays.asList(new LaneAssistItem(1), new LaneAssistItem(2))));
		ShadowLooper.idleMainLooper();
		TextView plain = (TextView) withText(lanes.getChildAt(1), "\u2197");
		assertEquals(main.getResources().getColor(R.color.white), plain.getCurrentTextColor());
	}

	/** On a trial, voice in the background is on and a notification tells the next instruction, until arrival. */
	@Test
	public void voiceAndNotificationUntilArrival() {
		Engine.trialEnd = System.currentTimeMillis() + 10L * 24 * 3600 * 1000;
		navigate(PRAGUE, BRNO);
		NotificationManager notifications = main.getSystemService(NotificationManager.class);

		assertEquals(Integer.valueOf(1), Engine.settings.get("eBatteryBack"));
		Notification route = shadowOf(notifications).getNotification(4277);
		View shown = route.bigContentView.apply(main, new FrameLayout(main));
		assertEquals("Continue to Náměstí Svobody, Brno",
				((TextView) shown.findViewById(R.id.routeNotificationInstruction)).getText().toString());
		assertEquals("186.2 km", ((TextView) shown.findViewById(R.id.routeNotificationDistance)).getText().toString());

		gpsFix(BRNO, 0, 0);

		awaitScreen(main, R.id.layer_base, MapFragment.class);
		assertNull(shadowOf(notifications).getNotification(4277));
		assertEquals(Integer.valueOf(0), Engine.settings.get("eBatteryBack"));
	}

	/** Arriving at driving speed goes on driving without a route. */
	@Test
	public void arrivingAtSpeedKeepsDriving() {
		navigate(PRAGUE, BRNO);

		gpsFix(BRNO, 60, 0);

		awaitScreen(main, R.id.layer_base, DriveNoRouteFragment.class);
	}

	/** After the trial, navigation shows a banner saying so. */
	@Test
	public void expiredTrialBanner() {
		Engine.trialEnd = System.currentTimeMillis() - 2L * 24 * 3600 * 1000;
		View screen = navigate(PRAGUE, BRNO);

		TextView banner = (TextView) screen.findViewById(R.id.trialBanner);
		await(banner::isShown, "no banner");
		assertEquals(main.getString(R.string.anui_frw_license_expired), banner.getText().toString());
	}

	/** Start saves the route; walking home in 2D with the map turning, the lock button in the info bar; arriving shows the map locked. */
	@Test
	public void walkingNavigation() {
		main = start();
		tapText(routeHome(main).getView(), "Start");

		View screen = awaitScreen(main, R.id.layer_base, WalkWithRouteFragment.class).getView();
		assertEquals(Engine.routePoints, Engine.savedItinerary);
		assertEquals(MapControlsManager.NAVI_TYPE_PEDESTRIAN, Engine.naviType);
		assertTrue(Engine.view2D);
		assertEquals(2, Engine.vehicleLockedState);
		assertNull(screen.findViewById(R.id.controlsReportSpeedcam));
		assertTrue(((ViewGroup) screen.findViewById(R.id.infoBar)).getChildAt(0) instanceof LockActionImageButton);

		gpsFix(BRNO, 4, 0);

		awaitScreen(main, R.id.layer_base, MapFragment.class);
		assertEquals(1, Engine.vehicleLockedState);
	}

	/** Car navigation of a route the engine kept, continued at start. */
	private View navigate(LongPosition... points) {
		main = continueRoute(points);
		return screen(main, R.id.layer_base).getView();
	}
}
