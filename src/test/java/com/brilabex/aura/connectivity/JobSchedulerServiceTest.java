package com.brilabex.aura.connectivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brilabex.aura.utils.GuiUtils;
import com.google.android.gms.gcm.GcmTaskService;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowJobService;

import cz.talriria.bor3.offlinemaps.R;
import device.DeviceTestRunner;
import device.Platform;
import device.ShadowGoogleApiAvailability;

/** A local notification job, scheduled through Play services, runs when the JobScheduler starts it. */
@RunWith(DeviceTestRunner.class)
public class JobSchedulerServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	@Before
	public void playServicesInstalled() {
		ShadowGoogleApiAvailability.install(app);
	}

	@Test
	public void monetizationJobShowsItsNotificationOnWifi() {
		JobSchedulerService.scheduleNotificationJob(app, true, "SCHEDULER_JOB_MONETIZATION");
		JobInfo job = onlyJob();
		assertEquals(JobInfo.NETWORK_TYPE_UNMETERED, job.getNetworkType());
		assertTrue(job.isPersisted());
		assertEquals(TimeUnit.DAYS.toMillis(60), job.getMaxExecutionDelayMillis());

		ShadowJobService run = Platform.runJob(app, job, JobSchedulerService.class, GcmTaskService.SERVICE_ACTION_EXECUTE_TASK);
		assertFalse(run.getIsRescheduleNeeded());
		Notification shown = shadowOf(notifications).getNotification(GuiUtils.STANDARD_NOTIFICATION_ID);
		assertEquals(app.getString(R.string.app_name), shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(app.getString(R.string.monetization_online), shown.extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void mapUpdateJobShowsThePromoItWasScheduledWith() {
		Bundle promo = new Bundle();
		promo.putString("title", "New maps");
		promo.putString("message", "Europe 2024 is out");
		promo.putString("action_arg_0", "map_update");
		promo.putString("action_arg_1", "https://maps.example/update");
		JobSchedulerService.scheduleNotificationJob(app, false, "SCHEDULER_JOB_MAP_UPDATE", promo);
		JobInfo job = onlyJob();
		assertEquals(JobInfo.NETWORK_TYPE_ANY, job.getNetworkType());

		Platform.runJob(app, job, JobSchedulerService.class, GcmTaskService.SERVICE_ACTION_EXECUTE_TASK);
		Notification shown = shadowOf(notifications).getNotification(GuiUtils.PROMO_NOTIFICATION_ID);
		assertEquals("New maps", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Europe 2024 is out", shown.extras.getString(Notification.EXTRA_TEXT));
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals("https://maps.example/update", tap.getDataString());
		assertEquals("map_update", tap.getStringExtra(GuiUtils.EXTRA_NOTIFICATION_TYPE));
		// the tag is not the monetization one: no second notification
		assertNull(shadowOf(notifications).getNotification(GuiUtils.STANDARD_NOTIFICATION_ID));
	}

	private JobInfo onlyJob() {
		List<JobInfo> pending = jobs.getAllPendingJobs();
		assertEquals(1, pending.size());
		return pending.get(0);
	}
}
