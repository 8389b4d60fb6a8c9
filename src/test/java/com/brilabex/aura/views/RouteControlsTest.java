package com.brilabex.aura.views;

import static com.brilabex.aura.CoreTests.closeApp;
import static com.brilabex.aura.activity.UiFrameTests.freshDevice;
import static com.brilabex.aura.activity.UiFrameTests.gpsOn;
import static com.brilabex.aura.activity.UiFrameTests.grantLocation;
import static com.brilabex.aura.activity.UiFrameTests.idle;
import static com.brilabex.aura.activity.UiFrameTests.screen;
import static com.brilabex.aura.activity.UiFrameTests.startMainScreen;
import static com.brilabex.aura.activity.UiFrameTests.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.EventReceivers.MapEventsReceiver;
import com.brilabex.aura.helper.EventReceivers.WndEventsReceiver;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.poi.detail.PoiDetailActions;
import com.brilabex.aura.walk.fragment.WalkWithRouteFragment;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cz.talriria.bor3.offlinemaps.R;
import engine.CoreWorld;
import engine.Engine;

/**
 * The controls of route selection (the old screen, chosen by the build's features): the mode
 * toggles, the speed camera and traffic buttons and the start button that counts down.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteControlsTest {

	private static final LongPosition HOME = new LongPosition(1443000, 5008000);
	private static final LongPosition PLACE = new LongPosition(1460000, 4920000);

	private NaviNativeActivity mMain;

	@Before
	public void setUp() {
		freshDevice();
		grantLocation();
		gpsOn(true);
		Engine.position = HOME;
		Engine.lastValidPosition = HOME;
	}

	@After
	public void tearDown() {
		closeApp();
	}

	@Test
	public void theModeTogglesComputeTheRouteAgainInTheChosenMode() {
		open(PoiDetailActions.ACTION_DRIVE_TO);
		assertEquals(1, Engine.routeMode);

		View driving = toggle("Driving mode");
		driving.performClick();
		idle(1000);
		assertEquals(0, Engine.routeMode);
		assertTrue(((Checkable) driving).isChecked());
		assertFalse(((Checkable) toggle("Pedestrian mode")).isChecked());
	}

	@Test
	public void driversSeeTheTrafficDelayAndTheSpeedCamerasOnTheRoute() {
		Engine.online = true;
		Engine.licences.addAll(Arrays.asList("traffic", "speedcam"));
		Engine.trafficJams.add(new CoreWorld.TrafficJam(onTheWay(0.5), 600, 3));
		Engine.speedCams.add(new CoreWorld.SpeedCam(onTheWay(0.25), 90));
		openWhileDriving();

		TextView delay = (TextView) mMain.findViewById(R.id.trafficButton).findViewById(R.id.label);
		assertEquals(Arrays.asList("10 min"), texts(mMain.findViewById(R.id.trafficButton)));
		assertEquals(ContextCompat.getColor(mMain, R.color.crimson), delay.getCurrentTextColor());
		assertEquals(Arrays.asList("1x"), texts(mMain.findViewById(R.id.speedCamButton)));
	}

	@Test
	public void withoutALicenceOrAConnectionTheButtonsShowNoInfo() {
		Engine.speedCams.add(new CoreWorld.SpeedCam(onTheWay(0.25), 90));
		openWhileDriving();

		assertEquals(Arrays.asList("Premium"), texts(mMain.findViewById(R.id.speedCamButton)));
		assertTrue(mMain.findViewById(R.id.trafficButton).isShown());
		assertEquals(Arrays.asList(), texts(mMain.findViewById(R.id.trafficButton)));
	}

	@Test
	public void theStartButtonCountsDownAndStartsTheNavigationByItself() {
		open(PoiDetailActions.ACTION_DRIVE_TO);
		View ring = mMain.findViewById(R.id.autoCloseButtonProgress);
		assertEquals(View.GONE, ring.getVisibility());

		for (int tick = 5; tick > 0; tick--) {
			WndEventsReceiver.onAutoClose(tick);
			idle(1000);
			assertEquals(View.VISIBLE, ring.getVisibility());
			assertEquals(tick - 1, ((CircleProgressBar) ring).getProgress(), 0.01f);
		}
		WndEventsReceiver.onAutoClose(0);
		idle(1000);
		assertTrue(screen(mMain, R.id.layer_base) instanceof WalkWithRouteFragment);
		assertFalse(Engine.demoRunning);
	}

	/** Route selection from the vehicle to the place, as a place's detail opens it. */
	private void open(PoiDetailActions action) {
		mMain = startMainScreen().get();
		mMain.onPoiDetailFragmentResult(action, MapSelection.createSelectionFromPosition(PLACE));
		idle(1000);
	}

	/** Route selection opened from the drive screen: the route is computed for driving. */
	private void openWhileDriving() {
		mMain = startMainScreen().get();
		MapEventsReceiver.onDrivingStarted();
		idle(100);
		mMain.onPoiDetailFragmentResult(PoiDetailActions.ACTION_DRIVE_TO, MapSelection.createSelectionFromPosition(PLACE));
		idle(1000);
		assertEquals(0, Engine.routeMode);
	}

	/** A point on the straight way from home to the place, at the fraction of it. */
	private static LongPosition onTheWay(double fraction) {
		return new LongPosition((int) (HOME.getX() + fraction * (PLACE.getX() - HOME.getX())),
				(int) (HOME.getY() + fraction * (PLACE.getY() - HOME.getY())));
	}

	private View toggle(String title) {
		ViewGroup toggles = (ViewGroup) mMain.findViewById(R.id.driveWalkToggle);
		for (int i = 0; i < toggles.getChildCount(); i++) {
			if (title.equals(((TextView) toggles.getChildAt(i)).getText().toString())) {
				return toggles.getChildAt(i);
			}
		}
		throw new AssertionError("no toggle " + title + " in " + texts(toggles));
	}
}
