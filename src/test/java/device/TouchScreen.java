package device;

import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.robolectric.shadows.ShadowLooper;

/**
 * The touchscreen: sends the events of the fingers on it to a target as the device does, the
 * clock (and the main looper's timers) moving on before each event.
 */
public final class TouchScreen {

	private final Consumer<MotionEvent> mTarget;
	private long mDownTime;

	public TouchScreen(Consumer<MotionEvent> target) {
		mTarget = target;
	}

	/**
	 * After the pause (ms), an event with the fingers at the places given as x, y pairs;
	 * ACTION_POINTER_DOWN and ACTION_POINTER_UP concern the last finger.
	 */
	public void send(long pause, int action, float... xy) {
		ShadowLooper.idleMainLooper(pause, TimeUnit.MILLISECONDS);
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) {
			mDownTime = now;
		}
		int count = xy.length / 2;
		if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
			action |= (count - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		}
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		MotionEvent event = MotionEvent.obtain(mDownTime, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0,
				InputDevice.SOURCE_TOUCHSCREEN, 0);
		mTarget.accept(event);
		event.recycle();
	}

	/** The timers that are due within the pause (ms) run. */
	public void pause(long pause) {
		ShadowLooper.idleMainLooper(pause, TimeUnit.MILLISECONDS);
	}
}
