package com.brilabex.aura.settings.first_run.fragments;

import static com.brilabex.aura.CoreTests.await;
import static com.brilabex.aura.AppScreens.shown;
import static com.brilabex.aura.AppScreens.tap;
import static com.brilabex.aura.AppScreens.texts;
import static com.brilabex.aura.AppScreens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.brilabex.aura.AppScreens;
import com.brilabex.aura.CoreTests;
import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.frw.FrwEmailFragment;
import com.brilabex.aura.frw.FrwFragment;
import com.brilabex.aura.store.fragment.MarketPlaceFragment;
import com.brilabex.aura.store.fragment.MultiSelectComponentsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cz.talriria.bor3.offlinemaps.R;
import engine.Engine;
import engine.StoreItem;

/**
 * The first-run wizard a fresh install shows over the map: the country found and its maps
 * downloaded with their notification, the e-mail step, the
 * licence-expired step and the choice of maps by hand.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstRunWizardTest {

	@Before
	public void setUp() {
		AppScreens.freshDevice();
		Engine.online = true;
		Engine.countryIso = "CZE";
		Engine.store.add(StoreItem.component("base", "Voices and fonts", null, 0, 20L << 20, null, true));
		Engine.store.add(StoreItem.folder("europe", "Europe", null));
		Engine.store.add(StoreItem.component("cz", "Czechia", "europe", 1, 300L << 20, "CZE", false));
		Engine.store.add(StoreItem.component("de", "Germany", "europe", 2, 900L << 20, "DEU", false));
	}

	@After
	public void tearDown() {
		CoreTests.closeApp();
	}

	/** The maps of the country the device is in are downloaded, the download told in a notification. */
	@Test
	public void detectedCountryIsDownloaded() {
		NaviNativeActivity main = downloadDetectedCountry();
		assertTrue(Engine.store.get(0).installed);
		assertTrue(Engine.store.get(2).installed);
		assertFalse(Engine.store.get(3).installed);

		tap(shown(main, FrwEmailFragment.class).getView().findViewById(R.id.skipButton));
		View download = shown(main, FrwFragment.class).getView();
		await(() -> withText(download, main.getString(R.string.anui_frw_download_finished)) != null, "the download did not finish");
		assertTrue(download.findViewById(R.id.frwContinueButton).isEnabled());

		NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification done = shadowOf(notifications).getNotification(1);
		assertEquals(main.getString(R.string.anui_settings_info_progress_notification_complete_msg),
				done.extras.getString(Notification.EXTRA_TITLE));
		assertTrue(done.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("Czechia"));
	}

	/** An address that is no e-mail is refused; a valid one is kept and signed up with the name. */
	@Test
	public void emailIsCheckedAndSent() {
		NaviNativeActivity main = downloadDetectedCountry();
		View step = shown(main, FrwEmailFragment.class).getView();
		EditText email = (EditText) step.findViewById(com.google.android.gms.R.id.email);

		email.setText("jan.novak@");
		tap(step.findViewById(R.id.frw_email_confirm));
		assertEquals(main.getString(R.string.anui_frw_email_invalid),
				((TextInputLayout) step.findViewById(R.id.emailInputLayout)).getError().toString());
		assertEquals(null, Engine.userMail);

		email.setText("jan.novak@example.com");
		((EditText) step.findViewById(R.id.name)).setText("Jan");
		tap(step.findViewById(R.id.frw_email_confirm));
		assertEquals("jan.novak@example.com", Engine.userMail);
		assertEquals("[jan.novak@example.com, Jan, frw]", java.util.Arrays.toString(Engine.newsletter.get(0)));
		shown(main, FrwFragment.class);
	}

	/** Without a licence the wizard ends on the licence step: the store buys nothing unpaid; a code leads to the maps. */
	@Test
	public void expiredLicenceOffersTheStoreAndACode() {
		NaviNativeActivity main = downloadDetectedCountry();
		tap(shown(main, FrwEmailFragment.class).getView().findViewById(R.id.skipButton));
		View download = shown(main, FrwFragment.class).getView();
		await(() -> download.findViewById(R.id.frwContinueButton).isEnabled(), "the download did not finish");
		tap(download.findViewById(R.id.frwContinueButton));

		View expired = shown(main, FirstRunWizardLicenseExpiredFragment.class).getView();
		assertTrue(Engine.firstRun);
		tap(expired.findViewById(R.id.buyButton));
		tap(shown(main, MarketPlaceFragment.class).getView().findViewById(R.id.marketplaceBuyButton));
		await(() -> main.getString(R.string.anui_marketplace_billing_unavailable).equals(ShadowToast.getTextOfLatestToast()),
				"the purchase did not fail without the store");
		assertEquals(0, Engine.premiumPurchases);

		main.onBackPressed();
		tap(shown(main, FirstRunWizardLicenseExpiredFragment.class).getView().findViewById(R.id.enterCodeButton));
		View start = shown(main, FirstRunWizardStartFragment.class).getView();
		assertNotNull(withText(start, main.getString(R.string.anui_frw_license_expired)));
		tap(start.findViewById(R.id.frwChooseMaps));
		shown(main, MultiSelectComponentsFragment.class);
		assertTrue(Engine.firstRun);
	}

	/** Another country than the one found is chosen from the store's folders. */
	@Test
	public void otherCountryIsChosenByHand() {
		NaviNativeActivity main = AppScreens.startFreshInstall();
		View wizard = shown(main, FirstRunWizardStartNaviFragment.class).getView();
		await(() -> withText(wizard, "Czechia") != null, "no country was found");

		tap(wizard.findViewById(R.id.choose_other));
		View list = shown(main, MultiSelectComponentsFragment.class).getView();
		await(() -> withText(list, "Europe") != null, "the store is not listed");
		AppScreens.tapRow(withText(list, "Europe"));
		await(() -> texts(main.findViewById(R.id.layer_dashboard)).contains("Germany"), "the folder did not open");
		AppScreens.tapRow(withText(main.findViewById(R.id.layer_dashboard), "Germany (900 MB)"));
		AppScreens.tapMenu(main.findViewById(R.id.layer_dashboard), R.id.action_download);

		shown(main, FrwEmailFragment.class);
		assertTrue(Engine.store.get(3).installed);
		assertFalse(Engine.store.get(2).installed);
	}

	/** Offline, the wizard offers to try again; once online, a try finds the country. */
	@Test
	public void offlineWizardTriesAgain() {
		Engine.online = false;
		NaviNativeActivity main = AppScreens.startFreshInstall();
		View wizard = shown(main, FirstRunWizardStartNaviFragment.class).getView();
		String tryAgain = main.getString(R.string.anui_frw_retry);
		await(() -> withText(wizard, tryAgain) != null, "no new try was offered");

		Engine.online = true;
		tap(wizard.findViewById(R.id.proceed_animator));
		await(() -> withText(wizard, "Czechia") != null, "no country was found");
	}

	/** Goes from the launcher through the wizard's first step: the country found is downloaded over mobile data. */
	private static NaviNativeActivity downloadDetectedCountry() {
		NaviNativeActivity main = AppScreens.startFreshInstall();
		View wizard = shown(main, FirstRunWizardStartNaviFragment.class).getView();
		await(() -> withText(wizard, "Czechia") != null, "no country was found");
		tap(wizard.findViewById(R.id.proceed_animator));
		AppScreens.tapDialogButton(main, "wifi_warning", AlertDialog.BUTTON_POSITIVE);
		return main;
	}
}
