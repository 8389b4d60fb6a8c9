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
import static org.junit.Assert.assertTrue;

import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;

import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.generated.features.BrilabexFeatures;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.poi.detail.PoiDetailActions;
import com.brilabex.aura.route.fragment.RouteSelectionBottomSheetFragment;
import com.brilabex.aura.walk.fragment.WalkWithRouteFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cz.talriria.bor3.offlinemaps.R;
import engine.Engine;

/**
 * Route selection in a bottom sheet (the feature switch "Route selection bottom sheet"): its head
 * opens and closes the sheet once the route is computed, Back closes it and its pill starts the
 * navigation.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteSelectionSheetTest {

	private NaviNativeActivity mMain;
	private RouteSelectionBottomSheetView mSheet;

	@Before
	public void setUp() {
		freshDevice();
		grantLocation();
		gpsOn(true);
		Engine.position = new LongPosition(1443000, 5008000);
		Engine.lastValidPosition = Engine.position;
		BrilabexFeatures.FEATURE_ROUTE_SELECTION_BOTTOM_SHEET = true;
		mMain = startMainScreen().get();
		mMain.onPoiDetailFragmentResult(PoiDetailActions.ACTION_DRIVE_TO,
				MapSelection.createSelectionFromPosition(new LongPosition(1460000, 4920000)));
		idle(1000);
		assertTrue(screen(mMain, R.id.layer_base) instanceof RouteSelectionBottomSheetFragment);
		mSheet = (RouteSelectionBottomSheetView) mMain.findViewById(R.id.routeSelectionBottomSheet);
	}

	@After
	public void tearDown() {
		closeApp();
		BrilabexFeatures.FEATURE_ROUTE_SELECTION_BOTTOM_SHEET = false;
	}

	@Test
	public void theHeadOpensAndClosesTheComputedRouteAndBackClosesIt() {
		assertEquals(BottomSheetBehavior.STATE_COLLAPSED, state());

		mMain.findViewById(R.id.bottomSheetHead).performClick();
		idle(1000);
		assertEquals(BottomSheetBehavior.STATE_EXPANDED, state());
		mMain.findViewById(R.id.bottomSheetHead).performClick();
		idle(1000);
		assertEquals(BottomSheetBehavior.STATE_COLLAPSED, state());

		mMain.findViewById(R.id.bottomSheetHead).performClick();
		idle(1000);
		mMain.onBackPressed();
		idle(1000);
		assertEquals(BottomSheetBehavior.STATE_COLLAPSED, state());
		assertTrue(screen(mMain, R.id.layer_base) instanceof RouteSelectionBottomSheetFragment);
	}

	@Test
	public void whileTheRouteIsComputedTheSheetStaysClosed() {
		mSheet.lock();
		mMain.findViewById(R.id.bottomSheetHead).performClick();
		idle(1000);
		assertEquals(BottomSheetBehavior.STATE_COLLAPSED, state());
		behavior().setState(BottomSheetBehavior.STATE_EXPANDED);
		idle(1000);
		assertEquals(BottomSheetBehavior.STATE_COLLAPSED, state());
	}

	@Test
	public void thePillStartsTheNavigation() {
		mMain.findViewById(R.id.poiBottomSheetButton).performClick();
		idle(1500);
		assertTrue(screen(mMain, R.id.layer_base) instanceof WalkWithRouteFragment);
		assertFalse(mMain.isFinishing());
	}

	private BottomSheetBehavior<?> behavior() {
		return (BottomSheetBehavior<?>) ((CoordinatorLayout.LayoutParams) mSheet.getLayoutParams()).getBehavior();
	}

	private int state() {
		return behavior().getState();
	}
}
