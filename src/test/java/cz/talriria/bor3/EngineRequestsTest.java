package cz.talriria.bor3;

import static com.brilabex.aura.CoreTests.await;
import static com.brilabex.aura.CoreTests.installMapData;
import static com.brilabex.aura.CoreTests.onEngineThread;
import static cz.talriria.bor3.HostTests.application;
import static cz.talriria.bor3.HostTests.awaitBackgroundWork;
import static cz.talriria.bor3.HostTests.events;
import static cz.talriria.bor3.HostTests.installApkAssets;
import static cz.talriria.bor3.HostTests.startMainScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brilabex.aura.CoreTests;
import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.search.fragment.DeviceContacts;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import cz.talriria.bor3.offlinemaps.R;
import cz.talriria.bor3.ui.BlockingDialog;
import engine.Engine;

/**
 * What the running engine asks of its host: the speed camera toast, message boxes and the
 * rate dialog, other apps, the contact list, device facts, system events,
 * the route notification, analytics, a log file and pings; and the
 * crash report.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineRequestsTest {

	@Before
	public void setUp() {
		CoreTests.freshDevice();
		installMapData();
		DeviceContacts.clear();
	}

	@After
	public void tearDown() {
		CoreTests.closeApp();
	}

	/** Tapping the report confirms it; the undo button withdraws it. */
	@Test
	public void speedcamReportIsConfirmedOrWithdrawn() {
		startMainScreen();

		onEngineThread(() -> application().showSpeedcamToast());
		ShadowLooper.idleMainLooper();
		PopupWindow toast = shadowOf(application()).getLatestPopupWindow();
		assertTrue(toast.isShowing());
		toast.getContentView().findViewById(R.id.label).performClick();
		assertFalse(toast.isShowing());
		assertEquals(1, Engine.speedcamCommits);

		onEngineThread(() -> application().showSpeedcamToast());
		ShadowLooper.idleMainLooper();
		toast.getContentView().findViewById(R.id.undo_button).performClick();
		assertEquals(1, Engine.speedcamAborts);
		assertEquals(1, Engine.speedcamCommits);
	}

	/** A report left alone for 4 s, or left when the screen stops, is confirmed. */
	@Test
	public void unansweredSpeedcamReportIsConfirmed() {
		ActivityController<NaviNativeActivity> controller = startMainScreen();

		onEngineThread(() -> application().showSpeedcamToast());
		ShadowLooper.idleMainLooper();
		PopupWindow toast = shadowOf(application()).getLatestPopupWindow();
		ShadowLooper.idleMainLooper(3900, TimeUnit.MILLISECONDS);
		assertTrue(toast.isShowing());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertFalse(toast.isShowing());
		assertEquals(1, Engine.speedcamCommits);

		onEngineThread(() -> application().showSpeedcamToast());
		ShadowLooper.idleMainLooper();
		controller.pause().stop();
		assertEquals(2, Engine.speedcamCommits);
		assertEquals(0, Engine.speedcamAborts);
	}

	/** The engine's thread waits for the button the user chooses. */
	@Test
	public void messageBoxGivesTheChosenButton() throws Exception {
		startMainScreen();
		AtomicInteger answer = new AtomicInteger(-1);
		Thread engine = new Thread(() -> {
			try {
				answer.set(application().messageBox(20, "Route", "Take the <b>toll road</b>?", "Yes", "No", null));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		engine.start();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, "no message box was shown");
		AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Take the toll road?", ((TextView) box.findViewById(android.R.id.message)).getText().toString());
		assertEquals("Route", shadowOf(box).getTitle().toString());

		box.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		engine.join(5000);

		assertEquals(BlockingDialog.RESULT_NEGATIVE, answer.get());
	}

	/**
	 * The rate dialog's buttons say what they do; "Rate now" opens the store, without a store
	 * app the store's web page.
	 */
	@Test
	public void rateNowFallsBackToTheWebStore() throws Exception {
		startMainScreen();
		installBrowser();
		shadowOf(application()).checkActivities(true);
		AtomicInteger answer = new AtomicInteger(-1);
		Thread engine = new Thread(() -> answer.set(application().showRateDialog()));
		engine.start();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, "no rate dialog was shown");

		AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Send feedback", box.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		assertEquals("No, thanks", box.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
		box.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		engine.join(5000);

		assertEquals(BlockingDialog.RESULT_POSITIVE, answer.get());
		assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=" + application().getPackageName()),
				shadowOf(application()).getNextStartedActivity().getData());
	}

	/** A crash on a host thread offers the crash report, then goes to the platform's handler. */
	@Test
	public void crashOffersTheReport() throws Exception {
		List<Throwable> platform = new ArrayList<>();
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> platform.add(e));
		try {
			Thread worker = new Thread(() -> {
				application().registerThreadUncaughtExceptions();
				throw new IllegalStateException("engine broke");
			});
			worker.start();
			worker.join(5000);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}

		Intent report = shadowOf(application()).getNextStartedActivity();
		assertEquals(Intent.ACTION_BUG_REPORT, report.getAction());
		assertEquals(android.os.Process.myPid(), report.getIntExtra("pid", -1));
		assertEquals("engine broke", platform.get(0).getMessage());
		CrashReportActivity screen = CoreTests.opened(Robolectric.buildActivity(CrashReportActivity.class, report)).setup().get();
		String text = ((TextView) screen.findViewById(R.id.crashReportText)).getText().toString();
		assertTrue(text, text.startsWith("Offline Maps stopped unexpectedly."));
		assertTrue(text, text.contains("Process: " + android.os.Process.myPid()));
	}

	/** Links, SMS, sharing, location settings and other installed apps. */
	@Test
	public void engineOpensOtherApps() {
		startMainScreen();
		BorApplication app = application();
		ComponentName parking = installLauncherApp("com.example.parking");

		// Started screens are read back newest first.
		app.openUrl("https://example.org/traffic");
		app.sendSms("+420123456789", "On my way");
		app.sendMessage("My position", "geo:50.08,14.42");
		app.showGpsSettings();
		app.showExternApp("com.example.parking");

		assertEquals(parking, shadowOf(app).getNextStartedActivity().getComponent());
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
		Intent share = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals("My position", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("geo:50.08,14.42", share.getStringExtra(Intent.EXTRA_TEXT));
		Intent sms = shadowOf(app).getNextStartedActivity();
		assertEquals("sms:+420123456789", sms.getDataString());
		assertEquals("On my way", sms.getStringExtra("sms_body"));
		Intent url = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, url.getAction());
		assertEquals("https://example.org/traffic", url.getDataString());
	}

	/** An app that is not installed is told in the error box. */
	@Test
	public void missingAppIsToldInTheErrorBox() {
		startMainScreen();

		application().showExternApp("com.example.missing");

		Intent box = shadowOf(application()).getNextStartedActivity();
		assertEquals(MessageBoxActivity.class.getName(), box.getComponent().getClassName());
		assertEquals("Activity com.example.missing not found", box.getStringExtra("message"));
	}

	/** Missing Google Play services, told from the engine's thread; the button opens their store page. */
	@Test
	public void missingPlayServicesLeadToTheirStorePage() {
		startMainScreen();

		onEngineThread(() -> application().showGooglePlayMissingDialog());
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(application().getString(R.string.google_play_not_available_title), shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();

		assertEquals(Uri.parse(BorApplication.GOOGLE_PLAY_URL), shadowOf(application()).getNextStartedActivity().getData());
	}

	/** The contacts with a postal address, one per line, name and addresses tab-separated. */
	@Test
	public void engineGetsTheContactAddresses() {
		DeviceContacts.add(1, "Alice Smith", "Main Street 1\nSpringfield");
		DeviceContacts.add(2, "Bob Jones", "High Road 5\nLeeds");
		DeviceContacts.add(2, "Bob Jones", "Dock 2\tHull");
		DeviceContacts.add(3, "Carol White", null);

		assertTrue(application().getContactListAsync(false));
		assertFalse(application().getContactListAsync(false));
		await(() -> Engine.contactList != null, "no contact list reached the engine");

		assertEquals("Alice Smith\tMain Street 1, Springfield\nBob Jones\tHigh Road 5, Leeds\tDock 2 Hull\n", Engine.contactList);
	}

	/** The list last read is given again when the cache is asked for or the device has none now. */
	@Test
	public void contactListIsKeptWhenTheDeviceGivesNone() {
		DeviceContacts.add(1, "Alice Smith", "Main Street 1");
		application().getContactListAsync(false);
		await(() -> Engine.contactList != null, "no contact list reached the engine");
		String first = Engine.contactList;

		DeviceContacts.clear();
		Engine.contactList = null;
		application().getContactListAsync(false);
		await(() -> Engine.contactList != null, "no contact list reached the engine");
		assertEquals(first, Engine.contactList);

		DeviceContacts.add(4, "Dan Brown", "Elm Street 9");
		Engine.contactList = null;
		application().getContactListAsync(true);
		await(() -> Engine.contactList != null, "no contact list reached the engine");
		assertEquals(first, Engine.contactList);
	}

	/** What the engine learns about the device. */
	@Test
	public void engineLearnsAboutTheDevice() throws IOException {
		BorApplication app = application();
		installApkAssets("package.dat");
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
		ShadowBuild.setManufacturer("Maker");
		ShadowBuild.setModel("Phone 7");
		ShadowBuild.setVersionRelease("15");
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

		assertEquals("356938035643809", app.getImei());
		assertEquals("package.dat", app.getPackageCode());
		assertEquals("Maker;Phone 7;15", app.getDeviceInfoString());
		assertTrue(app.isWifiConnected());
		assertEquals("BeOnRoad/1.0 (Android 15)", app.getUserAgentString());
	}

	/** The engine's battery refresh reads the last battery broadcast. */
	@Test
	public void batteryRefreshReadsTheLastBatteryState() {
		BorApplication app = application();
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 42)
				.putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
		ShadowLooper.idleMainLooper();
		Engine.events.clear();

		app.refreshBatteryInfo();

		Bundle refreshed = events(EventMessageType.SYSTEM_EVENT).get(0);
		assertEquals(Intent.ACTION_BATTERY_CHANGED, refreshed.getString("action"));
		assertEquals(42, refreshed.getInt(BatteryManager.EXTRA_LEVEL));
		assertEquals(100, refreshed.getInt(BatteryManager.EXTRA_SCALE));
		assertEquals(BatteryManager.BATTERY_PLUGGED_USB, refreshed.getInt(BatteryManager.EXTRA_PLUGGED));
	}

	/** Battery, network, screen and storage broadcasts become the engine's system events. */
	@Test
	public void eachBroadcastIsPassedOn() {
		BorApplication app = application();

		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 42));
		app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///storage/sdcard1")));
		ShadowLooper.idleMainLooper();

		List<String> actions = new ArrayList<>();
		for (Bundle event : events(EventMessageType.SYSTEM_EVENT)) {
			actions.add(event.getString("action"));
		}
		assertEquals(Arrays.asList(Intent.ACTION_BATTERY_CHANGED, "android.net.conn.CONNECTIVITY_CHANGE",
				Intent.ACTION_SCREEN_OFF, Intent.ACTION_MEDIA_MOUNTED), actions);
		assertEquals(42, events(EventMessageType.SYSTEM_EVENT).get(0).getInt(BatteryManager.EXTRA_LEVEL));
	}

	/** The route status the engine sets shows in the ongoing notification until it ends it. */
	@Test
	public void routeStatusShowsInTheNotification() {
		BorApplication app = application();
		ShadowLooper.idleMainLooper();
		shadowOf(app).clearStartedServices();

		ReflectionHelpers.callInstanceMethod(app, "setNotificationServiceState",
				ClassParameter.from(int.class, 2), ClassParameter.from(String.class, "Brno, 25 km"));
		ShadowLooper.idleMainLooper();
		ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class,
				shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		Notification shown = shadowOf(service.get()).getLastForegroundNotification();
		assertEquals("Brno, 25 km", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		ReflectionHelpers.callInstanceMethod(app, "terminateNotificationService", ClassParameter.from(int.class, 0));
		ShadowLooper.idleMainLooper();
		service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
		assertTrue(shadowOf(service.get()).isForegroundStopped());
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	/** Events and screens the engine tracks are sent as analytics hits when it dispatches. */
	@Test
	public void engineEventsAreTracked() {
		startMainScreen();
		BorApplication app = application();
		List<Map<String, String>> dispatched = ReflectionHelpers.getField(GoogleAnalytics.getInstance(app), "mDispatchedHits");
		ReflectionHelpers.callInstanceMethod(app, "AnalyticsDispatch");
		int before = dispatched.size();

		app.EventTrack("Top Menu", "Summary Option Changed", "Fastest Route");
		app.ScreenNameTrack("Route summary");
		ReflectionHelpers.callInstanceMethod(app, "AnalyticsDispatch");

		assertEquals(before + 2, dispatched.size());
		Map<String, String> event = dispatched.get(before);
		assertEquals("event", event.get("&t"));
		assertEquals("Top Menu", event.get("&ec"));
		assertEquals("Summary Option Changed", event.get("&ea"));
		assertEquals("Fastest Route", event.get("&el"));
		assertEquals("UA-XXXXXXXX-X", event.get("&tid"));
		assertEquals("Route summary", dispatched.get(before + 1).get("&cd"));
	}

	/** From the engine's request on, the log is appended to a file in the map data directory. */
	@Test
	public void logGoesIntoAFileInTheDataDirectory() {
		File data = installMapData();
		startMainScreen();
		BorApplication app = application();
		File log = new File(data, "bor.log");

		app.startLoggingIntoFile("bor.log");
		awaitBackgroundWork();
		app.onLowMemory();

		assertTrue(read(log).contains(" D/BorApplication: onLowMemory\n"));
	}

	/** A ping from the engine comes back through the main thread with its times. */
	@Test
	public void pingComesBackThroughTheMainThread() {
		long started = System.currentTimeMillis();

		ReflectionHelpers.callInstanceMethod(application(), "ping",
				ClassParameter.from(int.class, 7), ClassParameter.from(long.class, started));
		assertTrue(events(EventMessageType.PING).isEmpty());
		ShadowLooper.idleMainLooper();

		Bundle pong = events(EventMessageType.PING).get(0);
		assertEquals(7, pong.getInt("serial"));
		assertEquals(started, pong.getLong("started"));
		assertTrue(pong.getLong("received") > 0);
	}

	private static ComponentName installLauncherApp(String packageName) {
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		ShadowPackageManager pm = shadowOf(application().getPackageManager());
		pm.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, launcher);
		return main;
	}

	private static void installBrowser() {
		ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
		ShadowPackageManager pm = shadowOf(application().getPackageManager());
		pm.addActivityIfNotPresent(browser);
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("http");
		pm.addIntentFilterForActivity(browser, web);
	}

	private static String read(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return "";
		}
	}
}
