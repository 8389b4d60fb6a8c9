/*
 * Reacts to Bluetooth ACL connect and disconnect broadcasts, and only while the smart-Bluetooth
 * feature flag is active. Both paths store a connected flag in the default shared preferences.
 * Both then act only for devices whose address is in the user's saved set. On connect, the
 * receiver logs an analytics event and checks the "when to start" setting. It then samples the
 * proximity sensor for 300 ms and launches NaviNativeActivity, adding the home or work memo type
 * when the last known location lies near it. On disconnect, it sends an in-app local broadcast.
 * The proximity reading is shared through an instance field between the sensor listener and the
 * delayed launch task.
 */
package com.brilabex.aura.connectivity.bluetooth;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.features.BrilabexFeatures;
import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.utils.PermissionUtils;
import com.brilabex.aura.utils.TimeUtils;
import com.brilabex.widget.WidgetDataProvider;

import cz.talriria.bor3.offlinemaps.R;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Starts the app when one of the selected bluetooth devices connects, unless the proximity sensor reports something close to the phone.
 */
public final class BluetoothAclReceiver extends BroadcastReceiver {

    /**
     * The sensor listener writes this value and the delayed runnable reads it. The default of 1
     * passes the 0.01 check, so the app still starts if no sensor event arrives within the 300 ms
     * window.
     */
    private float mLatestSensorEventValue = 1f; // treated as "nothing near" until the proximity sensor reports a value

    @Override
    public void onReceive(Context context, Intent intent) {
        // Actions other than the three ACL actions below do nothing.
        switch (intent.getAction()) {
            case BluetoothDevice.ACTION_ACL_CONNECTED:
                if (BrilabexFeatures.FEATURE_SMART_BLUETOOTH.isActive()) {
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                    // The connected flag is set for every ACL connection, even when the device is
                    // not in the user's selected set.
                    sharedPreferences.edit().putBoolean(context.getString(R.string.smart_bluetooth_device_connected), true).apply();
                    if (isDeviceEnabled(context, sharedPreferences, intent.<BluetoothDevice>getParcelableExtra(BluetoothDevice.EXTRA_DEVICE))) {

                        InfinarioAnalyticsLogger.getInstance(context).track("Bluetooth connected", new InfinarioAnalyticsLogger.AttributeProvider() {
                            @Override
                            public void fillAttributes(Map<String, Object> attributes) {
                                attributes.put("status", "device enabled");
                            }
                        });

                        // The analytics event above is sent whether or not the start rule allows a
                        // launch now.
                        if (isStartAllowed(context, sharedPreferences)) {
                            // read the proximity sensor briefly, then launch the app if nothing is close to the phone
                            final SensorEventListener sensorEventListener = new SensorEventListener() {
                                @Override
                                public void onSensorChanged(SensorEvent event) {
                                    // For a proximity sensor, values[0] is the measured distance,
                                    // so 0 means something is covering the sensor.
                                    mLatestSensorEventValue = event.values[0];
                                }

                                @Override
                                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                                }
                            };

                            final SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                            sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL);
                            // The runnable runs 300 ms later on the thread that created the
                            // Handler. That gives the sensor time to report before the listener is
                            // removed.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    sensorManager.unregisterListener(sensorEventListener);
                                    // Only a reading at or below 0.01 blocks the launch. For
                                    // example, a reading of 0 (pocket or face) suppresses it,
                                    // while 5 lets it through.
                                    if (mLatestSensorEventValue > 0.01f) {
                                        Intent startIntent = new Intent(context, NaviNativeActivity.class);
                                        startIntent.setAction("bt_device_connected");
                                        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        ContentResolver contentResolver = context.getContentResolver();
                                        // Home is checked before work. The first memo within range
                                        // wins, and the break leaves work unchecked.
                                        for(MemoItem.EMemoType memoType : new MemoItem.EMemoType[] { MemoItem.EMemoType.memoHome, MemoItem.EMemoType.memoWork }) {
                                            // Only the first row returned for this memo type is
                                            // used for its coordinates.
                                            Cursor cursor = contentResolver.query(WidgetDataProvider.getContentUri(), null, "memo_type=?", new String[]{String.valueOf(memoType.getValue())}, null);
                                            if (cursor != null) {
                                                if (cursor.moveToFirst()) {
                                                    float lat = cursor.getFloat(cursor.getColumnIndex("lat"));
                                                    float lon = cursor.getFloat(cursor.getColumnIndex("lon"));

                                                    Location lastLocation = null;
                                                    // Without either location permission, lastLocation
                                                    // stays null, so no memo extra is ever added.
                                                    if (PermissionUtils.checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ||
                                                            PermissionUtils.checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                                                        LocationManager locationService = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                                                        // The passive provider hands back a cached fix and
                                                        // does not request a new one, so the result may be
                                                        // null.
                                                        lastLocation = locationService.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                                                    }
                                                    Location memoLocation = new Location("Brilabex");
                                                    memoLocation.setLatitude(lat);
                                                    memoLocation.setLongitude(lon);

                                                    // distanceTo gives metres. For example, a last fix
                                                    // 300 m from the home memo adds memoHome as the
                                                    // extra, while 800 m adds nothing and the work memo
                                                    // is tried next.
                                                    if (lastLocation != null && lastLocation.distanceTo(memoLocation) < 500) {
                                                        startIntent.putExtra("bt_auto_connect_location", (Parcelable) memoType);
                                                        // The cursor is closed here because the break skips
                                                        // the close below.
                                                        cursor.close();
                                                        break;
                                                    }
                                                }
                                                cursor.close();
                                            }
                                        }
                                        // The activity starts even when no memo matched; it then
                                        // simply carries no location extra.
                                        context.startActivity(startIntent);
                                    }
                                }
                            }, 300);
                        }
                    }
                }
                break;
            case BluetoothDevice.ACTION_ACL_DISCONNECTED:
            // A disconnect request is handled exactly like a completed disconnect.
            case BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED:
                if (BrilabexFeatures.FEATURE_SMART_BLUETOOTH.isActive()) {
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                    sharedPreferences.edit().putBoolean(context.getString(R.string.smart_bluetooth_device_connected), false).apply();
                    if (isDeviceEnabled(context, sharedPreferences, intent.<BluetoothDevice>getParcelableExtra(BluetoothDevice.EXTRA_DEVICE))) {
                        // This broadcast is sent through LocalBroadcastManager, so only receivers
                        // registered in this app's process get it.
                        Intent disconnectIntent = new Intent("bt_device_disconnected");

                        LocalBroadcastManager.getInstance(context).sendBroadcast(disconnectIntent);
                    }
                }
                break;
        }
    }

    /**
     * The default empty set matches no device, so nothing happens until the user has selected
     * devices.
     */
    private boolean isDeviceEnabled(Context context, SharedPreferences sharedPreferences, BluetoothDevice connectedDevice) {
        Set<String> addressSet = sharedPreferences.getStringSet(context.getString(R.string.settings_smart_bluetooth_devices_list_set), new HashSet<>(0));
        return addressSet.contains(connectedDevice.getAddress());
    }

    /**
     * The setting is stored as a numeric string. A value of 0 always allows a start, and 1 allows
     * it only after work or on a workday morning. A missing setting, or any other number, returns
     * false.
     */
    private boolean isStartAllowed(Context context, SharedPreferences sharedPreferences) {
        boolean isStartAllowed = false;
        String number = sharedPreferences.getString(context.getString(R.string.settings_smart_bluetooth_when_start), null);
        if (number != null) {
            switch (Integer.parseInt(number)) {
                case 0:  //always
                    isStartAllowed = true;
                    break;
                case 1:  //after work or on a workday morning
                    // One Calendar instance is shared by both time checks so they judge the same
                    // moment.
                    Calendar calendar = Calendar.getInstance();
                    if(TimeUtils.isAfterWork(context, calendar) || TimeUtils.isWorkDayMorning(context, calendar))
                        isStartAllowed = true;
                    break;
            }
        }
        return isStartAllowed;
    }

}
