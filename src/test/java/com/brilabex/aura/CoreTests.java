package com.brilabex.aura;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.animation.AnimationUtils;

import com.brilabex.aura.activity.NaviNativeActivity;
import com.infinario.android.infinariosdk.Infinario;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import cz.talriria.bor3.BorApplication;
import cz.talriria.bor3.offlinemaps.R;
import engine.Engine;

/**
 * What the tests of the app's core share: a fresh engine on a device with mounted storage, the
 * main screen as the launcher starts it and the screens a test opens, closed again at its end,
 * calls made from the engine's own thread, waiting for work done on other threads, and the
 * commands the analytics SDK was given.
 */
public final class CoreTests {

	/** The screens the test opened, which closeApp closes. */
	private static final List<ActivityController<?>> sOpened = new ArrayList<>();

	private CoreTests() {
	}

	public static BorApplication app() {
		return (BorApplication) RuntimeEnvironment.getApplication();
	}

	public static void freshDevice() {
		Engine.reset();
		for (File dir : app().getExternalFilesDirs("")) {
			ShadowEnvironment.setExternalStorageState(dir, Environment.MEDIA_MOUNTED);
		}
	}

	/** The map data directory, as left by an earlier run (its first-run wizard done), on the device's shared storage. */
	public static File installMapData() {
		File dir = new File(app().getExternalFilesDirs("")[0], app().getString(R.string.default_dir));
		dir.mkdirs();
		Engine.firstRun = false;
		return dir;
	}

	/** The main screen as the launcher starts it, set up; closeApp closes it. */
	public static ActivityController<NaviNativeActivity> launch() {
		// The main thread's animation clock keeps the time an earlier test last read, while the test
		// clock starts anew: read now, it starts from this test's time, so the screen's animations run.
		AnimationUtils.currentAnimationTimeMillis();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		return opened(Robolectric.buildActivity(NaviNativeActivity.class, launch)).setup();
	}

	/** The screen the test builds, closed by closeApp. */
	public static <T extends Activity> ActivityController<T> opened(ActivityController<T> screen) {
		sOpened.add(screen);
		return screen;
	}

	/** Closes the screens the test opened, the last first, so they stop listening to the engine. */
	public static void closeApp() {
		for (int i = sOpened.size() - 1; i >= 0; i--) {
			sOpened.remove(i).close();
		}
		ShadowLooper.idleMainLooper();
	}

	/** The main screen, its maps installed and first run done, once the engine runs. */
	public static NaviNativeActivity startMainScreen() {
		installMapData();
		NaviNativeActivity main = launch().get();
		await(() -> Engine.running && app().isInitialized(), "the engine did not start");
		return main;
	}

	/** Runs the call as the engine makes it, on the engine's own thread, until it returns. */
	public static void onEngineThread(Runnable call) {
		Throwable[] failure = new Throwable[1];
		Thread engine = new Thread(() -> {
			try {
				call.run();
			} catch (Throwable t) {
				failure[0] = t;
			}
		}, "engine");
		engine.start();
		try {
			engine.join(5000);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		if (failure[0] != null) {
			throw new AssertionError("the engine's call failed", failure[0]);
		}
	}

	/** Runs the main looper until the condition holds. */
	public static void await(BooleanSupplier condition, String failure) {
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail(failure);
	}

	/** How many commands the analytics SDK has been given so far. */
	public static int analyticsCount() {
		return analytics().size();
	}

	/** The data of the command at the index ("crm/events" or "crm/customers"), once it has been given. */
	public static JSONObject analyticsAt(int index, String name) {
		await(() -> analytics().size() > index, "the analytics SDK got no command");
		try {
			JSONObject command = analytics().get(index);
			if (!name.equals(command.getString("name"))) {
				throw new AssertionError("expected " + name + ", got " + command);
			}
			return command.getJSONObject("data");
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
	}

	/** The commands the analytics SDK has been given since the index, each with its name and data. */
	public static List<JSONObject> analyticsSince(int index) {
		List<JSONObject> all = analytics();
		return all.subList(Math.min(index, all.size()), all.size());
	}

	private static List<JSONObject> analytics() {
		Infinario sdk = ReflectionHelpers.getStaticField(Infinario.class, "sInstance");
		if (sdk == null) {
			return new ArrayList<>();
		}
		synchronized (sdk) {
			return new ArrayList<>(ReflectionHelpers.<List<JSONObject>>getField(sdk, "mWaiting"));
		}
	}
}
