package com.brilabex.aura.settings.fragments;

import static com.brilabex.aura.AppScreens.shown;
import static com.brilabex.aura.AppScreens.tap;
import static com.brilabex.aura.AppScreens.tapMenu;
import static com.brilabex.aura.AppScreens.texts;
import static com.brilabex.aura.AppScreens.withText;
import static com.brilabex.aura.CoreTests.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.brilabex.aura.AppScreens;
import com.brilabex.aura.CoreTests;
import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.bumps.BumpsDetectorService;
import com.brilabex.aura.search.HomeWorkHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cz.talriria.bor3.offlinemaps.R;
import engine.Engine;

/**
 * The screens the settings open, from the dashboard's menu: about, acknowledgements,
 * feedback, search debug and the accelerometer.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

	@Before
	public void setUp() {
		AppScreens.freshDevice();
		CoreTests.installMapData();
	}

	@After
	public void tearDown() {
		CoreTests.closeApp();
	}

	/** The about list shows the speed camera data's date once the update the menu starts is done. */
	@Test
	public void aboutUpdatesTheSpeedCameras() {
		Engine.online = true;
		NaviNativeActivity main = AppScreens.openSettingsRow(R.string.anui_settings_info_about);
		View about = shown(main, AboutInfoFragment.class).getView();
		String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
		assertFalse(texts(about).contains(today));

		tapMenu(about, R.id.actionSpeedCamerasUpdate);
		await(() -> texts(about).contains(today), "the speed camera data's date is not shown");
	}

	/** Every library is acknowledged with its licence. */
	@Test
	public void acknowledgementsAreListed() {
		NaviNativeActivity main = AppScreens.openSettingsRow(R.string.anui_settings_info_acknowledgements);
		View list = shown(main, AcknowledgementsFragment.class).getView();
		assertTrue(texts(list).contains(main.getResources().getStringArray(R.array.acknowledgements_titles)[0]));
		assertTrue(texts(list).contains(main.getResources().getStringArray(R.array.acknowledgements_lic)[0]));
	}

	/** The feedback goes to a mail app, to the feedback address, with the app's details. */
	@Test
	public void feedbackIsMailed() {
		NaviNativeActivity main = AppScreens.openSettingsRow(R.string.anui_settings_info_your_feedback);
		View feedback = shown(main, GiveUsFeedbackFragment.class).getView();
		((EditText) feedback.findViewById(R.id.feedbackEditText)).setText("The map is great.");
		tapMenu(feedback, R.id.actionSendFeedback);

		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[]{main.getString(R.string.feedback_mail)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("The map is great.\n\n"));
	}

	/** Home and work are offered in the search again. */
	@Test
	public void searchDebugOffersHomeAndWorkAgain() {
		NaviNativeActivity main = AppScreens.openSettingsRow(R.string.anui_settings_search_debug);
		HomeWorkHelper.getInstance(main).setShouldShowHome(main, false);
		HomeWorkHelper.getInstance(main).setShouldShowWork(main, false);

		tap(shown(main, SearchDebugSettingsFragment.class).getView().findViewById(R.id.debugSettingsResetHomeWork));
		assertTrue(HomeWorkHelper.getInstance(main).shouldShowHome());
		assertTrue(HomeWorkHelper.getInstance(main).shouldShowWork());
	}

	/** The bump detector runs while the screen is open; its readings are shown and logging is switched. */
	@Test
	public void accelerometerShowsTheBumpDetector() {
		NaviNativeActivity main = AppScreens.openSettingsRow(R.string.anui_settings_accelerometer);
		View screen = shown(main, AccelerometerFragment.class).getView();
		assertNotNull(startedDetector(main));

		main.sendBroadcast(new Intent("BUMP").putExtra("LINEAR ACCELERATION", new float[]{0.5f, 1.5f, 9.5f})
				.putExtra("GRAVITY PRIORITY", new float[3]).putExtra("GRAVITY PRIORITY FROM ACCELEROMETER", new float[3])
				.putExtra("VELOCITY", 12.5f).putExtra("IS BUMP", true));
		await(() -> withText(screen, "9.5") != null && withText(screen, "12.5") != null, "the readings are not shown");

		tap(screen.findViewById(R.id.startLogging));
		assertTrue(startedDetector(main).getBooleanExtra("LOGGING", false));
		assertFalse(screen.findViewById(R.id.startLogging).isEnabled());
	}

	/** The last start of the bump detector service, null when none came since the last look. */
	private static Intent startedDetector(NaviNativeActivity main) {
		Intent found = null;
		for (Intent started; (started = shadowOf(main).getNextStartedService()) != null; ) {
			if (started.getComponent() != null && BumpsDetectorService.class.getName().equals(started.getComponent().getClassName())) {
				found = started;
			}
		}
		return found;
	}
}
