package com.brilabex.aura.activity.utils;

import static com.brilabex.aura.CoreTests.closeApp;
import static com.brilabex.aura.activity.UiFrameTests.freshDevice;
import static com.brilabex.aura.activity.UiFrameTests.idle;
import static com.brilabex.aura.activity.UiFrameTests.screen;
import static com.brilabex.aura.activity.UiFrameTests.startMainScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.dashboard.fragment.DashboardFragment;
import com.brilabex.aura.drive.fragment.DriveNoRouteFragment;
import com.brilabex.aura.fragments.AbstractFragment;
import com.brilabex.aura.fragments.interfaces.BaseFragmentResultCallback;
import com.brilabex.aura.fragments.interfaces.FragmentResultCallback;
import com.brilabex.aura.helper.EventReceivers.MapEventsReceiver;
import com.brilabex.aura.search.fragment.FullTextSearchFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cz.talriria.bor3.offlinemaps.R;

/**
 * The screens opened through the Fragments builder on the main activity's layers: their arguments,
 * the back stack, the layers' visibility and the result callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentsTest {

	private NaviNativeActivity mMain;

	@Before
	public void setUp() {
		freshDevice();
		mMain = startMainScreen().get();
	}

	@After
	public void tearDown() {
		closeApp();
	}

	@Test
	public void everyScreenGetsArgumentsAndTheDataItWasOpenedWith() {
		assertNotNull(screen(mMain, R.id.layer_base).getArguments());

		// the map reads its arguments without a check when driving starts
		MapEventsReceiver.onDrivingStarted();
		idle(100);
		assertTrue(screen(mMain, R.id.layer_base) instanceof DriveNoRouteFragment);
		assertNotNull(screen(mMain, R.id.layer_base).getArguments());

		Bundle data = new Bundle();
		data.putInt("INSTALLED_MAP_COUNT", 2);
		Fragments.getBuilder(mMain, R.id.layer_overlay).forClass(FullTextSearchFragment.class).withTag("full_text_search")
				.addToBackStack(true).setData(data).replace();
		data.putInt("INSTALLED_MAP_COUNT", 5);
		idle(100);
		assertEquals(2, screen(mMain, R.id.layer_overlay).getArguments().getInt("INSTALLED_MAP_COUNT"));
	}

	@Test
	public void theMenuButtonOpensTheDashboardOverTheMapAndClosesIt() {
		assertTrue(Fragments.isLayerVisibleToUser(mMain, R.id.layer_base));

		mMain.toggleDrawer();
		idle(100);
		assertTrue(screen(mMain, R.id.layer_dashboard) instanceof DashboardFragment);
		assertEquals(1, mMain.getSupportFragmentManager().getBackStackEntryCount());
		assertFalse(Fragments.isLayerVisibleToUser(mMain, R.id.layer_base));
		assertTrue(Fragments.isLayerVisibleToUser(mMain, R.id.layer_dashboard));

		mMain.toggleDrawer();
		idle(100);
		assertNull(screen(mMain, R.id.layer_dashboard));
		assertEquals(0, mMain.getSupportFragmentManager().getBackStackEntryCount());
		assertTrue(Fragments.isLayerVisibleToUser(mMain, R.id.layer_base));
	}

	@Test
	public void backStackIsClearedDownToANamedEntryOrWhollyWhenItIsMissing() {
		mMain.toggleDrawer();
		open("full_text_search");
		open("fragment_select_from_map_tag");

		Fragments.clearBackStack(mMain, "full_text_search", true);
		assertEquals(2, mMain.getSupportFragmentManager().getBackStackEntryCount());
		Fragments.clearBackStack(mMain, "full_text_search", true, Fragments.POP_INCLUSIVE);
		assertEquals(1, mMain.getSupportFragmentManager().getBackStackEntryCount());
		Fragments.clearBackStack(mMain, "fragment_search_tag", true, Fragments.POP_INCLUSIVE);
		assertEquals(1, mMain.getSupportFragmentManager().getBackStackEntryCount());

		open("full_text_search");
		Fragments.clearBackStack(mMain, "fragment_search_tag", true, Fragments.POP_INCLUSIVE | Fragments.POP_ALL_IF_MISSING);
		assertEquals(0, mMain.getSupportFragmentManager().getBackStackEntryCount());
		assertNull(screen(mMain, R.id.layer_dashboard));
	}

	@Test
	public void aHiddenLayerIsNotVisibleToTheUser() {
		Fragments.hideLayer(mMain, R.id.layer_base);
		assertFalse(Fragments.isLayerVisibleToUser(mMain, R.id.layer_base));
		Fragments.showLayer(mMain, R.id.layer_base);
		assertTrue(Fragments.isLayerVisibleToUser(mMain, R.id.layer_base));
	}

	@Test
	public void aScreenHandsOutTheCallbackItWasOpenedWith() {
		FragmentResultCallback callback = (BaseFragmentResultCallback) success -> { };
		Fragments.getBuilder(mMain, R.id.layer_overlay).forClass(DashboardFragment.class).withTag("with_callback")
				.setCallback(callback).add();
		idle(100);
		AbstractFragment opened = (AbstractFragment) Fragments.findFragmentByTag(mMain, "with_callback");

		assertNull(opened.retrieveCallback(String.class));
		assertSame(callback, opened.retrieveCallback(BaseFragmentResultCallback.class, true));
		assertNull(opened.retrieveCallback(BaseFragmentResultCallback.class));
	}

	private void open(String tag) {
		Fragments.getBuilder(mMain, R.id.layer_overlay).forClass(DashboardFragment.class).withTag(tag)
				.addToBackStack(true).replace();
		idle(100);
	}
}
