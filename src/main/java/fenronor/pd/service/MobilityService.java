package fenronor.pd.service;

import fenronor.pd.internal.AlarmScheduler;
import fenronor.pd.internal.AppLogger;
import fenronor.pd.internal.PoiTracker;
import fenronor.pd.internal.ServiceStarter;
import fenronor.pd.service.poi.POI;
import fenronor.pd.service.userstate.EventSource;
import fenronor.pd.service.userstate.UserStateController;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;

import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.GeofencingEvent;

/**
 * The find-my-car service. Every start command starts tracking (once): location fixes are checked
 * against the LocationAlerts, activity recognition results go to ActivityRecognitionIntentService,
 * and the wake-up alarm is set. A start by Play services with a geofence transition is also passed
 * to the PoiTracker, whose enters and exits drive the user-state machine.
 */
public class MobilityService extends Service {
    /** Wake-up alarm and activity recognition interval, in seconds. */
    private static final int INTERVAL = 60;
    /** Least move between two fixes, in metres. */
    private static final float MIN_DISTANCE = 5f;

    /** The facility the user is in (set by the user-state machine), or null. */
    public static POI mCurrentFacility;

    UserStateController userStateController;
    BluetoothHeadset bluetoothHeadset;

    private LocationAlert locationAlert;
    private PoiTracker poiTracker;
    private LocationManager locationManager;
    private BluetoothAdapter bluetoothAdapter;
    private boolean tracking;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            int type = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? 1 : 0;
            locationAlert.checkAlerts(type, false, false, location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public static void log(String message) {
        AppLogger.getInstance().log(ServiceLoggingSettings.LogType.GENERAL, message);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        userStateController = new UserStateController();
        locationAlert = new LocationAlert(this);
        poiTracker = new PoiTracker(new PoiListener(this));
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            bluetoothAdapter.getProfileProxy(this, new HeadsetListener(this), BluetoothProfile.HEADSET);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            AppLogger.getInstance().log(ServiceLoggingSettings.LogType.GENERAL, intent.getStringExtra(ServiceStarter.EXTRA_SOURCE),
                    intent.getAction());
            poiTracker.onGeofencingEvent(GeofencingEvent.fromIntent(intent));
        }
        startTracking();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (tracking) {
            locationManager.removeUpdates(locationListener);
            ActivityRecognition.getClient(this).removeActivityUpdates(recognitionIntent());
        }
        if (bluetoothAdapter != null && bluetoothHeadset != null) {
            bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, bluetoothHeadset);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Sets the wake-up alarm, then, once location may be read, asks for fixes and activity updates. */
    private void startTracking() {
        if (tracking) {
            return;
        }
        AlarmScheduler.scheduleAlarm(this, INTERVAL, (AlarmManager) getSystemService(Context.ALARM_SERVICE));
        if (checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
            // The next start (the alarm's) tries again.
            return;
        }
        tracking = true;
        for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
            if (locationManager.getProvider(provider) != null) {
                locationManager.requestLocationUpdates(provider, INTERVAL * 1000L, MIN_DISTANCE, locationListener);
            }
        }
        ActivityRecognition.getClient(this).requestActivityUpdates(INTERVAL * 1000L, recognitionIntent());
    }

    private PendingIntent recognitionIntent() {
        return PendingIntent.getService(this, 0, new Intent(this, ActivityRecognitionIntentService.class), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /** Logs the address of each headset connected now (HeadsetListener calls it once the headset proxy is there). */
    private void logHeadsets() {
        for (BluetoothDevice device : bluetoothHeadset.getConnectedDevices()) {
            AppLogger.getInstance().log(ServiceLoggingSettings.LogType.GENERAL, BluetoothProfile.HEADSET, device.getAddress());
        }
    }

    static final class PoiListener implements PoiTracker.Listener {
        private MobilityService service;

        PoiListener(MobilityService mobilityService) {
            this.service = mobilityService;
        }

        @Override
        public final void poiEntered(POI poi, float accuracy) {
            this.service.userStateController.eventHandler.handleEvent(EventSource.POI_ENTER, new Object[]{Float.valueOf(accuracy), poi});
        }

        @Override
        public final void poiExited(POI poi) {
            // An exit carries no accuracy, so a fixed 1.0f keeps the payload in the same [accuracy,
            // poi] order as an enter.
            this.service.userStateController.eventHandler.handleEvent(EventSource.POI_EXIT, new Object[]{Float.valueOf(1.0f), poi});
        }
    }

    static final class HeadsetListener implements BluetoothProfile.ServiceListener {
        private MobilityService service;

        @Override
        public final void onServiceDisconnected(int profile) {
            // Only the headset proxy is safe to cast to BluetoothHeadset, so other profiles are
            // ignored.
            if (profile == BluetoothProfile.HEADSET) {
                this.service.bluetoothHeadset = null;
            }
        }

        @Override
        public final void onServiceConnected(int profile, BluetoothProfile proxy) {
            if (profile == BluetoothProfile.HEADSET) {
                this.service.bluetoothHeadset = (BluetoothHeadset) proxy;
                this.service.logHeadsets();
            }
        }

        HeadsetListener(MobilityService mobilityService) {
            this.service = mobilityService;
        }
    }
}
