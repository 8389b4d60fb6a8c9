package com.brilabex.aura.dashboard;

import static com.brilabex.aura.AppScreens.shown;
import static com.brilabex.aura.AppScreens.tapRow;
import static com.brilabex.aura.AppScreens.tapNavigation;
import static com.brilabex.aura.AppScreens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.brilabex.aura.AppScreens;
import com.brilabex.aura.CoreTests;
import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.dashboard.fragment.DashboardFragment;
import com.brilabex.aura.dashboard.navigationDrawer.NavigationDrawer;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.favorites.fragment.SelectLocationFromMapFragmentNew;
import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.route.data.RouteNavigateData;
import com.brilabex.aura.route.fragment.RouteSelectionBaseFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cz.talriria.bor3.offlinemaps.R;
import engine.CoreWorld;

/**
 * The dashboard, opened with the map screen's menu button: its home and work tiles.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

	private static final LongPosition HOME = new LongPosition(1442000, 5008000);

	@Before
	public void setUp() {
		AppScreens.freshDevice();
		CoreTests.installMapData();
	}

	@After
	public void tearDown() {
		CoreTests.closeApp();
	}

	/** A tap on the home tile drives home; with no work stored, the work tile asks for it on the map. */
	@Test
	public void homeTileDrivesHomeAndWorkTileAsksForWork() {
		CoreWorld.addMemo(MemoItem.EMemoType.memoHome, HOME, "Home", 0, MapSelection.SEL_TYPE_MEMO);
		NaviNativeActivity main = AppScreens.startMainScreen();

		tapNavigation(main.findViewById(R.id.layer_base));
		View dashboard = shown(main, DashboardFragment.class).getView();
		tapRow(withText(dashboard, main.getString(R.string.anui_dashboard_work)));
		SelectLocationFromMapFragmentNew picker = shown(main, SelectLocationFromMapFragmentNew.class);
		assertEquals(MemoItem.EMemoType.memoWork, picker.getArguments().getParcelable("location_type"));

		main.onBackPressed();
		tapRow(withText(dashboard, main.getString(R.string.anui_dashboard_home)));
		assertNull(main.getSupportFragmentManager().findFragmentByTag(NavigationDrawer.TAG));
		shown(main, RouteSelectionBaseFragment.getActiveRouteSelectionClass());
		MapSelection[] route = RouteNavigateData.getInstance(main).getWaypointsNavSel();
		assertEquals(HOME, route[route.length - 1].getPosition());
	}
}
