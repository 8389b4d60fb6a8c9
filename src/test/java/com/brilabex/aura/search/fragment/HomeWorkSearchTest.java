package com.brilabex.aura.search.fragment;

import static com.brilabex.aura.search.fragment.SearchTests.BRNO;
import static com.brilabex.aura.CoreTests.await;
import static com.brilabex.aura.search.fragment.SearchTests.fragmentOn;
import static com.brilabex.aura.search.fragment.SearchTests.memo;
import static com.brilabex.aura.search.fragment.SearchTests.near;
import static com.brilabex.aura.search.fragment.SearchTests.place;
import static com.brilabex.aura.search.fragment.SearchTests.row;
import static com.brilabex.aura.search.fragment.SearchTests.rows;
import static com.brilabex.aura.search.fragment.SearchTests.tapSearchField;
import static com.brilabex.aura.search.fragment.SearchTests.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.brilabex.aura.CoreTests;
import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.favorites.fragment.SelectLocationFromMapFragmentNew;
import com.brilabex.aura.features.BrilabexFeatures;
import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.route.fragment.RouteSelectionBaseFragment;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cz.talriria.bor3.offlinemaps.R;
import engine.CoreWorld;
import engine.Engine;

/**
 * Home and work in the full-text search: offered with the drive time, driven to,
 * set on the map, removed and hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeWorkSearchTest {

	@Before
	public void setUp() {
		SearchTests.freshDevice(true);
	}

	@After
	public void tearDown() {
		BrilabexFeatures.FEATURE_FULL_TEXT_SEARCH_RESULT_PROTOTYPE.setOverrideValue(false);
		CoreTests.closeApp();
	}

	/** A home far away is offered with the drive time to it; tapped, the route to it is planned. */
	@Test
	public void homeIsOfferedWithItsDriveTimeAndDrivenTo() {
		CoreWorld.Place house = place(null, "Lipova 3", "Brno", near(0, 5000), 0);
		memo(MemoItem.EMemoType.memoHome, "Home", house.position);
		NaviNativeActivity main = SearchTests.startMainScreen();
		Fragment search = tapSearchField(main);
		await(() -> rows(search, R.id.recycler).contains("Home | 6 min"), "home is not offered with its drive time");
		assertEquals(Arrays.asList("Fuel | Parking | Food | Accommodation", "Home | 6 min", "Set work | Tap to set your work"),
				rows(search, R.id.recycler));

		row(search, R.id.recycler, "Home").performClick();
		assertTrue(fragmentOn(main, R.id.layer_base) instanceof RouteSelectionBaseFragment);
		assertEquals(Arrays.asList(BRNO, house.position), Engine.routePoints);
	}

	/** An unset home is set on the map (shown where the vehicle is). */
	@Test
	public void unsetHomeIsSetOnTheMap() {
		place(null, "Husova 5", "Brno", near(0, 0), 0);
		NaviNativeActivity main = SearchTests.startMainScreen();
		Fragment search = tapSearchField(main);
		await(() -> rows(search, R.id.recycler).size() == 3, "home and work are not offered");

		row(search, R.id.recycler, "Set home").performClick();
		Fragment map = fragmentOn(main, R.id.layer_overlay);
		assertTrue(map instanceof SelectLocationFromMapFragmentNew);
		assertEquals(Arrays.asList("Search your home address", "Husova 5, Brno", "Husova 5, Brno", "49.19454, 16.60800"), SearchTests.texts(map.getView()));
		map.getView().findViewById(R.id.poiBottomSheetButton).performClick();
		assertEquals(Collections.singletonList("Home"), SearchTests.memoNames(MemoItem.EMemoType.memoHome));
		assertEquals("Husova 5, Brno", CoreWorld.addressOf(CoreWorld.memoOfType(MemoItem.EMemoType.memoHome).position));
		assertTrue(fragmentOn(main, R.id.layer_overlay) instanceof FullTextSearchFragment);
	}

	/**
	 * An unset home is found by text from the map it is set on; that search offers no home
	 * or work, and its search key opens the first result even where it would open the result list.
	 */
	@Test
	public void unsetHomeIsFoundByText() {
		BrilabexFeatures.FEATURE_FULL_TEXT_SEARCH_RESULT_PROTOTYPE.setOverrideValue(true);
		CoreWorld.Place hotel = place("Linden Hotel", "Husova 5", "Brno", near(500, 0), 8);
		place("Linden Park", "Lipova", "Brno", near(900, 0), 9);
		NaviNativeActivity main = SearchTests.startMainScreen();
		Fragment search = tapSearchField(main);
		await(() -> rows(search, R.id.recycler).size() == 3, "home and work are not offered");
		row(search, R.id.recycler, "Set home").performClick();

		Fragment homeSearch = tapSearchField(main, fragmentOn(main, R.id.layer_overlay));
		await(() -> rows(homeSearch, R.id.recycler).size() == 1, "the search of home is not shown");
		assertEquals(Collections.singletonList("Fuel | Parking | Food | Accommodation"), rows(homeSearch, R.id.recycler));
		type(homeSearch, R.id.edit, "linden");
		await(() -> rows(homeSearch, R.id.recycler).size() == 2, "the places were not found");
		((EditText) homeSearch.getView().findViewById(R.id.edit)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Fragment map = fragmentOn(main, R.id.layer_overlay);
		assertTrue(map instanceof SelectLocationFromMapFragmentNew);
		assertEquals(Arrays.asList("Linden Hotel", "Husova 5, Brno", "Husova 5, Brno", "49.19454, 16.61488"), SearchTests.texts(map.getView()));
		assertEquals(hotel.position, Engine.viewPosition);
		map.getView().findViewById(R.id.poiBottomSheetButton).performClick();
		assertEquals(Collections.singletonList("Home"), SearchTests.memoNames(MemoItem.EMemoType.memoHome));
		assertEquals("Husova 5, Brno", CoreWorld.addressOf(CoreWorld.memoOfType(MemoItem.EMemoType.memoHome).position));
		assertSame(search, fragmentOn(main, R.id.layer_overlay));
	}

	/** The cross of the unset work hides it from the search, for good. */
	@Test
	public void unsetWorkIsHidden() {
		NaviNativeActivity main = SearchTests.startMainScreen();
		Fragment search = tapSearchField(main);
		await(() -> rows(search, R.id.recycler).size() == 3, "home and work are not offered");

		row(search, R.id.recycler, "Set work").findViewById(R.id.searchItemHomeWorkCancel).performClick();
		ShadowLooper.idleMainLooper();
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(SearchTests.texts(alert.getWindow().getDecorView()).contains("Hide work"));
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(Arrays.asList("Fuel | Parking | Food | Accommodation", "Set home | Tap to set your home"),
				rows(search, R.id.recycler));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("PREFERENCES_SHOULD_SHOW_WORK", true));
	}

	/** A set home is removed from its menu. */
	@Test
	public void setHomeIsRemoved() {
		memo(MemoItem.EMemoType.memoHome, "Home", near(0, 5000));
		NaviNativeActivity main = SearchTests.startMainScreen();
		Fragment search = tapSearchField(main);
		await(() -> rows(search, R.id.recycler).size() == 3, "home and work are not offered");

		row(search, R.id.recycler, "Home").performLongClick();
		SearchTests.choose("Remove");
		assertEquals(Collections.emptyList(), SearchTests.memoNames(MemoItem.EMemoType.memoHome));
		assertTrue(rows(search, R.id.recycler).contains("Set home | Tap to set your home"));
	}
}
