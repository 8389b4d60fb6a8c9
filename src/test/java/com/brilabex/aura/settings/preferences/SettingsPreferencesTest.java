package com.brilabex.aura.settings.preferences;

import static com.brilabex.aura.AppScreens.openSettingsRow;
import static com.brilabex.aura.AppScreens.shown;
import static com.brilabex.aura.AppScreens.tap;
import static com.brilabex.aura.AppScreens.tapItem;
import static com.brilabex.aura.AppScreens.tapRow;
import static com.brilabex.aura.AppScreens.texts;
import static com.brilabex.aura.AppScreens.withText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TimePicker;

import com.brilabex.aura.AppScreens;
import com.brilabex.aura.CoreTests;
import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.settings.data.FuelEntry;
import com.brilabex.aura.settings.fragments.DashCamSettingsFragment;
import com.brilabex.aura.settings.fragments.FuelSettingsFragment;
import com.brilabex.aura.settings.fragments.MapsAndDataStorageSettingsFragment;
import com.brilabex.aura.settings.fragments.SettingsFragment;
import com.brilabex.aura.settings.fragments.SmartBluetoothSettingsFragment;

import java.util.Calendar;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import cz.talriria.bor3.data.mmc;
import cz.talriria.bor3.offlinemaps.R;
import engine.Engine;

/**
 * The settings' own rows and the preference screens they open: fuel, dash cam permissions,
 * the commute alert time, Smart Bluetooth, maps storage, rating and help.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsPreferencesTest {

	@Before
	public void setUp() {
		AppScreens.freshDevice();
		CoreTests.installMapData();
	}

	@After
	public void tearDown() {
		CoreTests.closeApp();
	}

	/** The fuel tapped is kept. */
	@Test
	public void fuelIsChosen() {
		NaviNativeActivity main = openSettingsRow(R.string.anui_settings_fuel_title);
		tapRow(withText(shown(main, FuelSettingsFragment.class).getView(), main.getString(R.string.anui_settings_fuel_diesel)));
		assertEquals(FuelEntry.FUEL_DIESEL, prefs(main).getInt(main.getString(R.string.settings_fuel_type), -1));
	}

	/** Recording sound is switched off again when the microphone is refused. */
	@Test
	public void dashCamSoundNeedsTheMicrophone() {
		NaviNativeActivity main = openSettingsRow(R.string.anui_settings_dash_cam);
		SettingsFragment dashCam = shown(main, DashCamSettingsFragment.class);
		tapItem((ListView) dashCam.getView().findViewById(R.id.settingsList), main.getString(R.string.anui_settings_dash_cam_record_sound));

		assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
				AppScreens.answerPermissionRequest(main, PackageManager.PERMISSION_DENIED));
		assertFalse(((CheckBoxPreference) dashCam.findPreferenceByKey(R.string.settings_blackbox_record_sound)).isChecked());
		assertFalse(prefs(main).getBoolean(main.getString(R.string.settings_blackbox_record_sound), true));
	}

	/** The alert to work is switched on; the departure is at 8:00 until another time is set. */
	@Test
	public void commuteAlertTimeIsSet() {
		NaviNativeActivity main = openSettingsRow(R.string.anui_settings_route_trafficNotifications_title);
		SettingsFragment alerts = (SettingsFragment) main.getSupportFragmentManager().findFragmentByTag(SettingsFragment.class.getName());
		ListView list = (ListView) alerts.getView().findViewById(R.id.settingsList);
		HWTrafficAlertTimeBasePreference time = (HWTrafficAlertTimeBasePreference) list.getItemAtPosition(1);
		assertEquals(timeText(main, 8, 0), time.getSummary().toString());

		tapItem(list, main.getString(R.string.traffic_notifications_home_to_work_title));
		assertTrue(prefs(main).getBoolean(main.getString(R.string.settings_route_traffic_notifications_home_to_work), false));
		tapItem(list, main.getString(R.string.traffic_notifications_home_to_work_time_title));
		AlertDialog dialog = (AlertDialog) time.getDialog();
		TimePicker picker = (TimePicker) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
		picker.setHour(7);
		picker.setMinute(30);
		tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));

		assertEquals(7, prefs(main).getInt(main.getString(R.string.settings_route_traffic_notifications_home_to_work_hour), -1));
		assertEquals(30, prefs(main).getInt(main.getString(R.string.settings_route_traffic_notifications_home_to_work_minute), -1));
		assertEquals(timeText(main, 7, 30), time.getSummary().toString());
	}

	/** Smart Bluetooth without a licence: the devices are locked; when to start is still chosen. */
	@Test
	public void smartBluetoothDevicesNeedTheLicence() {
		NaviNativeActivity main = openSettingsRow(R.string.anui_settings_smart_bluetooth);
		SettingsFragment bluetooth = shown(main, SmartBluetoothSettingsFragment.class);
		assertFalse(bluetooth.findPreferenceByKey(R.string.settings_smart_bluetooth_devices_list_set).isEnabled());

		tapItem((ListView) bluetooth.getView().findViewById(R.id.settingsList), main.getString(R.string.anui_smart_bluetooth_when_start));
		ListPreference when = (ListPreference) bluetooth.findPreferenceByKey(R.string.settings_smart_bluetooth_when_start);
		tapItem(((AlertDialog) when.getDialog()).getListView(), main.getString(R.string.anui_smart_bluetooth_when_commute));
		assertEquals("1", prefs(main).getString(main.getString(R.string.settings_smart_bluetooth_when_start), null));
		assertEquals(main.getString(R.string.anui_smart_bluetooth_when_commute), when.getSummary().toString());
	}

	/** Smart Bluetooth with the premium licence bought: the phone's paired devices are offered. */
	@Test
	public void smartBluetoothOffersThePairedDevices() {
		Engine.premium = true;
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		BluetoothDevice carKit = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(carKit).setName("Car kit");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(carKit));

		NaviNativeActivity main = openSettingsRow(R.string.anui_settings_smart_bluetooth);
		MultiSelectListPreference devices = (MultiSelectListPreference) shown(main, SmartBluetoothSettingsFragment.class)
				.findPreferenceByKey(R.string.settings_smart_bluetooth_devices_list_set);
		assertTrue(devices.isEnabled());
		assertArrayEquals(new CharSequence[]{"Car kit"}, devices.getEntries());
		assertArrayEquals(new CharSequence[]{"00:11:22:33:44:55"}, devices.getEntryValues());
	}

	/** The maps' category, where the maps are kept (internal storage) and the storages to keep them on. */
	@Test
	public void storageOfTheMapsIsShown() {
		NaviNativeActivity main = AppScreens.openSettings();
		ListView settings = AppScreens.settingsList(main);
		String shown = texts(settings);
		assertTrue(shown.contains(main.getString(R.string.anui_settings_category_maps).toUpperCase()));
		assertTrue(shown.contains(main.getString(R.string.anui_settings_maps_storage) + "\n" + main.getString(R.string.select_location_internal_flash)));

		tapItem(settings, main.getString(R.string.anui_settings_maps_storage));
		ListView storages = (ListView) shown(main, MapsAndDataStorageSettingsFragment.class).getView().findViewById(R.id.settingsList);
		assertTrue(Engine.dataDir.startsWith(((mmc) storages.getItemAtPosition(storages.getCheckedItemPosition())).path));
	}

	/** Rating opens the app's store page; help opens the engine's help address. */
	@Test
	public void rateAndHelpOpenTheirPages() {
		Engine.helpUrl = "https://help.example.com/navigation";
		NaviNativeActivity main = openSettingsRow(R.string.anui_settings_info_rate);
		assertEquals(Uri.parse("market://details?id=" + main.getPackageName()), shadowOf(main).getNextStartedActivity().getData());

		tapItem(AppScreens.settingsList(main), main.getString(R.string.anui_settings_info_help));
		assertEquals(Uri.parse(Engine.helpUrl), shadowOf(main).getNextStartedActivity().getData());
	}

	private static SharedPreferences prefs(NaviNativeActivity main) {
		return PreferenceManager.getDefaultSharedPreferences(main);
	}

	private static String timeText(NaviNativeActivity main, int hour, int minute) {
		Calendar time = Calendar.getInstance();
		time.set(Calendar.HOUR_OF_DAY, hour);
		time.set(Calendar.MINUTE, minute);
		return DateFormat.getTimeFormat(main).format(time.getTime());
	}
}
