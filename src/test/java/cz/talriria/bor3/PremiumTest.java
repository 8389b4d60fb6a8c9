package cz.talriria.bor3;

import static cz.talriria.bor3.HostTests.application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.brilabex.aura.CoreTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import cz.talriria.bor3.offlinemaps.R;
import engine.Engine;

/**
 * Premium as the engine offers it: the web shop and the premium dialog with its pages.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

	@Before
	public void setUp() {
		CoreTests.freshDevice();
	}

	@After
	public void tearDown() {
		CoreTests.closeApp();
	}

	/** The web shop opens in the app's web screen, kept out of the back stack. */
	@Test
	public void webShopOpensInTheWebScreen() {
		application().purchasePremiumUsingEshop();

		Intent shop = shadowOf(application()).getNextStartedActivity();
		assertEquals(WebContentActivity.class.getName(), shop.getComponent().getClassName());
		assertTrue((shop.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);
		WebContentActivity screen = CoreTests.opened(Robolectric.buildActivity(WebContentActivity.class, shop)).setup().get();
		WebView page = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(BorApplication.PREMIUM_URL, shadowOf(page).getLastLoadedUrl());
	}

	/** The premium dialog's purchase goes to the engine; closing it checked turns it off. */
	@Test
	public void premiumDialogBuysOrTurnsItselfOff() {
		application().ShowPremiumDialog(true);
		ActivityController<PremiumDialogActivity> dialog = CoreTests.opened(Robolectric.buildActivity(PremiumDialogActivity.class,
				shadowOf(application()).getNextStartedActivity())).setup();
		CheckBox dontShow = (CheckBox) dialog.get().findViewById(R.id.premiumDontShowCheckBox);
		assertEquals(View.VISIBLE, dontShow.getVisibility());

		dialog.get().findViewById(R.id.premiumPurchaseButton).performClick();
		assertEquals(1, Engine.premiumPurchases);
		assertTrue(dialog.get().isFinishing());
		dialog.pause().stop().destroy();
		assertFalse(Engine.premiumDialogDisabled);

		application().ShowPremiumDialog(true);
		dialog = CoreTests.opened(Robolectric.buildActivity(PremiumDialogActivity.class, shadowOf(application()).getNextStartedActivity())).setup();
		((CheckBox) dialog.get().findViewById(R.id.premiumDontShowCheckBox)).performClick();
		dialog.get().findViewById(R.id.premiumCloseButton).performClick();
		dialog.pause().stop().destroy();
		assertTrue(Engine.premiumDialogDisabled);
		assertEquals(1, Engine.premiumPurchases);
	}

	/** Seven pages, each with its picture and texts. */
	@Test
	public void premiumPagesShowEachFeature() {
		application().ShowPremiumDialog(false);
		PremiumDialogActivity dialog = CoreTests.opened(Robolectric.buildActivity(PremiumDialogActivity.class,
				shadowOf(application()).getNextStartedActivity())).setup().get();
		assertEquals(View.GONE, dialog.findViewById(R.id.premiumDontShowCheckBox).getVisibility());
		ViewPager pager = (ViewPager) dialog.findViewById(R.id.premiumPager);
		assertEquals(7, pager.getAdapter().getCount());
		assertTrue(texts(pager, R.id.topTextView).contains(dialog.getString(R.string.top_premium_text_1)));

		pager.setCurrentItem(6, false);
		ShadowLooper.idleMainLooper();

		View last = pageShowing(pager, dialog.getString(R.string.top_premium_text_7));
		assertEquals(dialog.getString(R.string.bottom_premium_text_7),
				((TextView) last.findViewById(R.id.bottomTextView)).getText().toString());
		ImageView picture = (ImageView) last.findViewById(R.id.sliderImageView);
		assertEquals(R.drawable.premium_screen7, shadowOf(picture.getDrawable()).getCreatedFromResId());
	}

	private static List<String> texts(ViewGroup pager, int id) {
		List<String> found = new ArrayList<>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			TextView text = (TextView) pager.getChildAt(i).findViewById(id);
			if (text != null) {
				found.add(text.getText().toString());
			}
		}
		return found;
	}

	private static View pageShowing(ViewGroup pager, String topText) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			TextView text = (TextView) pager.getChildAt(i).findViewById(R.id.topTextView);
			if (text != null && topText.contentEquals(text.getText())) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page shows " + topText);
	}
}
