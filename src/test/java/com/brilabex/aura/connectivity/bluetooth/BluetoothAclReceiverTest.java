package com.brilabex.aura.connectivity.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.map.MemoManager;
import com.brilabex.aura.map.data.MemoItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import cz.talriria.bor3.offlinemaps.R;
import device.Platform;
import engine.Engine;

/** The car's Bluetooth connects and the app starts by itself, offering the way from home. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothAclReceiverTest {

	private static final String CAR = "00:11:22:33:44:55";

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
	private final Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);

	@Before
	public void carListedAndPhoneAtHome() {
		Engine.reset();
		preferences.edit()
				.putStringSet(app.getString(R.string.settings_smart_bluetooth_devices_list_set), Collections.singleton(CAR))
				.putString(app.getString(R.string.settings_smart_bluetooth_when_start), "0").commit();
		MemoManager.nativeAddPlugin(app, new LongPosition(1442067, 5008745), "Home", MemoItem.EMemoType.memoHome);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.PASSIVE_PROVIDER);
		here.setLatitude(50.0876);
		here.setLongitude(14.4210);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, here);
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(proximity);
	}

	@Test
	public void carConnectingStartsTheAppAtHome() {
		connect(5f);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(NaviNativeActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(NaviNativeActivity.ACTION_BT_DEVICE_CONNECTED, started.getAction());
		assertEquals(MemoItem.EMemoType.memoHome, started.getParcelableExtra("bt_auto_connect_location"));
		assertTrue(preferences.getBoolean(app.getString(R.string.smart_bluetooth_device_connected), false));

		List<Intent> inApp = new ArrayList<>();
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				inApp.add(intent);
			}
		}, new IntentFilter("bt_device_disconnected"));
		Platform.deliver(app, acl(BluetoothDevice.ACTION_ACL_DISCONNECTED));
		assertEquals(1, inApp.size());
		assertFalse(preferences.getBoolean(app.getString(R.string.smart_bluetooth_device_connected), true));
	}

	@Test
	public void phoneInAPocketDoesNotStartTheApp() {
		connect(0f);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** The car connects; the proximity sensor reads the distance (cm) to what is in front of the screen. */
	private void connect(float distance) {
		Platform.deliver(app, acl(BluetoothDevice.ACTION_ACL_CONNECTED));
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(proximity).setValues(new float[]{distance}).setTimestamp(1).build());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	private static Intent acl(String action) {
		BluetoothDevice car = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(CAR);
		return new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, car);
	}
}
