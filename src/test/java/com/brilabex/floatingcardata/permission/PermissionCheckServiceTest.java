package com.brilabex.floatingcardata.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.brilabex.floatingcardata.FloatingCarDataService;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.OneoffTask;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowJobService;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import device.DeviceTestRunner;
import device.Platform;
import device.ShadowGoogleApiAvailability;

/** The permission task starts floating car data once the user lets the app see the location. */
@RunWith(DeviceTestRunner.class)
public class PermissionCheckServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void permissionTaskScheduled() {
		ShadowGoogleApiAvailability.install(app);
		// what the application started on its own
		ShadowLooper.idleMainLooper();
		shadowOf(app).clearStartedServices();
		GcmNetworkManager.getInstance(app).schedule(new OneoffTask.Builder().setService(PermissionCheckService.class)
				.setTag("permission_task").setExecutionWindow(0, 60).build());
	}

	@Test
	public void withoutLocationPermissionTheTaskComesBack() {
		ShadowJobService run = Platform.runJob(app, job(), PermissionCheckService.class, GcmTaskService.SERVICE_ACTION_EXECUTE_TASK);
		assertTrue(run.getIsRescheduleNeeded());
		assertNull(carDataStarted());
	}

	@Test
	public void withLocationPermissionCarDataIsCollected() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ShadowJobService run = Platform.runJob(app, job(), PermissionCheckService.class, GcmTaskService.SERVICE_ACTION_EXECUTE_TASK);
		assertFalse(run.getIsRescheduleNeeded());
		Intent started = carDataStarted();
		assertNotNull(started);

		Robolectric.buildService(FloatingCarDataService.class, started).create().startCommand(0, 1);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setTime(1700000000000L);
		fix.setLatitude(50.087451);
		fix.setLongitude(14.420671);
		fix.setSpeed(13.9f);
		fix.setBearing(90);
		fix.setAccuracy(5);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		ShadowLooper.idleMainLooper();
		List<String> probes = Files.readAllLines(new File(app.getFilesDir(), "floatingcardata/probes.csv").toPath());
		assertEquals(List.of("1700000000000;50.087451;14.420671;13.9;90;5"), probes);
	}

	/** With the coarse permission alone, also while GPS is on, the network's fixes become probes. */
	@Test
	public void withCoarsePermissionTheNetworkGivesTheProbes() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Platform.runJob(app, job(), PermissionCheckService.class, GcmTaskService.SERVICE_ACTION_EXECUTE_TASK);
		Robolectric.buildService(FloatingCarDataService.class, carDataStarted()).create().startCommand(0, 1);

		locations.simulateLocation(new Location(LocationManager.NETWORK_PROVIDER));
		ShadowLooper.idleMainLooper();
		assertEquals(1, Files.readAllLines(new File(app.getFilesDir(), "floatingcardata/probes.csv").toPath()).size());
	}

	/** The start of the car data service (the task service itself was bound). */
	private Intent carDataStarted() {
		for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
			if (started.getComponent().getClassName().equals(FloatingCarDataService.class.getName())) {
				return started;
			}
		}
		return null;
	}

	private JobInfo job() {
		List<JobInfo> pending = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
		assertEquals(1, pending.size());
		return pending.get(0);
	}
}
