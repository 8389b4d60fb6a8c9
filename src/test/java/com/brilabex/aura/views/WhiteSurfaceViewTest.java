package com.brilabex.aura.views;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_POINTER_DOWN;
import static android.view.MotionEvent.ACTION_POINTER_UP;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import device.TouchScreen;
import engine.Engine;

/**
 * Map gestures: the touches on the map surface move, zoom and rotate the engine's map view
 * and tap on it.
 */
@RunWith(RobolectricTestRunner.class)
public class WhiteSurfaceViewTest {

	private TouchScreen mScreen;

	@Before
	public void setUp() {
		Engine.reset();
		WhiteSurfaceView view = new WhiteSurfaceView(RuntimeEnvironment.getApplication());
		mScreen = new TouchScreen(view::dispatchTouchEvent);
	}

	/** Until the engine has drawn, the surface paints itself white. */
	@Test
	public void paintsWhite() {
		assertFalse(new WhiteSurfaceView(RuntimeEnvironment.getApplication()).willNotDraw());
	}

	/** A drag moves the map after the finger, a double tap zooms in to a third, a tap picks the place. */
	@Test
	public void oneFinger() {
		mScreen.send(0, ACTION_DOWN, 100, 100);
		mScreen.send(100, ACTION_MOVE, 100, 160);
		mScreen.send(100, ACTION_UP, 100, 160);
		assertTrue("dragging down shows what lies north", Engine.viewPosition.getY() > 0);
		assertTrue("a fast drag lets the map fly on", Engine.mapFlying);

		mScreen.send(500, ACTION_DOWN, 150, 200);
		assertFalse("a touch stops the fly", Engine.mapFlying);
		float distance = Engine.viewDistance;
		mScreen.send(50, ACTION_UP, 150, 200);
		mScreen.send(50, ACTION_DOWN, 150, 200);
		mScreen.send(50, ACTION_UP, 150, 200);
		assertEquals(distance / 3f, Engine.viewDistance, 0.5f);

		mScreen.send(500, ACTION_DOWN, 150, 200);
		mScreen.send(50, ACTION_UP, 150, 200);
		mScreen.pause(400);
		assertNotNull("the tapped place is selected", Engine.wndMapSelection);
	}

	/** Spreading two fingers zooms in by as much, turning them turns the map, a two-finger tap zooms out. */
	@Test
	public void twoFingers() {
		mScreen.send(0, ACTION_DOWN, 60, 300);
		mScreen.send(200, ACTION_POINTER_DOWN, 60, 300, 260, 300);
		mScreen.send(200, ACTION_MOVE, 40, 300, 280, 300);
		mScreen.send(200, ACTION_MOVE, 10, 300, 310, 300);
		mScreen.send(200, ACTION_POINTER_UP, 10, 300, 310, 300);
		mScreen.send(200, ACTION_UP, 10, 300);
		assertEquals("pinched from 240 to 300 px", 1000 / 1.25f, Engine.viewDistance, 0.5f);

		// counter-clockwise by 20 (turning starts) and 20 more, in 400 ms: the map turns with the
		// fingers, then glides on by a tenth of the 50 degrees per second
		mScreen.send(500, ACTION_DOWN, 100, 300);
		mScreen.send(200, ACTION_POINTER_DOWN, turned(0));
		mScreen.send(200, ACTION_MOVE, turned(20));
		mScreen.send(200, ACTION_MOVE, turned(40));
		mScreen.send(200, ACTION_POINTER_UP, turned(40));
		mScreen.send(200, ACTION_UP, turned(40)[0], turned(40)[1]);
		assertEquals(360 - 20 - 5, Engine.viewRotation, 0.01f);
		assertEquals(1000 / 1.25f, Engine.viewDistance, 0.5f);

		mScreen.send(500, ACTION_DOWN, 100, 300);
		mScreen.send(50, ACTION_POINTER_DOWN, 100, 300, 300, 300);
		mScreen.send(50, ACTION_POINTER_UP, 100, 300, 300, 300);
		mScreen.send(50, ACTION_UP, 100, 300);
		mScreen.pause(400);
		assertEquals(3 * 1000 / 1.25f, Engine.viewDistance, 1f);
	}

	/** Two fingers 200 px apart on a line through (200, 300), turned counter-clockwise by the degrees. */
	private static float[] turned(double degrees) {
		float dx = (float) (100 * Math.cos(Math.toRadians(degrees)));
		float dy = (float) (100 * Math.sin(Math.toRadians(degrees)));
		return new float[] {200 - dx, 300 + dy, 200 + dx, 300 - dy};
	}
}
