package device;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brilabex.aura.CoreTests;
import com.brilabex.aura.activity.NaviNativeActivity;

import java.io.File;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import engine.Engine;

/**
 * The map screen as the launcher starts it on a device whose maps are installed (first run done),
 * once the engine runs; and taps on what it shows.
 */
public final class MainScreen {

	private MainScreen() {
	}

	public static NaviNativeActivity start() {
		Application app = RuntimeEnvironment.getApplication();
		for (File dir : app.getExternalFilesDirs("")) {
			ShadowEnvironment.setExternalStorageState(dir, Environment.MEDIA_MOUNTED);
		}
		CoreTests.installMapData();
		NaviNativeActivity main = CoreTests.launch().get();
		CoreTests.await(() -> Engine.running, "the engine did not start");
		ShadowLooper.idleMainLooper();
		return main;
	}

	/** Taps the view showing the text: the nearest clickable one holding it, or its row of a list. */
	public static void tap(View root, String text) {
		View view = find(root, text);
		assertNotNull("nothing shows " + text, view);
		while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView) && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		if (view.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view.getParent();
			int position = list.getPositionForView(view);
			list.performItemClick(view, position, list.getItemIdAtPosition(position));
		} else {
			view.performClick();
		}
		ShadowLooper.idleMainLooper();
	}

	public static View find(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
