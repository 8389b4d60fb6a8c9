package fenronor.pd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import fenronor.pd.internal.GeoFenceManager;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.location.Geofence;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The service's code adds an OS geofence alert and removes it again: the fence goes to Play
 * services with MobilityService as its target, GeoFenceManager lists it, the alerts are saved.
 */
@RunWith(RobolectricTestRunner.class)
public class GeoFenceAlertTest {

    @Test
    public void alertRegistersAFenceAndSavesItThenRemovesIt() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH);
        MobilityService service = Robolectric.buildService(MobilityService.class).create().get();
        GeoFenceAlert alerts = new GeoFenceAlert(service);
        int files = service.getFilesDir().list().length;

        alerts.addAlert(50.0875, 14.4213, 150, 0, 7, true, true);

        List<Geofence> fences = GeoFenceManager.getGeoFenceList(service, 7);
        assertEquals(1, fences.size());
        assertEquals("7", fences.get(0).getRequestId());
        assertEquals(50.0875, fences.get(0).getLatitude(), 1e-9);
        assertEquals(14.4213, fences.get(0).getLongitude(), 1e-9);
        assertEquals(150f, fences.get(0).getRadius(), 0f);
        assertNotNull(PendingIntent.getService(service, 0, new Intent(service, MobilityService.class), PendingIntent.FLAG_NO_CREATE));
        assertEquals(files + 1, service.getFilesDir().list().length);

        alerts.removeAlert(7);

        assertTrue(GeoFenceManager.getGeoFenceList(service, 7).isEmpty());
    }
}
