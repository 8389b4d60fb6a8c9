package com.brilabex.aura.views;

import static com.brilabex.aura.CoreTests.closeApp;
import static com.brilabex.aura.activity.UiFrameTests.freshDevice;
import static com.brilabex.aura.activity.UiFrameTests.gpsOn;
import static com.brilabex.aura.activity.UiFrameTests.grantLocation;
import static com.brilabex.aura.activity.UiFrameTests.idle;
import static com.brilabex.aura.activity.UiFrameTests.screen;
import static com.brilabex.aura.activity.UiFrameTests.startMainScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.BottomSheetBehavior;
import android.view.View;
import android.view.ViewGroup;

import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.drive.fragment.DriveWithRouteFragment;
import com.brilabex.aura.features.BrilabexFeatures;
import com.brilabex.aura.helper.EventReceivers.MapEventsReceiver;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.poi.detail.PoiDetailActions;
import com.brilabex.aura.walk.fragment.WalkWithRouteFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import cz.talriria.bor3.offlinemaps.R;
import engine.Engine;

/**
 * The controls of the navigation screens: the info bar's lock and quick menu buttons, the play,
 * speed and stop controls of the demonstration drive and the banner that offers it while
 * navigating (feature "demo in navi").
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationControlsTest {

	private NaviNativeActivity mMain;

	@Before
	public void setUp() {
		freshDevice();
		grantLocation();
		gpsOn(true);
		Engine.position = new LongPosition(1443000, 5008000);
		Engine.lastValidPosition = Engine.position;
		mMain = startMainScreen().get();
	}

	@After
	public void tearDown() {
		closeApp();
		BrilabexFeatures.FEATURE_DEMO_IN_NAVI.setOverrideValue(false);
	}

	@Test
	public void theDemonstrationIsPausedSpedUpAndStoppedFromItsControls() {
		choosePlace(PoiDetailActions.ACTION_DEMONSTRATE);
		mMain.findViewById(R.id.startButton).performClick();
		idle(1000);
		View controls = mMain.findViewById(R.id.routePreviewControls);
		assertTrue(Engine.demoRunning);
		assertEquals(View.VISIBLE, controls.getVisibility());

		mMain.findViewById(R.id.previewPlayFrame).performClick();
		assertTrue(Engine.demoPaused);
		mMain.findViewById(R.id.previewPlayFrame).performClick();
		assertFalse(Engine.demoPaused);
		mMain.findViewById(R.id.previewSpeedUp).performClick();
		assertEquals(200, Engine.demoSpeed);

		mMain.findViewById(R.id.previewStopFrame).performClick();
		idle(100);
		assertFalse(Engine.demoRunning);
		assertEquals(View.GONE, controls.getVisibility());
	}

	@Test
	public void theBannerInTheNavigationStartsTheDemonstrationAndGoes() {
		BrilabexFeatures.FEATURE_DEMO_IN_NAVI.setOverrideValue(true);
		ConnectivityManager connectivity = (ConnectivityManager) mMain.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		MapEventsReceiver.onDrivingStarted();
		idle(100);
		choosePlace(PoiDetailActions.ACTION_DRIVE_TO);
		mMain.findViewById(R.id.startButton).performClick();
		idle(1500);
		assertTrue(screen(mMain, R.id.layer_base) instanceof DriveWithRouteFragment);
		View start = mMain.findViewById(R.id.demoTeasingButton);
		assertTrue(start.isShown());

		start.performClick();
		idle(500);
		assertTrue(Engine.demoRunning);
		assertNull(mMain.findViewById(R.id.demoTeasingButton));
		assertTrue(mMain.findViewById(R.id.routePreviewControls).isShown());
	}

	@Test
	public void theInfoBarLocksTheMapOnTheVehicleAndOpensTheQuickMenu() {
		choosePlace(PoiDetailActions.ACTION_DRIVE_TO);
		mMain.findViewById(R.id.startButton).performClick();
		idle(1500);
		assertTrue(screen(mMain, R.id.layer_base) instanceof WalkWithRouteFragment);
		assertEquals(2, Engine.vehicleLockedState);

		View lock = ((ViewGroup) mMain.findViewById(R.id.infoBar)).getChildAt(0);
		lock.performClick();
		assertEquals(1, Engine.vehicleLockedState);

		mMain.findViewById(R.id.quickMenuImageButton).performClick();
		idle(1000);
		QuickMenuView menu = (QuickMenuView) mMain.findViewById(R.id.quickMenuBottomSheet);
		assertEquals(BottomSheetBehavior.STATE_EXPANDED, menu.getSheetBehavior().getState());
	}

	/** The place chosen in a detail screen: route selection opens for it. */
	private void choosePlace(PoiDetailActions action) {
		mMain.onPoiDetailFragmentResult(action, MapSelection.createSelectionFromPosition(new LongPosition(1460000, 4920000)));
		idle(1000);
	}
}
