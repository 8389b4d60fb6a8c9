package com.brilabex.aura.views;

import static com.brilabex.aura.CoreTests.closeApp;
import static com.brilabex.aura.activity.UiFrameTests.freshDevice;
import static com.brilabex.aura.activity.UiFrameTests.idle;
import static com.brilabex.aura.activity.UiFrameTests.screen;
import static com.brilabex.aura.activity.UiFrameTests.startMainScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TextView;

import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.favorites.fragment.SelectLocationFromMapFragmentNew;
import com.brilabex.aura.map.data.MemoItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cz.talriria.bor3.offlinemaps.R;
import engine.CoreWorld;
import engine.Engine;

/**
 * The detail sheet of a place (PoiDetailView) with its pill button, as the dashboard's home tile
 * shows it: the place under the map's pin, chosen as home with the pill.
 */
@RunWith(RobolectricTestRunner.class)
public class PoiDetailTest {

	private static final LongPosition SQUARE = new LongPosition(1442100, 5008700);

	@Before
	public void setUp() {
		freshDevice();
		Engine.lastValidPosition = new LongPosition(1443000, 5008000);
		Engine.places.add(new CoreWorld.Place("Old Town Square", "cz", "Czechia", "Prague", "Staroměstské náměstí",
				SQUARE, 7, 1, false));
	}

	@After
	public void tearDown() {
		closeApp();
	}

	@Test
	public void theSheetShowsThePlaceUnderThePinAndItsPillMakesItHome() {
		NaviNativeActivity main = startMainScreen().get();
		main.toggleDrawer();
		idle(500);
		GridView tiles = (GridView) main.findViewById(R.id.dashboardGrid);
		for (int i = 0; i < tiles.getChildCount(); i++) {
			if ("Home".equals(((TextView) tiles.getChildAt(i).findViewById(R.id.dashboardTileLabel)).getText().toString())) {
				tiles.performItemClick(tiles.getChildAt(i), i, i);
			}
		}
		idle(2000);
		assertTrue(screen(main, R.id.layer_overlay) instanceof SelectLocationFromMapFragmentNew);
		assertEquals("Staroměstské náměstí, Prague", text(main, R.id.bottomSheetHeadTitle));
		assertEquals("Staroměstské náměstí, Prague", text(main, R.id.poiBottomSheetAddressLine1));
		assertFalse(main.findViewById(R.id.poiBottomSheetAddressLine2).isShown());

		main.findViewById(R.id.poiBottomSheetButton).performClick();
		idle(1000);
		assertNull(screen(main, R.id.layer_overlay));
		assertEquals(MemoItem.EMemoType.memoHome, Engine.memos.get(0).type);
		assertTrue(CoreWorld.distance(SQUARE, Engine.memos.get(0).position) < CoreWorld.ADDRESS_RADIUS);
	}

	private static String text(NaviNativeActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}
}
