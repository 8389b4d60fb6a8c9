package fenronor.pd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import fenronor.pd.internal.GeoFenceManager;
import fenronor.pd.service.poi.POI;

import android.Manifest;
import android.app.Application;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.Geofence;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** MobilityService's own jobs: POI enters and exits and the Bluetooth headset. */
@RunWith(RobolectricTestRunner.class)
public class MobilityServiceTest {
    private Application app;

    @Before
    public void permissions() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH);
        // what the application started on its own
        ShadowLooper.idleMainLooper();
        shadowOf(app).clearStartedServices();
    }

    /** Play services reports entering, then leaving, a geofence; the user-state machine follows. */
    @Test
    public void geofenceTransitionsSetAndClearTheCurrentFacility() throws Exception {
        ServiceController<MobilityService> controller = Robolectric.buildService(MobilityService.class, new Intent()).create().startCommand(0, 1);
        MobilityService service = controller.get();
        GeoFenceManager.addGeoFence(service, 50.0875, 14.4213, 120, 12);
        Geofence fence = GeoFenceManager.getGeoFenceList(service, 12).get(0);
        PendingIntent transitions = PendingIntent.getService(service, 0, new Intent(service, MobilityService.class),
                PendingIntent.FLAG_NO_CREATE);

        transitions.send(service, 0, transition(Geofence.GEOFENCE_TRANSITION_ENTER, fence));
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);

        POI facility = MobilityService.mCurrentFacility;
        assertEquals(12, facility.id);
        assertEquals(50.0875, facility.latitude, 1e-9);
        assertEquals(120, facility.radius, 0);

        transitions.send(service, 0, transition(Geofence.GEOFENCE_TRANSITION_EXIT, fence));
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);

        assertNull(MobilityService.mCurrentFacility);
    }

    /** The headset profile connects; the service keeps the proxy and logs the connected headset. */
    @Test
    public void headsetProxyIsKeptAndItsDevicesLogged() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
        BluetoothDevice carKit = adapter.getRemoteDevice("00:11:22:AA:BB:CC");
        shadowOf(headset).addConnectedDevice(carKit);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset);

        ServiceController<MobilityService> controller = Robolectric.buildService(MobilityService.class).create();
        ShadowLooper.idleMainLooper();

        assertSame(headset, controller.get().bluetoothHeadset);
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logged |= item.msg.contains(carKit.getAddress());
        }
        assertTrue(logged);

        controller.destroy();
        assertFalse(shadowOf(adapter).hasActiveProfileProxy(BluetoothProfile.HEADSET));
    }

    @After
    public void leaveFacility() {
        MobilityService.mCurrentFacility = null;
    }

    /** A transition as Play services sends it to the fence's PendingIntent. */
    private static Intent transition(int transition, Geofence fence) {
        Parcel parcel = Parcel.obtain();
        ((Parcelable) fence).writeToParcel(parcel, 0);
        ArrayList<byte[]> fences = new ArrayList<>();
        fences.add(parcel.marshall());
        parcel.recycle();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(fence.getLatitude());
        location.setLongitude(fence.getLongitude());
        location.setAccuracy(8f);
        return new Intent()
                .putExtra("com.google.android.location.intent.extra.transition", transition)
                .putExtra("com.google.android.location.intent.extra.geofence_list", fences)
                .putExtra("com.google.android.location.intent.extra.triggering_location", location);
    }
}
