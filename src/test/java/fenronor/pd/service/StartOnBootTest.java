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

/** The phone boots; the user opted in earlier, so the find-my-car service starts. */
@RunWith(RobolectricTestRunner.class)
public class StartOnBootTest {

    @Test
    public void bootStartsTheServiceWithTheBootSource() {
        Application app = RuntimeEnvironment.getApplication();
        // what the application started on its own
        ShadowLooper.idleMainLooper();
        shadowOf(app).clearStartedServices();
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        List<String> receivers = new ArrayList<>();
        for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(boot, 0)) {
            receivers.add(info.activityInfo.name);
        }
        assertTrue(receivers.contains(StartOnBoot.class.getName()));

        new StartOnBoot().onReceive(new OptedInContext(app), boot);

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MobilityService.class.getName(), started.getComponent().getClassName());
        assertEquals(StartServiceSource.Boot.name(), started.getStringExtra(ServiceStarter.EXTRA_SOURCE));
        // the source and the one string pair of a boot start
        assertEquals(2, started.getExtras().size());
    }
}
