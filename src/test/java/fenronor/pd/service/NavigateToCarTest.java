package fenronor.pd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.brilabex.aura.CoreTests;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The user taps the find-my-car shortcut; the screen starts a service of this app and closes. */
@RunWith(RobolectricTestRunner.class)
public class NavigateToCarTest {

    @After
    public void tearDown() {
        CoreTests.closeApp();
    }

    @Test
    public void shortcutStartsAServiceOfThisAppAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        // what the application started on its own
        ShadowLooper.idleMainLooper();
        shadowOf(app).clearStartedServices();
        Intent shortcut = new Intent(Intent.ACTION_MAIN).setClass(app, NavigateToCar.class);

        NavigateToCar screen = CoreTests.opened(Robolectric.buildActivity(NavigateToCar.class, shortcut)).setup().get();

        assertTrue(screen.isFinishing());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(app.getPackageName(), started.getComponent().getPackageName());
        assertNotNull(started.getAction());
    }
}
