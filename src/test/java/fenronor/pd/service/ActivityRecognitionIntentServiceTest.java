package fenronor.pd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The running service asks Play services for activity updates, sent to
 * ActivityRecognitionIntentService; a result it gets there is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityRecognitionIntentServiceTest {

    @Test
    public void recognitionResultsReachTheIntentServiceAndAreDropped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // what the application started on its own
        ShadowLooper.idleMainLooper();
        shadowOf(app).clearStartedServices();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH);
        Robolectric.buildService(MobilityService.class, new Intent()).create().startCommand(0, 1);
        shadowOf(app).clearStartedServices();

        PendingIntent updates = PendingIntent.getService(app, 0, new Intent(app, ActivityRecognitionIntentService.class),
                PendingIntent.FLAG_NO_CREATE);
        assertNotNull(updates);
        updates.send();
        Intent delivered = shadowOf(app).getNextStartedService();
        assertEquals(ActivityRecognitionIntentService.class.getName(), delivered.getComponent().getClassName());

        Robolectric.buildService(ActivityRecognitionIntentService.class, delivered).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();

        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }
}
