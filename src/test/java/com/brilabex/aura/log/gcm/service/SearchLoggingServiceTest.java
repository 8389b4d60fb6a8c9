package com.brilabex.aura.log.gcm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.brilabex.aura.CoreTests;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.search.fts.FtsTracker;
import com.brilabex.aura.search.fts.FullTextSearch;
import com.brilabex.aura.search.fts.SearchTrackingData;
import com.google.android.gms.gcm.GcmTaskService;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowJobService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import cz.talriria.bor3.offlinemaps.R;
import device.DeviceTestRunner;
import device.LocalServer;
import device.Platform;
import device.ShadowGoogleApiAvailability;
import engine.CoreWorld;
import engine.Engine;
import engine.StoreItem;
import io.realm.Realm;

/** The daily job sends the search results the user picked to the events hub, then forgets them. */
@RunWith(DeviceTestRunner.class)
public class SearchLoggingServiceTest {

	private static final LongPosition PIZZERIA = new LongPosition(1442067, 5008745);

	private final Application app = RuntimeEnvironment.getApplication();
	private Locale previousLocale;

	@Before
	public void userPickedASearchResult() throws Exception {
		// a decimal comma locale, set before the service first formats coordinates: they must still go with a dot
		previousLocale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		Engine.reset();
		ShadowGoogleApiAvailability.install(app);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		StoreItem czechia = StoreItem.component("cz", "Czechia", null, 0, 1000, "CZE", false);
		czechia.installed = true;
		czechia.version = "2024.03";
		Engine.store.add(czechia);
		Engine.places.add(new CoreWorld.Place("Pizzeria Roma", "CZE", "Czechia", "Praha", "Karlova", PIZZERIA, 7, 1, false));
		Realm realm = FtsTracker.getRealm(app);
		realm.executeTransaction(r -> r.delete(SearchTrackingData.class));
		// what the search screen does when the user picks a result
		FullTextSearch.collectTrackingDataAsync(app, "pizza", "Pizzeria Roma", "poi", "fts", null, PIZZERIA, 2,
				result -> FtsTracker.trackSearchResult(app, result));
		for (int i = 0; i < 200 && stored() == 0; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(25);
		}
		assertEquals(1, stored());
	}

	@After
	public void tearDown() {
		CoreTests.closeApp();
		Locale.setDefault(previousLocale);
	}

	@Test
	public void dailyUploadSendsThePickedResultAndForgetsIt() throws Exception {
		try (LocalServer hub = new LocalServer(201, "")) {
			ShadowJobService run = runUploadWith(hub);
			assertFalse(run.getIsRescheduleNeeded());
			assertEquals(1, hub.requests.size());
			assertEquals("POST /sdata/messages", hub.requests.get(0).line);
			JSONObject body = new JSONObject(hub.requests.get(0).body);
			assertEquals("device-1", body.getString("deviceId"));
			JSONObject sent = body.getJSONArray("data").getJSONObject(0);
			assertEquals("pizza", sent.getString("inputString"));
			assertEquals("CZE", sent.getJSONArray("currentMaps").getString(0));
			assertEquals("2024.03", sent.getString("mapVersion"));
			JSONObject picked = sent.getJSONObject("selectedItem");
			assertEquals("Pizzeria Roma", picked.getString("text"));
			assertEquals("CZE", picked.getString("iso"));
			assertEquals(2, picked.getInt("orderNum"));
			assertEquals("50.08745", picked.getJSONObject("position").getString("lat"));
			assertEquals(0, stored());
		}
	}

	@Test
	public void aRefusedUploadKeepsTheResultsForTheRetry() throws Exception {
		try (LocalServer hub = new LocalServer(503, "")) {
			assertTrue(runUploadWith(hub).getIsRescheduleNeeded());
			assertEquals(1, hub.requests.size());
			assertEquals(1, stored());
		}
	}

	/** The app's start schedules the upload; it runs in a process where no screen opened the tracking store. */
	@Test
	public void theAppSchedulesTheUploadThatRunsInAFreshProcess() throws Exception {
		CoreTests.launch().pause().stop().destroy();
		ReflectionHelpers.setStaticField(Realm.class, "sDefaultConfiguration", null);
		try (LocalServer hub = new LocalServer(201, "")) {
			assertFalse(runScheduledUploadWith(hub).getIsRescheduleNeeded());
			assertEquals(1, hub.requests.size());
		}
	}

	private ShadowJobService runUploadWith(LocalServer hub) {
		SearchLoggingService.scheduleTask(app);
		return runScheduledUploadWith(hub);
	}

	private ShadowJobService runScheduledUploadWith(LocalServer hub) {
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(app.getString(R.string.settings_search_logging_server), hub.url() + "/sdata/messages").commit();
		List<JobInfo> jobs = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
		assertEquals(1, jobs.size());
		JobInfo daily = jobs.get(0);
		assertEquals(TimeUnit.DAYS.toMillis(1), daily.getIntervalMillis());
		assertEquals(TimeUnit.HOURS.toMillis(3), daily.getFlexMillis());
		assertEquals(JobInfo.NETWORK_TYPE_UNMETERED, daily.getNetworkType());
		return Platform.runJob(app, daily, SearchLoggingService.class, GcmTaskService.SERVICE_ACTION_EXECUTE_TASK);
	}

	private int stored() {
		return FtsTracker.getRealm(app).where(SearchTrackingData.class).findAll().size();
	}
}
