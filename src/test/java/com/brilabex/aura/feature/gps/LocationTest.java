package com.brilabex.aura.feature.gps;

import static com.brilabex.aura.MainScreen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.GnssStatus;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;

import com.brilabex.aura.CoreTests;
import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.map.fragment.MapFragment;

import device.ShadowGpsLocationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import cz.talriria.bor3.offlinemaps.R;
import engine.Engine;

/** The device's location and sensors reaching the engine, the no-GPS prompt and the location permission. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

	private Context app;

	@Before
	public void setUp() {
		freshWorld();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		CoreTests.closeApp();
	}

	/** Fixes, the satellites in view and the compass heading reach the engine while the app runs. */
	@Test
	public void locationAndSensorsReachTheEngine() {
		ShadowSensorManager sensors = shadowOf(app.getSystemService(SensorManager.class));
		Sensor compass = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		sensors.addSensor(compass);
		start();
		await(() -> Engine.gpsStatus, "the engine was not told that fixes come");

		gpsFix(KOLIN, 30, 0);
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(compass, new float[]{135, 0, 0}).build());
		GnssStatus.Builder sky = new GnssStatus.Builder();
		for (int i = 1; i <= 5; i++) {
			sky.addSatellite(GnssStatus.CONSTELLATION_GPS, i, 30, 45, 90, false, false, i <= 4, false, 0, false, 0);
		}
		ShadowGpsLocationManager gps = Shadow.extract(app.getSystemService(LocationManager.class));
		gps.simulateSatellites(sky.build());

		assertEquals(KOLIN, Engine.position);
		assertEquals(30, Engine.vehicleSpeed, 0.1);
		assertEquals(135, Engine.deviceAzimuth, 0);
		assertEquals(5, Engine.satellitesInView);
		assertEquals(4, Engine.satellitesInFix);
	}

	/** Starting navigation with GPS off asks to turn it on in the location settings. */
	@Test
	public void gpsOffOpensLocationSettings() {
		NaviNativeActivity main = start();
		shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		tapText(routeHome(main).getView(), "Start");

		await(() -> main.getSupportFragmentManager().findFragmentByTag("dialog_gps") != null, "no GPS prompt");
		Dialog prompt = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog_gps")).getDialog();
		tapText(prompt.getWindow().getDecorView(), "Settings");

		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
	}

	/** Without the permission the centre button asks for it; once granted, the map locks and fixes flow. */
	@Test
	public void centreButtonAsksForPermission() {
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		NaviNativeActivity main = start();
		MapFragment map = awaitScreen(main, R.id.layer_base, MapFragment.class);

		tap(map.getView().findViewById(R.id.centerButton));
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
		allowPermissionRequest();

		assertEquals(1, Engine.vehicleLockedState);
		gpsFix(KOLIN, 0, 0);
		assertEquals(KOLIN, Engine.position);
	}
}
