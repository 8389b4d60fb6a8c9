package fenronor.pd.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.brilabex.aura.CoreTests;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The car's location is unknown; the message's one button closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class NoParkingMessageTest {

    @After
    public void tearDown() {
        CoreTests.closeApp();
    }

    @Test
    public void messageClosesTheScreenWithItsButton() {
        NoParkingMessage screen = CoreTests.opened(Robolectric.buildActivity(NoParkingMessage.class)).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ShadowAlertDialog shown = shadowOf(dialog);
        assertFalse(shown.getTitle().toString().isEmpty());
        assertFalse(shown.getMessage().toString().isEmpty());
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString().isEmpty());
        assertFalse(screen.isFinishing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(screen.isFinishing());
    }
}
