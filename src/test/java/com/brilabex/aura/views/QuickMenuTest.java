package com.brilabex.aura.views;

import static com.brilabex.aura.CoreTests.closeApp;
import static com.brilabex.aura.activity.UiFrameTests.freshDevice;
import static com.brilabex.aura.activity.UiFrameTests.idle;
import static com.brilabex.aura.activity.UiFrameTests.screen;
import static com.brilabex.aura.activity.UiFrameTests.startMainScreen;
import static com.brilabex.aura.activity.UiFrameTests.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.drive.fragment.DriveNoRouteFragment;
import com.brilabex.aura.features.BrilabexFeatures;
import com.brilabex.aura.helper.EventReceivers.WndEventsReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cz.talriria.bor3.offlinemaps.R;
import engine.Engine;
import engine.ShadowMonetizationManager;

/**
 * The quick menu of the map screen: a bottom sheet over a grey layer, opened by its button, with
 * its tiles, a submenu, auto-close and the title banner that offers premium during the trial.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickMenuTest {

	private NaviNativeActivity mMain;
	private QuickMenuView mMenu;

	@Before
	public void setUp() {
		freshDevice();
		ShadowMonetizationManager.lastSource = null;
	}

	@After
	public void tearDown() {
		closeApp();
		BrilabexFeatures.FEATURE_HIDE_MONETIZATION_IN_TRIAL.setOverrideValue(true);
	}

	@Test
	public void itOpensOverTheGreyLayerAndItsItemActsOnceItHasClosed() {
		open();
		View grey = mMain.findViewById(R.id.greyLayer);
		assertEquals(1f, grey.getAlpha(), 0.01f);
		assertTrue(grey.isClickable());

		tile("Driving mode").performClick();
		assertFalse(screen(mMain, R.id.layer_base) instanceof DriveNoRouteFragment);
		idle(1000);
		assertTrue(screen(mMain, R.id.layer_base) instanceof DriveNoRouteFragment);
	}

	@Test
	public void aSubmenuGoesBackToTheMenuOnBack() {
		open();
		tile("Sounds").performClick();
		idle(100);
		assertFalse(texts(mMenu).contains("Driving mode"));

		mMain.onBackPressed();
		idle(100);
		assertTrue(texts(mMenu).containsAll(Arrays.asList("Driving mode", "Sounds")));
		assertEquals(BottomSheetBehavior.STATE_EXPANDED, mMenu.getSheetBehavior().getState());
	}

	@Test
	public void theGreyLayerAndTheAutoCloseCountdownCloseIt() {
		open();
		mMain.findViewById(R.id.greyLayer).performClick();
		idle(1000);
		assertEquals(BottomSheetBehavior.STATE_COLLAPSED, mMenu.getSheetBehavior().getState());
		assertFalse(mMain.findViewById(R.id.greyLayer).isClickable());

		mMain.findViewById(R.id.quickMenuButton).performClick();
		idle(1000);
		WndEventsReceiver.onAutoClose(0);
		idle(1000);
		assertEquals(BottomSheetBehavior.STATE_COLLAPSED, mMenu.getSheetBehavior().getState());
	}

	@Test
	public void duringTheTrialTheTitleFlipsToTheDaysLeftAndOffersPremium() {
		BrilabexFeatures.FEATURE_HIDE_MONETIZATION_IN_TRIAL.setOverrideValue(false);
		Engine.trialEnd = System.currentTimeMillis() + 3 * 24 * 3600 * 1000L - 60000;
		mMain = startMainScreen().get();
		View banner = mMain.findViewById(R.id.quickMenuTitle);
		idle(100);
		assertEquals(Arrays.asList("Quick menu"), drawnTexts(banner));

		open();
		idle(1000);
		assertEquals(Arrays.asList("Premium", "3 days left"), drawnTexts(banner));

		banner.performClick();
		assertEquals("quick menu premium top bar", ShadowMonetizationManager.lastSource);
	}

	@Test
	public void afterTheTrialTheTitleStaysAndOffersNothing() {
		BrilabexFeatures.FEATURE_HIDE_MONETIZATION_IN_TRIAL.setOverrideValue(false);
		open();
		idle(2000);
		View banner = mMain.findViewById(R.id.quickMenuTitle);
		assertEquals(Arrays.asList("Quick menu"), drawnTexts(banner));

		banner.performClick();
		assertNull(ShadowMonetizationManager.lastSource);
	}

	private void open() {
		if (mMain == null) {
			mMain = startMainScreen().get();
		}
		mMenu = (QuickMenuView) mMain.findViewById(R.id.quickMenuBottomSheet);
		mMain.findViewById(R.id.quickMenuButton).performClick();
		idle(1000);
		assertEquals(BottomSheetBehavior.STATE_EXPANDED, mMenu.getSheetBehavior().getState());
	}

	private View tile(String title) {
		RecyclerView tiles = (RecyclerView) mMenu.findViewById(R.id.quickMenuRecycler);
		for (int i = 0; i < tiles.getChildCount(); i++) {
			View tile = tiles.getChildAt(i);
			if (title.equals(((TextView) tile.findViewById(R.id.quickMenuItemTitle)).getText().toString())) {
				return tile;
			}
		}
		throw new AssertionError("no tile " + title + " in " + texts(mMenu));
	}

	/** The texts the view paints. */
	private static List<String> drawnTexts(View view) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
			texts.add(shadowOf(canvas).getDrawnTextEvent(i).text);
		}
		return texts;
	}
}
