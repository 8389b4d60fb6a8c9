package com.brilabex.aura.monetization;

import static com.brilabex.aura.AppScreens.shown;
import static com.brilabex.aura.AppScreens.tap;
import static com.brilabex.aura.AppScreens.tapRow;
import static com.brilabex.aura.AppScreens.texts;
import static com.brilabex.aura.AppScreens.withText;
import static com.brilabex.aura.CoreTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.view.View;

import com.brilabex.aura.AppScreens;
import com.brilabex.aura.CoreTests;
import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.monetization.fragments.FeaturesListFragment;
import com.brilabex.aura.monetization.fragments.MonetizationFragment;
import com.brilabex.aura.resources.ResourceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cz.talriria.bor3.offlinemaps.R;
import engine.Engine;

/**
 * The premium offer a locked feature of the quick menu leads to: its pager, the
 * product buttons, the features list and a feature's dialog. Nothing is paid.
 */
@RunWith(RobolectricTestRunner.class)
public class MonetizationTest {

	@Before
	public void setUp() {
		AppScreens.freshDevice();
		CoreTests.installMapData();
	}

	@After
	public void tearDown() {
		CoreTests.closeApp();
	}

	/** The offer lists the features; buying fails without the store, continuing free closes it. */
	@Test
	public void offerForALockedFeatureIsShown() {
		NaviNativeActivity main = AppScreens.startMainScreen();
		View offer = openOffer(main);
		assertTrue(texts(offer).contains("Offline maps and navigation\nTraffic information\nSpeed cameras"));

		tap(productButton(offer, "Premium"));
		await(() -> main.getString(R.string.anui_marketplace_billing_unavailable).equals(ShadowToast.getTextOfLatestToast()),
				"the purchase did not fail without the store");
		assertEquals(0, Engine.premiumPurchases);

		tap(productButton(offer, "Continue free"));
		assertNull(main.getSupportFragmentManager().findFragmentByTag("fragment_monetization_tag"));
	}

	/** "learn more" lists every feature; one tapped is told in a dialog; Back closes the list. */
	@Test
	public void featuresAreExplained() {
		NaviNativeActivity main = AppScreens.startMainScreen();
		tap(openOffer(main).findViewById(R.id.learnMore));
		View list = shown(main, FeaturesListFragment.class).getView();
		tapRow(withText(list, "Speed cameras"));

		DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
		assertTrue(texts(dialog.getDialog().getWindow().getDecorView()).contains("Speed cameras"));
		dialog.dismiss();
		main.onBackPressed();
		await(() -> main.getSupportFragmentManager().findFragmentByTag("monetization_features_list") == null,
				"the list did not close");
	}

	/** The product button showing the label. */
	private static View productButton(View offer, String label) {
		return (View) withText(offer.findViewById(R.id.buttonsWrapper), label).getParent().getParent();
	}

	/** The quick menu's dash cam, locked without a licence: its snackbar's "learn more" asks the engine for the offer. */
	private static View openOffer(NaviNativeActivity main) {
		tapRow(withText(main.findViewById(R.id.layer_base), main.getString(R.string.anui_dashboard_blackbox)));
		String learnMore = ResourceManager.getCoreString(main, R.string.anui_routeOverview_learnMore);
		await(() -> withText(main.getWindow().getDecorView(), learnMore) != null, "no snackbar offers more");
		tap(withText(main.getWindow().getDecorView(), learnMore));
		return shown(main, MonetizationFragment.class).getView();
	}
}
