package fenronor.pd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import fenronor.pd.internal.ServiceStarter;
import fenronor.pd.service.util.StartServiceSource;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The user unlocks the phone; having opted in, the service starts with the User source only. */
@RunWith(RobolectricTestRunner.class)
public class StartOnUserTest {

    @Test
    public void unlockStartsTheServiceWithTheUserSource() {
        Application app = RuntimeEnvironment.getApplication();
        // what the application started on its own
        ShadowLooper.idleMainLooper();
        shadowOf(app).clearStartedServices();
        Intent unlock = new Intent(Intent.ACTION_USER_PRESENT);
        List<String> receivers = new ArrayList<>();
        for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(unlock, 0)) {
            receivers.add(info.activityInfo.name);
        }
        assertTrue(receivers.contains(StartOnUser.class.getName()));

        new StartOnUser().onReceive(new OptedInContext(app), unlock);

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MobilityService.class.getName(), started.getComponent().getClassName());
        assertEquals(StartServiceSource.User.name(), started.getStringExtra(ServiceStarter.EXTRA_SOURCE));
        assertEquals(1, started.getExtras().size());
    }
}
