package com.brilabex.aura.bumps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

/** The bump detector turns the phone's gravity and accelerometer readings into "BUMP" broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class BumpsDetectorServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY);
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private ShadowSensorManager sensors;
	private BumpsDetectorService service;

	@Before
	public void phoneWithSensors() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		sensors.addSensor(gravity);
		sensors.addSensor(accelerometer);
		service = start(new Intent(app, BumpsDetectorService.class));
	}

	@Test
	public void broadcastsEachSampleAndLogsThemToCsv() throws Exception {
		service.onStartCommand(new Intent(app, BumpsDetectorService.class).putExtra("LOGGING", true), 0, 2);
		// the phone lies flat: gravity pulls along z; the road pushes it up by 2 m/s²
		sample(gravity, 0, 0, 9.81f);
		sample(accelerometer, 0, 0, 11.81f);

		Intent bump = lastBroadcast();
		assertArrayEquals(new float[]{0, 0, 2f}, bump.getFloatArrayExtra("LINEAR ACCELERATION"), 1e-4f);
		assertArrayEquals(new float[]{0, 0, 1}, bump.getFloatArrayExtra("GRAVITY PRIORITY"), 1e-4f);
		// no speed known yet: no bump
		assertEquals(-1f, bump.getFloatExtra("VELOCITY", 0), 0);
		assertFalse(bump.getBooleanExtra("IS BUMP", true));

		service.onStartCommand(new Intent(app, BumpsDetectorService.class).putExtra("LOGGING", false), 0, 3);
		File[] logs = new File(Environment.getExternalStorageDirectory(), "LOGGING").listFiles();
		assertEquals(1, logs.length);
		assertTrue(logs[0].getName().matches("acc_data_\\d{4}-\\d\\d-\\d\\dT\\d\\d-\\d\\d-\\d\\d\\.csv"));
		List<String> rows = Files.readAllLines(logs[0].toPath());
		assertEquals(2, rows.size());
		assertTrue(rows.get(0).startsWith("count, timestamp, x, y, z, autoBump"));
		assertTrue(rows.get(1).startsWith("1, "));
	}

	@Test
	public void aJoltWhileDrivingIsABump() {
		// the fused location provider reports the car at 50 km/h
		service.onLocationChanged(fix(50.0, 14.0, false));
		service.onLocationChanged(fix(50.001, 14.001, true));
		sample(gravity, 0, 0, 9.81f);
		// a smooth road, then a pothole
		for (float road : new float[]{0.1f, -0.1f, 0.1f}) {
			sample(accelerometer, 0, 0, 9.81f + road);
			assertFalse(lastBroadcast().getBooleanExtra("IS BUMP", true));
		}
		sample(accelerometer, 0, 0, 9.81f + 5);
		Intent bump = lastBroadcast();
		assertEquals(50f, bump.getFloatExtra("VELOCITY", 0), 0.1f);
		assertTrue(bump.getBooleanExtra("IS BUMP", false));
	}

	@Test
	public void restartedAfterItsProcessWasKilledItGoesOnUntilDestroyed() throws Exception {
		// the system restarts a sticky service without an intent
		assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 2));
		sample(gravity, 0, 0, 9.81f);
		sample(accelerometer, 0, 0, 9.81f);
		assertEquals("BUMP", lastBroadcast().getAction());

		// stopped, it reads no more samples and its thread ends
		Thread computing = ((Looper) ReflectionHelpers.getField(service, "mLooper")).getThread();
		service.onDestroy();
		int sent = shadowOf(app).getBroadcastIntents().size();
		sample(accelerometer, 0, 0, 9.81f);
		assertEquals(sent, shadowOf(app).getBroadcastIntents().size());
		computing.join(5000);
		assertFalse(computing.isAlive());
	}

	private BumpsDetectorService start(Intent intent) {
		return Robolectric.buildService(BumpsDetectorService.class, intent).create().startCommand(0, 1).get();
	}

	private void sample(Sensor sensor, float x, float y, float z) {
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
				.setValues(new float[]{x, y, z}).setTimestamp(System.nanoTime()).build());
	}

	private Intent lastBroadcast() {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent last = sent.get(sent.size() - 1);
		assertEquals("BUMP", last.getAction());
		return last;
	}

	private static Location fix(double lat, double lon, boolean moving) {
		Location location = new Location("fused");
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setTime(System.currentTimeMillis());
		if (moving) {
			location.setSpeed(50 / 3.6f);
		}
		return location;
	}
}
