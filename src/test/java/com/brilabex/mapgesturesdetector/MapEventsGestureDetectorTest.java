package com.brilabex.mapgesturesdetector;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_POINTER_DOWN;
import static android.view.MotionEvent.ACTION_POINTER_UP;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import device.TouchScreen;

/**
 * Two-finger taps: a quick tap of two fingers is a two-finger tap once no finger is left
 * down; two in a row are a two-finger double tap; a third finger or holding on makes no tap.
 */
@RunWith(RobolectricTestRunner.class)
public class MapEventsGestureDetectorTest {

	private final List<String> mTaps = new ArrayList<>();
	private TouchScreen mScreen;

	@Before
	public void setUp() {
		MapEventsGestureDetector detector = new MapEventsGestureDetector(RuntimeEnvironment.getApplication(),
				new MapEventsGestureDetector.MapOnGestureListener() {
					@Override
					public boolean onSingleTap(MotionEvent e, boolean twoFingers) {
						return mTaps.add(twoFingers ? "two-finger tap" : "tap");
					}

					@Override
					public boolean onDoubleTap(MotionEvent e, boolean twoFingers) {
						return mTaps.add(twoFingers ? "two-finger double tap" : "double tap");
					}
				});
		mScreen = new TouchScreen(detector::onTouchEvent);
	}

	private void twoFingerTap(long pause, float x) {
		mScreen.send(pause, ACTION_DOWN, x, 300);
		mScreen.send(40, ACTION_POINTER_DOWN, x, 300, x + 100, 300);
		mScreen.send(40, ACTION_POINTER_UP, x, 300, x + 100, 300);
		mScreen.send(40, ACTION_UP, x, 300);
	}

	@Test
	public void twoFingerTaps() {
		twoFingerTap(0, 100);
		mScreen.pause(500);
		assertEquals(List.of("two-finger tap"), mTaps);

		twoFingerTap(500, 100);
		twoFingerTap(40, 110);
		mScreen.pause(500);
		assertEquals(List.of("two-finger tap", "two-finger double tap"), mTaps);

		// the second far from the first: no double tap; the second starts a tap of its own
		twoFingerTap(500, 100);
		twoFingerTap(40, 400);
		mScreen.pause(500);
		assertEquals(List.of("two-finger tap", "two-finger double tap", "two-finger tap"), mTaps);

		mScreen.send(500, ACTION_DOWN, 100, 300);
		mScreen.send(40, ACTION_POINTER_DOWN, 100, 300, 200, 300);
		mScreen.send(40, ACTION_POINTER_DOWN, 100, 300, 200, 300, 300, 300);
		mScreen.send(40, ACTION_POINTER_UP, 100, 300, 200, 300, 300, 300);
		mScreen.send(40, ACTION_POINTER_UP, 100, 300, 200, 300);
		mScreen.send(40, ACTION_UP, 100, 300);
		mScreen.send(500, ACTION_DOWN, 100, 300);
		mScreen.send(40, ACTION_POINTER_DOWN, 100, 300, 200, 300);
		mScreen.send(500, ACTION_POINTER_UP, 100, 300, 200, 300);
		mScreen.send(40, ACTION_UP, 100, 300);
		mScreen.pause(500);
		assertEquals("three fingers, or two held, make no tap", 3, mTaps.size());
	}
}
