package com.brilabex.aura.views;

import static com.brilabex.aura.CoreTests.closeApp;
import static com.brilabex.aura.activity.UiFrameTests.freshDevice;
import static com.brilabex.aura.activity.UiFrameTests.gpsOn;
import static com.brilabex.aura.activity.UiFrameTests.grantLocation;
import static com.brilabex.aura.activity.UiFrameTests.idle;
import static com.brilabex.aura.activity.UiFrameTests.startMainScreen;
import static com.brilabex.aura.activity.UiFrameTests.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.EventReceivers.MapEventsReceiver;
import com.brilabex.aura.map.MapControlsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cz.talriria.bor3.offlinemaps.R;
import engine.Engine;

/**
 * The controls of the map screen (MapFragment on the base layer): the compass, the centre (lock)
 * button, the "getting position" indicator and the menu button's map-update badge.
 */
@RunWith(RobolectricTestRunner.class)
public class MapControlsTest {

	private NaviNativeActivity mMain;

	@Before
	public void setUp() {
		freshDevice();
		grantLocation();
		gpsOn(true);
		Engine.position = new LongPosition(1443000, 5008000);
		Engine.lastValidPosition = Engine.position;
		mMain = startMainScreen().get();
	}

	@After
	public void tearDown() {
		closeApp();
	}

	@Test
	public void compassShowsWhileTheMapIsTurnedAndATapTurnsItNorth() {
		View compass = mMain.findViewById(R.id.controlCompass);
		assertEquals(0f, compass.getAlpha(), 0.01f);

		// the user turns the map with two fingers; the engine reports the rotation
		MapControlsManager.nativeSetViewRotation(90);
		idle(1000);
		assertEquals(1f, compass.getAlpha(), 0.01f);

		compass.performClick();
		idle(1000);
		assertEquals(0f, Engine.viewRotation, 0.01f);
		assertEquals(0f, compass.getAlpha(), 0.01f);
	}

	@Test
	public void centreButtonLocksTheMapOnTheVehicleThenTurnsItWithTheVehicle() {
		View centre = mMain.findViewById(R.id.centerButton);
		View compass = mMain.findViewById(R.id.controlCompass);
		assertEquals(0, Engine.vehicleLockedState);

		centre.performClick();
		assertEquals(1, Engine.vehicleLockedState);
		centre.performClick();
		assertEquals(2, Engine.vehicleLockedState);
		assertEquals(View.INVISIBLE, compass.getVisibility());
		centre.performClick();
		assertEquals(1, Engine.vehicleLockedState);

		// dragging the map lets it go from the vehicle; the button follows without locking again
		dragMap();
		assertEquals(View.VISIBLE, compass.getVisibility());
		assertEquals(0, Engine.vehicleLockedState);
	}

	@Test
	public void withTheGpsOffTheCentreButtonAsksToSwitchItOn() {
		gpsOn(false);
		mMain.findViewById(R.id.centerButton).performClick();
		idle(500);
		assertEquals(0, Engine.vehicleLockedState);
		AlertDialog prompt = (AlertDialog) ((DialogFragment) mMain.getSupportFragmentManager().findFragmentByTag("dialog_gps")).getDialog();
		assertTrue(texts(prompt.getWindow().getDecorView()).contains("GPS is off"));

		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(mMain).getNextStartedActivity().getAction());
	}

	@Test
	public void gettingPositionShowsWhileTheLockedMapWaitsForAStrongSignal() {
		View indicator = mMain.findViewById(R.id.inaccurateGps);
		mMain.findViewById(R.id.centerButton).performClick();
		Engine.gpsSignalStrong = false;
		idle(3000);
		assertEquals(View.VISIBLE, indicator.getVisibility());

		Engine.gpsSignalStrong = true;
		MapEventsReceiver.onGpsAccuracyChanged(true);
		idle(100);
		assertEquals(View.INVISIBLE, indicator.getVisibility());

		// the map no longer follows the vehicle: nothing to wait for
		dragMap();
		MapEventsReceiver.onGpsAccuracyChanged(false);
		idle(100);
		assertEquals(View.INVISIBLE, indicator.getVisibility());
	}

	@Test
	public void theMenuButtonShowsARedDotWhileMapUpdatesWait() {
		Drawable menuButton = ((Toolbar) mMain.findViewById(R.id.toolbar)).getNavigationIcon();
		assertEquals(0, redDots(menuButton));

		MapEventsReceiver.onMapUpdateCount(2);
		idle(500);
		assertEquals(1, redDots(menuButton));

		// hidden while the drawer moves, back once it is closed
		((DrawerArrowDrawable) menuButton).setProgress(0.5f);
		assertEquals(0, redDots(menuButton));
		((DrawerArrowDrawable) menuButton).setProgress(0);
		idle(500);
		assertEquals(1, redDots(menuButton));
	}

	/** The user drags the map: the touches go to the engine, which lets the map go from the vehicle. */
	private static void dragMap() {
		MapControlsManager.nativeOnActionDown(100, 100);
		MapControlsManager.nativeOnActionMove(100, 200);
		MapControlsManager.nativeMoveMapOnSwipe(100, 200, 0, -100);
		MapControlsManager.nativeOnActionUp(100, 200);
		idle(100);
	}

	private int redDots(Drawable drawable) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
		drawable.draw(canvas);
		int red = ContextCompat.getColor(mMain, R.color.brick_red);
		int dots = 0;
		for (int i = 0; i < shadowOf(canvas).getCirclePaintHistoryCount(); i++) {
			if (shadowOf(canvas).getDrawnCircle(i).paint.getColor() == red && shadowOf(canvas).getDrawnCircle(i).radius > 0) {
				dots++;
			}
		}
		return dots;
	}
}
