package com.brilabex.aura.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.content.Context;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import com.brilabex.aura.CoreTests;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import cz.talriria.bor3.offlinemaps.R;
import engine.Engine;
import engine.StoreItem;

/**
 * What the tests of the UI frame share: the main screen as the launcher starts it on a device whose
 * maps are installed (first run done), the screens on its layers and waiting for the app's work.
 */
public final class UiFrameTests {

	private UiFrameTests() {
	}

	/** A fresh engine; shared storage mounted with the map data of an earlier run. */
	public static void freshDevice() {
		CoreTests.freshDevice();
		CoreTests.installMapData();
	}

	/** A map of the country installed in the engine. */
	public static void installMap(String region, String title) {
		StoreItem map = StoreItem.component(region, title, null, 0, 100L << 20, region, false);
		map.installed = true;
		Engine.store.add(map);
	}

	/** The user let the app use the device's location. */
	public static void grantLocation() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	/** The main screen as the launcher starts it, once the engine runs and the first screen is shown. */
	public static ActivityController<NaviNativeActivity> startMainScreen() {
		ActivityController<NaviNativeActivity> controller = CoreTests.launch();
		NaviNativeActivity main = controller.get();
		await(() -> screen(main, R.id.layer_base) != null, "no first screen");
		return controller;
	}

	/** The screen shown on the layer. */
	public static Fragment screen(NaviNativeActivity main, int layerId) {
		return main.getSupportFragmentManager().findFragmentById(layerId);
	}

	/** Runs the main looper (and its clock) until the condition holds. */
	public static void await(BooleanSupplier condition, String failure) {
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail(failure);
	}

	/** Lets the screen's animations and posted work run for the time given. */
	public static void idle(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	/** The device's GPS switched on or off in its settings. */
	public static void gpsOn(boolean on) {
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
	}

	/** The texts the view shows, in its own and its children's text views that are shown. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		if (view instanceof TextView && view.isShown()) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts.addAll(texts(group.getChildAt(i)));
			}
		}
		return texts;
	}
}
