package fenronor.pd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A software location alert around a point; the tracking service's fixes cross its circle, out
 * then in, and each crossing is broadcast with the fix, the alert and which way it went.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationAlertTest {
    private LocationAlert alerts;

    @Test
    public void crossingsOfTheCircleAreBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH);
        MobilityService service = Robolectric.buildService(MobilityService.class, new Intent()).create().startCommand(0, 1).get();
        alerts = new LocationAlert(service);
        alerts.addAlert(50.0875, 14.4213, 200, 0, 9, true, true, false);

        long now = System.currentTimeMillis();
        Location away = fix(50.1055, 14.4213, now, 0);
        Location inside = fix(50.0880, 14.4213, now + 61_000, 61);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).simulateLocation(away);
        ShadowLooper.idleMainLooper();
        shadowOf(locationManager).simulateLocation(inside);
        ShadowLooper.idleMainLooper();

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(2, sent.size());
        Bundle exit = sent.get(0).getExtras();
        Bundle enter = sent.get(1).getExtras();
        assertEquals(sent.get(0).getAction(), sent.get(1).getAction());
        assertTrue(exit.keySet().size() == 9 && enter.keySet().equals(exit.keySet()));
        int flags = 0;
        for (String key : exit.keySet()) {
            Object value = exit.get(key);
            if (value instanceof Boolean) {
                // exit and enter carry the same two flags, swapped
                assertEquals(!(Boolean) value, enter.getBoolean(key));
                flags++;
            }
        }
        assertEquals(2, flags);
        assertTrue(values(exit).contains(away.getLatitude()));
        assertTrue(values(enter).contains(inside.getLatitude()));
        assertTrue(values(enter).contains(50.0875));
        assertTrue(values(enter).contains(9L));
    }

    @After
    public void forgetAlerts() {
        if (alerts != null) {
            alerts.clearAlerts();
        }
    }

    private static List<Object> values(Bundle extras) {
        List<Object> values = new ArrayList<>();
        for (String key : extras.keySet()) {
            values.add(extras.get(key));
        }
        return values;
    }

    private static Location fix(double latitude, double longitude, long time, long seconds) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10f);
        location.setTime(time);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + seconds * 1_000_000_000L);
        return location;
    }
}
