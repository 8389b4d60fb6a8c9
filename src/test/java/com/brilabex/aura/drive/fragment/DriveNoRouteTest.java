package com.brilabex.aura.drive.fragment;

import static com.brilabex.aura.MainScreen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilabex.aura.CoreTests;
import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.map.MapControlsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cz.talriria.bor3.offlinemaps.R;
import engine.Engine;

/** Driving without a route with the compass, the current speed and street, as driving off on the map opens it. */
@RunWith(RobolectricTestRunner.class)
public class DriveNoRouteTest {

	private NaviNativeActivity main;
	private View screen;

	@Before
	public void setUp() {
		freshWorld();
		main = start();
		gpsFix(PRAGUE, 50, 0);
		screen = awaitScreen(main, R.id.layer_base, DriveNoRouteFragment.class).getView();
	}

	@After
	public void tearDown() {
		CoreTests.closeApp();
	}

	/** Driving in 3D with the map following and turning; a drag offers Resume, which locks it again. */
	@Test
	public void dragAndResume() {
		assertEquals(MapControlsManager.NAVI_TYPE_CAR, Engine.naviType);
		assertFalse(Engine.view2D);
		assertEquals(2, Engine.vehicleLockedState);
		assertFalse(screen.findViewById(R.id.controlsResume).isShown());

		dragMap(main, 160, 200, 100, 150);

		await(() -> screen.findViewById(R.id.controlsResume).isShown(), "no Resume");
		assertEquals(MapControlsManager.EProfileType.EProfileBrowse.ordinal(), Engine.mapProfile);
		assertEquals(1855, Engine.viewDistance, 0);
		tap(screen.findViewById(R.id.controlsResume));
		await(() -> screen.findViewById(R.id.quickMenuButtonDrive).isShown(), "still unlocked");
		assertEquals(2, Engine.vehicleLockedState);
	}

	/** The current speed, marked over the limit, and the street the vehicle is in. */
	@Test
	public void speedAndStreet() {
		Engine.speedLimit = 50;
		gpsFix(PRAGUE, 72, 0);

		await(() -> drawn(screen.findViewById(R.id.currentSpeed)).equals("72 km/h"), "the speed is not shown");
		assertEquals(main.getResources().getColor(R.color.crimson), sCircle);
		TextView street = (TextView) screen.findViewById(R.id.currentStreet);
		assertTrue(street.isShown());
		assertEquals("Staroměstské náměstí", street.getText().toString());
	}

	/** Taken off the screen and put back, the speed view still shows the speed. */
	@Test
	public void speedAfterReattach() {
		View speed = screen.findViewById(R.id.currentSpeed);
		ViewGroup parent = (ViewGroup) speed.getParent();
		int index = parent.indexOfChild(speed);
		parent.removeView(speed);
		parent.addView(speed, index);
		gpsFix(PRAGUE, 72, 0);

		await(() -> drawn(speed).equals("72 km/h"), "the speed is not shown");
	}

	/** The compass shows while the map turns with the heading; a tap turns it north up. */
	@Test
	public void compassTurnsNorthUp() {
		View compass = screen.findViewById(R.id.controlCompass);
		assertEquals(0, compass.getAlpha(), 0);

		gpsFix(PRAGUE, 50, 90);

		await(() -> compass.getAlpha() == 1, "no compass");
		assertEquals(90, Engine.viewRotation, 0);
		tap(compass);
		assertEquals(0, Engine.viewRotation, 0);
	}

	/** Colour of the circle the speed view drew last. */
	private static int sCircle;

	/** The texts the view draws. */
	private static String drawn(View view) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		sCircle = shadowOf(canvas).getDrawnCircle(0).paint.getColor();
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
			texts.append(shadowOf(canvas).getDrawnTextEvent(i).text).append(' ');
		}
		return texts.toString().trim();
	}
}
