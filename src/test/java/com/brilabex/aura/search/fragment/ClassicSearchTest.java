package com.brilabex.aura.search.fragment;

import static com.brilabex.aura.search.fragment.SearchTests.BRNO;
import static com.brilabex.aura.search.fragment.SearchTests.PRAHA;
import static com.brilabex.aura.CoreTests.await;
import static com.brilabex.aura.search.fragment.SearchTests.fragmentOn;
import static com.brilabex.aura.search.fragment.SearchTests.near;
import static com.brilabex.aura.search.fragment.SearchTests.place;
import static com.brilabex.aura.search.fragment.SearchTests.row;
import static com.brilabex.aura.search.fragment.SearchTests.rows;
import static com.brilabex.aura.search.fragment.SearchTests.tapSearchField;
import static com.brilabex.aura.search.fragment.SearchTests.texts;
import static com.brilabex.aura.search.fragment.SearchTests.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.brilabex.aura.CoreTests;
import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.managemaps.fragment.OnlineManageMapsFragment;
import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.route.fragment.RouteSelectionBaseFragment;
import com.brilabex.aura.views.font_specials.SToolbar;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cz.talriria.bor3.offlinemaps.R;
import engine.CoreWorld;
import engine.Engine;

/**
 * The search screens of a device without maps and of maps without the full-text index (the
 * address search, the search on the route, and the address search of a place to remember),
 * opened from the map screens' search field and the favourites.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassicSearchTest {

	@After
	public void tearDown() {
		CoreTests.closeApp();
	}

	/** Without maps, the search offers the map manager. */
	@Test
	public void withoutMapsTheSearchOpensTheMapManager() {
		SearchTests.freshDevice(true);
		Engine.store.clear();
		NaviNativeActivity main = SearchTests.startMainScreen();
		Fragment search = tapSearchField(main);
		assertTrue(search instanceof NoMapSearchFragment);
		assertEquals(Arrays.asList("Search", "There are no maps to search in.", "Download maps"), texts(search.getView()));

		search.getView().findViewById(R.id.openManageMaps).performClick();
		Fragment manager = fragmentOn(main, R.id.layer_overlay);
		assertTrue(manager instanceof OnlineManageMapsFragment);
		assertEquals(Arrays.asList("Manage maps"), texts(manager.getView()));
	}

	/** The address is searched part by part, each part within the one picked before; the place is driven to. */
	@Test
	public void addressIsSearchedPartByPartAndDrivenTo() {
		SearchTests.freshDevice(false);
		CoreWorld.Place house = place(null, "Husova 5", "Brno", near(500, 0), 0);
		place(null, "Husova 9", "Praha", PRAHA, 0);
		NaviNativeActivity main = SearchTests.startMainScreen();
		Fragment search = tapSearchField(main);
		assertSame(SearchFragment.class, search.getClass());

		pick(search, "cz", "Czech Republic");
		assertEquals("City or postcode", hint(search));
		pick(search, "br", "Brno");
		assertEquals("Street", hint(search));
		type(search, R.id.searchInput, "hus");
		await(() -> rows(search, R.id.searchList).equals(Arrays.asList("Husova 5")), "the street was not found in Brno");
		row(search, R.id.searchList, "Husova 5").performClick();
		done(search);
		assertTrue(fragmentOn(main, R.id.layer_base) instanceof RouteSelectionBaseFragment);
		assertNull(fragmentOn(main, R.id.layer_overlay));
		assertEquals(Arrays.asList(BRNO, house.position), Engine.routePoints);
	}

	/** While a route is driven, a place searched for is added to it. */
	@Test
	public void placeSearchedOnTheRouteIsAddedToIt() {
		SearchTests.freshDevice(false);
		CoreWorld.Place house = place(null, "Husova 5", "Brno", near(500, 0), 0);
		place(null, "Narodni 1", "Praha", PRAHA, 0);
		NaviNativeActivity main = SearchTests.startMainScreen();
		findAddress(tapSearchField(main), "Praha", "Narodni 1");
		await(() -> Engine.routePoints.equals(Arrays.asList(BRNO, PRAHA)), "no route was planned");
		shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		fragmentOn(main, R.id.layer_base).getView().findViewById(R.id.startButton).performClick();
		await(() -> Engine.navigating, "the navigation did not start");

		Fragment onRoute = tapSearchField(main);
		assertTrue(onRoute instanceof SearchOnRouteFragment);
		findAddress(onRoute, "Brno", "Husova 5");
		assertTrue(fragmentOn(main, R.id.layer_base) instanceof RouteSelectionBaseFragment);
		assertEquals(Arrays.asList(BRNO, house.position, PRAHA), Engine.routePoints);
	}

	/** Home is set from the favourites through the address search. */
	@Test
	public void homeIsSetThroughTheAddressSearch() {
		SearchTests.freshDevice(false);
		CoreWorld.Place house = place(null, "Husova 5", "Brno", near(500, 0), 0);
		NaviNativeActivity main = SearchTests.startMainScreen();
		SToolbar mapToolbar = (SToolbar) fragmentOn(main, R.id.layer_base).getView().findViewById(R.id.toolbar);
		mapToolbar.getMenu().performIdentifierAction(R.id.action_bookmark, 0);
		ShadowLooper.idleMainLooper();
		main.findViewById(R.id.home_item).performClick();
		ShadowLooper.idleMainLooper();
		ListView ways = (ListView) SearchTests.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class::isInstance);
		ways.performItemClick(ways.getAdapter().getView(0, null, ways), 0, 0);

		Fragment search = fragmentOn(main, R.id.layer_overlay);
		assertTrue(search instanceof SearchLocationFragment);
		pick(search, "cz", "Czech Republic");
		pick(search, "br", "Brno");
		pick(search, "hus", "Husova 5");
		((SToolbar) search.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_set_location, 0);
		assertEquals(Collections.singletonList("Home"), SearchTests.memoNames(MemoItem.EMemoType.memoHome));
		assertEquals(house.position, CoreWorld.memoOfType(MemoItem.EMemoType.memoHome).position);
		assertTrue(texts(fragmentOn(main, R.id.layer_overlay).getView()).containsAll(Arrays.asList("Home", "Husova 5, Brno")));
	}

	/** Picks the Czech city and the street and confirms the place. */
	private static void findAddress(Fragment search, String city, String street) {
		pick(search, "cz", "Czech Republic");
		pick(search, city.substring(0, 2), city);
		pick(search, street.substring(0, 3), street);
		done(search);
	}

	/** Types the text and picks the place of the list with the name. */
	private static void pick(Fragment search, String text, String name) {
		type(search, R.id.searchInput, text);
		await(() -> rows(search, R.id.searchList).contains(name), name + " was not found");
		row(search, R.id.searchList, name).performClick();
	}

	private static String hint(Fragment search) {
		return ((TextView) search.getView().findViewById(R.id.searchInput)).getHint().toString();
	}

	private static void done(Fragment search) {
		((SToolbar) search.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search_done, 0);
	}
}
