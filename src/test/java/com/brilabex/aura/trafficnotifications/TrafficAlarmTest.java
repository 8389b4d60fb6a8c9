package com.brilabex.aura.trafficnotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TimePicker;

import com.brilabex.aura.AppScreens;
import com.brilabex.aura.CoreTests;
import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.features.BrilabexFeatures;
import com.brilabex.aura.map.MemoManager;
import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.settings.fragments.SettingsFragment;
import com.brilabex.aura.settings.preferences.HWTrafficAlertTimeBasePreference;

import java.net.URLDecoder;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import cz.talriria.bor3.offlinemaps.R;
import device.LocalServer;
import device.MainScreen;
import device.Platform;
import device.DeviceTestRunner;

/**
 * The commute traffic alarm, armed at boot or when switched on in the settings, asks the
 * traffic server and shows the travel time.
 */
@RunWith(DeviceTestRunner.class)
public class TrafficAlarmTest {

	private static final String ROUTE = "{\"routes\":[{\"summary\":{\"travelTimeInSeconds\":1500,\"trafficDelayInSeconds\":125}}]}";

	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

	@Before
	public void homeAndWorkSet() {
		CoreTests.freshDevice();
		BrilabexFeatures.FEATURE_TRAFFIC_NOTIFICATIONS.setOverrideValue(true);
		MemoManager.nativeAddPlugin(app, new LongPosition(1442067, 5008745), "Home", MemoItem.EMemoType.memoHome);
		MemoManager.nativeAddPlugin(app, new LongPosition(1450000, 5010000), "Work", MemoItem.EMemoType.memoWork);
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(app.getString(R.string.settings_route_traffic_notifications_server_key), "k1").commit();
	}

	@After
	public void alertsOff() {
		BrilabexFeatures.FEATURE_TRAFFIC_NOTIFICATIONS.setOverrideValue(false);
		CoreTests.closeApp();
	}

	@Test
	public void bootArmsTheMorningAlarmWhichShowsTheTravelTime() throws Exception {
		try (LocalServer tomTom = new LocalServer(200, ROUTE)) {
			PreferenceManager.getDefaultSharedPreferences(app).edit()
					.putBoolean(app.getString(R.string.settings_route_traffic_notifications_home_to_work), true)
					.putInt(app.getString(R.string.settings_route_traffic_notifications_home_to_work_hour), 7)
					.putInt(app.getString(R.string.settings_route_traffic_notifications_home_to_work_minute), 30)
					.putString(app.getString(R.string.settings_route_traffic_notifications_server), tomTom.url() + "/routing/1/calculateRoute").commit();
			Platform.deliver(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

			// one alarm, home to work at 7:30 (work to home is off)
			ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
			assertNull(alarms.peekNextScheduledAlarm());
			Calendar at = Calendar.getInstance();
			at.setTimeInMillis(alarm.triggerAtTime);
			assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
			assertEquals(30, at.get(Calendar.MINUTE));

			shadowOf(app).clearStartedServices();
			Platform.deliver(app, shadowOf(alarm.operation).getSavedIntent());
			Intent check = shadowOf(app).getNextStartedService();
			assertEquals(TrafficNotificationService.class.getName(), check.getComponent().getClassName());
			assertEquals(TrafficAlarmReciever.ACTION_TRAFFIC_HOME_TO_WORK, check.getAction());
			assertNotNull("re-armed for the next day", alarms.peekNextScheduledAlarm());

			Robolectric.buildService(TrafficNotificationService.class, check).create().startCommand(0, 1);
			NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			for (int i = 0; i < 200 && shadowOf(notifications).getNotification(7) == null; i++) {
				Thread.sleep(25);
				ShadowLooper.idleMainLooper();
			}
			assertEquals(1, tomTom.requests.size());
			assertEquals("GET /routing/1/calculateRoute/" + point(50.08745f, 14.42067f) + ":" + point(50.1f, 14.5f)
					+ "/json?traffic=true&travelMode=car&key=k1", URLDecoder.decode(tomTom.requests.get(0).line, "UTF-8"));
			Notification shown = shadowOf(notifications).getNotification(7);
			assertEquals("Travel time 25m 0s with 02m 5s delay", shown.extras.getString(Notification.EXTRA_TITLE));
			Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
			assertEquals(Intent.ACTION_VIEW, tap.getAction());
			assertEquals("geo:50.10000,14.50000", tap.getDataString());
		}
	}

	@Test
	public void switchingTheAlertOnArmsItAtTheTimeTheSettingsShow() {
		NaviNativeActivity main = MainScreen.start();
		// the dashboard's Settings item
		Bundle settings = new Bundle();
		settings.putString("title", "Settings");
		Fragments.getBuilder(main, R.id.layer_dashboard).forClass(SettingsFragment.class).setData(settings).addToBackStack(true).add();
		ShadowLooper.idleMainLooper();
		View window = main.getWindow().getDecorView();
		MainScreen.tap(window, "Traffic notifications");
		// the departure shown before the user picks one
		assertNotNull(MainScreen.find(window, DateFormat.getTimeFormat(main).format(new GregorianCalendar(2020, 0, 1, 8, 0).getTime())));
		MainScreen.tap(window, "Home to work");

		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarms.getNextScheduledAlarm().triggerAtTime);
		assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(0, at.get(Calendar.MINUTE));
	}

	/** Work to home: the time set under its switch, in the settings opened from the launcher, arms the alarm for that time. */
	@Test
	public void workToHomeAlertIsArmedAtTheTimeSet() {
		CoreTests.installMapData();
		NaviNativeActivity main = AppScreens.openSettingsRow(R.string.anui_settings_route_trafficNotifications_title);
		ListView list = (ListView) main.getSupportFragmentManager().findFragmentByTag(SettingsFragment.class.getName()).getView().findViewById(R.id.settingsList);
		AppScreens.tapItem(list, "Work to home");
		AppScreens.tapItem(list, "Departure home");
		AlertDialog dialog = (AlertDialog) ((HWTrafficAlertTimeBasePreference) list.getItemAtPosition(3)).getDialog();
		TimePicker picker = (TimePicker) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
		picker.setHour(18);
		picker.setMinute(15);
		AppScreens.tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));

		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarms.getNextScheduledAlarm().triggerAtTime);
		assertEquals(18, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(15, at.get(Calendar.MINUTE));
	}

	/** How the route's points reach the server: the home and work coordinates as the settings keep them. */
	private static String point(float lat, float lon) {
		return String.format(Locale.US, "%.6f,%.6f", (double) lat, (double) lon);
	}
}
