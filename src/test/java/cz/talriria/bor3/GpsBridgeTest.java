package cz.talriria.bor3;

import static cz.talriria.bor3.HostTests.application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import java.util.Arrays;

import com.brilabex.aura.CoreTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;

import device.ShadowGpsLocationManager;
import engine.Engine;

/**
 * The GPS bridge the engine makes: fixes, satellites and status to the engine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGpsLocationManager.class)
public class GpsBridgeTest {

	private ShadowGpsLocationManager gpsDevice;

	@Before
	public void setUp() {
		CoreTests.freshDevice();
		shadowOf(application()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		gpsDevice = Shadow.extract(application().getSystemService(LocationManager.class));
		gpsDevice.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	/** While it listens, every fix and every sky view goes to the engine. */
	@Test
	public void fixesAndSatellitesReachTheEngine() {
		AndroidGpsProxy gps = new AndroidGpsProxy();
		gps.startLocationListener();
		ShadowLooper.idleMainLooper();

		gpsDevice.simulateLocation(fix(49.1951, 16.6068, 1_700_000_000_000L, true));
		ShadowLooper.idleMainLooper();
		GnssStatus.Builder sky = new GnssStatus.Builder();
		satellite(sky, 5, 23.7f, true);
		satellite(sky, 12, 31.2f, true);
		satellite(sky, 29, 12.5f, false);
		gpsDevice.simulateSatellites(sky.build());

		Engine.Fix got = Engine.fixes.get(0);
		assertEquals(49.1951, got.latitude, 1e-9);
		assertEquals(16.6068, got.longitude, 1e-9);
		assertEquals(237.0, got.altitude, 1e-9);
		assertEquals(13.9f, got.speed, 1e-6f);
		assertEquals(1_700_000_000_000L, got.time);
		assertEquals(1 | 2 | 4 | 8, got.flags);
		assertEquals(3, Engine.satellites.size());
		assertEquals(5, Engine.satellites.get(0).prn);
		assertEquals(23, Engine.satellites.get(0).snr);
		assertFalse(Engine.satellites.get(2).usedInFix);
		assertEquals(2, Engine.usedSatellites);
		assertEquals(Arrays.asList(android.location.GpsStatus.GPS_EVENT_SATELLITE_STATUS), Engine.gpsStatusEvents);

		gps.stopLocationListener();
		ShadowLooper.idleMainLooper();
		gpsDevice.simulateLocation(fix(49.2, 16.6, 1_700_000_001_000L, true));
		ShadowLooper.idleMainLooper();
		assertEquals(1, Engine.fixes.size());
		assertTrue(gpsDevice.getGpsStatusListeners().isEmpty());
	}

	/** With GPS off the location settings are opened, once however often listening starts. */
	@Test
	public void gpsOffOpensLocationSettingsOnce() {
		gpsDevice.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		AndroidGpsProxy gps = new AndroidGpsProxy();

		gps.startLocationListener();
		gps.stopLocationListener();
		gps.startLocationListener();
		ShadowLooper.idleMainLooper();

		Intent settings = shadowOf(application()).getNextStartedActivity();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
		assertNull(shadowOf(application()).getNextStartedActivity());
	}

	/** The last known coarse location is the newer of the network and GPS ones; a tie keeps the network one. */
	@Test
	public void lastKnownLocationIsTheNewerOne() {
		AndroidGpsProxy gps = new AndroidGpsProxy();
		gpsDevice.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, at(LocationManager.NETWORK_PROVIDER, 50.0, 1000L));
		gpsDevice.setLastKnownLocation(LocationManager.GPS_PROVIDER, at(LocationManager.GPS_PROVIDER, 49.0, 2000L));

		gps.getLastKnownCoarseLocation();
		assertEquals(49.0, Engine.lastKnownLocation.latitude, 0.0);

		gpsDevice.setLastKnownLocation(LocationManager.GPS_PROVIDER, at(LocationManager.GPS_PROVIDER, 49.0, 1000L));
		gps.getLastKnownCoarseLocation();
		assertEquals(50.0, Engine.lastKnownLocation.latitude, 0.0);
		assertEquals(1, Engine.lastKnownLocation.flags);
	}

	private static Location fix(double latitude, double longitude, long time, boolean full) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(time);
		location.setAccuracy(4f);
		location.setSpeed(13.9f);
		if (full) {
			location.setAltitude(237.0);
			location.setBearing(90f);
		}
		return location;
	}

	private static Location at(String provider, double latitude, long time) {
		Location location = new Location(provider);
		location.setLatitude(latitude);
		location.setLongitude(16.6);
		location.setTime(time);
		location.setAccuracy(30f);
		return location;
	}

	private static void satellite(GnssStatus.Builder sky, int prn, float snr, boolean used) {
		sky.addSatellite(GnssStatus.CONSTELLATION_GPS, prn, snr, 40f, 120f, true, true, used, false, 0f, false, 0f);
	}
}
