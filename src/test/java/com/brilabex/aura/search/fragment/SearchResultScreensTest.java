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
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.view.View;

import com.brilabex.aura.CoreTests;
import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.route.fragment.RouteSelectionBaseFragment;
import com.brilabex.aura.search.fts.FtsTracker;
import com.brilabex.aura.search.fts.SearchTrackingData;
import com.brilabex.aura.views.font_specials.SToolbar;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cz.talriria.bor3.offlinemaps.R;
import engine.CoreWorld;
import engine.Engine;
import io.realm.Realm;
import io.realm.Sort;

/**
 * The screens a search result opens: the places of a POI category, a place
 * added to the planned route, and the record of a picked result kept for the search log.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchResultScreensTest {

	@After
	public void tearDown() {
		CoreTests.closeApp();
	}

	@Before
	public void setUp() {
		SearchTests.freshDevice(true);
	}

	/**
	 * A category of the POI panel lists its places nearest first and pins them, with no place
	 * sheet until one is picked; Back leaves the list, or returns from a place to it. A place is
	 * shown and driven to.
	 */
	@Test
	public void panelCategoryListsItsPlacesNearestFirst() {
		place("Pizza Roma", "Husova 1", "Brno", near(800, 0), 21);
		CoreWorld.Place bistro = place("Bistro Lipa", "Lipova 2", "Brno", near(300, 0), 22);
		NaviNativeActivity main = SearchTests.startMainScreen();
		Fragment search = tapSearchField(main);
		await(() -> rows(search, R.id.recycler).size() == 3, "the search screen is not shown");

		Fragment results = openFood(main, search);
		assertTrue(results instanceof DriveMultipleResultsFragment);
		assertEquals(Arrays.asList("Bistro Lipa | Lipova 2, Brno", "Pizza Roma | Husova 1, Brno"), rows(results, R.id.resultsList));
		assertEquals(2, Engine.shownSearchResults.size());
		assertEquals(BottomSheetBehavior.STATE_HIDDEN, restingState(results.getView().findViewById(R.id.poiBottomSheet)));
		main.onBackPressed();
		assertSame(search, fragmentOn(main, R.id.layer_overlay));

		Fragment again = openFood(main, search);
		View sheet = again.getView().findViewById(R.id.poiBottomSheet);
		row(again, R.id.resultsList, "Bistro Lipa").performClick();
		assertEquals(BottomSheetBehavior.STATE_COLLAPSED, restingState(sheet));
		main.onBackPressed();
		assertSame(again, fragmentOn(main, R.id.layer_overlay));
		assertEquals(BottomSheetBehavior.STATE_HIDDEN, restingState(sheet));
		row(again, R.id.resultsList, "Bistro Lipa").performClick();
		assertEquals(Arrays.asList("Bistro Lipa", "Lipova 2, Brno", "49.19500, 16.61213"), texts(sheet));
		assertEquals(bistro.position, Engine.viewPosition);
		sheet.findViewById(R.id.poiBottomSheetButton).performClick();
		assertTrue(fragmentOn(main, R.id.layer_base) instanceof RouteSelectionBaseFragment);
		assertEquals(Arrays.asList(BRNO, bistro.position), Engine.routePoints);
	}

	/** The search screen's POI panel opens the list of its Food category. */
	private static Fragment openFood(NaviNativeActivity main, Fragment search) {
		((View) SearchTests.withText(search.getView(), "Food").getParent()).performClick();
		return fragmentOn(main, R.id.layer_overlay);
	}

	/** The state the place sheet comes to rest in. */
	private static int restingState(View sheet) {
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return BottomSheetBehavior.from(sheet).getState();
	}

	/** A place found while adding a waypoint to the planned route is added to it. */
	@Test
	public void foundPlaceIsAddedToThePlannedRoute() {
		place("Old Town Square", null, "Praha", PRAHA, 9);
		CoreWorld.Place hotel = place("Linden Hotel", "Husova 5", "Brno", near(500, 0), 8);
		NaviNativeActivity main = SearchTests.startMainScreen();
		pick(main, tapSearchField(main), "old town", "Old Town Square").findViewById(R.id.poiBottomSheetButton).performClick();
		await(() -> Engine.routePoints.equals(Arrays.asList(BRNO, PRAHA)), "no route was planned");

		SToolbar toolbar = (SToolbar) fragmentOn(main, R.id.layer_base).getView().findViewById(R.id.toolbar);
		toolbar.getMenu().performIdentifierAction(R.id.action_add_waypoint, 0);
		Fragment search = fragmentOn(main, R.id.layer_overlay);
		View result = pick(main, search, "linden", "Linden Hotel");
		assertTrue(fragmentOn(main, R.id.layer_overlay) instanceof TravelViaSingleResultFragment);
		result.findViewById(R.id.poiBottomSheetButtonTravelVia).performClick();
		assertTrue(fragmentOn(main, R.id.layer_base) instanceof RouteSelectionBaseFragment);
		assertEquals(Arrays.asList(BRNO, hotel.position, PRAHA), Engine.routePoints);
	}

	/** A place found while setting the start of the planned route becomes its start. */
	@Test
	public void foundPlaceBecomesTheStartOfThePlannedRoute() {
		place("Old Town Square", null, "Praha", PRAHA, 9);
		CoreWorld.Place hotel = place("Linden Hotel", "Husova 5", "Brno", near(500, 0), 8);
		NaviNativeActivity main = SearchTests.startMainScreen();
		pick(main, tapSearchField(main), "old town", "Old Town Square").findViewById(R.id.poiBottomSheetButton).performClick();
		await(() -> Engine.routePoints.equals(Arrays.asList(BRNO, PRAHA)), "no route was planned");

		SToolbar toolbar = (SToolbar) fragmentOn(main, R.id.layer_base).getView().findViewById(R.id.toolbar);
		toolbar.getMenu().performIdentifierAction(R.id.action_set_start, 0);
		View result = pick(main, fragmentOn(main, R.id.layer_overlay), "linden", "Linden Hotel");
		assertTrue(fragmentOn(main, R.id.layer_overlay) instanceof SetAsStartResultFragment);
		result.findViewById(R.id.poiBottomSheetButton).performClick();
		assertTrue(fragmentOn(main, R.id.layer_base) instanceof RouteSelectionBaseFragment);
		assertEquals(Arrays.asList(hotel.position, PRAHA), Engine.routePoints);
	}

	/** Types the text in the search screen and taps the result with the title; the result's screen. */
	private static View pick(NaviNativeActivity main, Fragment search, String text, String title) {
		type(search, R.id.edit, text);
		await(() -> rows(search, R.id.recycler).toString().contains(title), title + " was not found");
		row(search, R.id.recycler, title).performClick();
		return fragmentOn(main, R.id.layer_overlay).getView();
	}

	/** A picked result is recorded with what the engine knows; driving to it marks the record navigating. */
	@Test
	public void pickedResultIsRecordedForTheSearchLog() {
		place("Linden Hotel", "Husova 5", "Brno", near(500, 0), 8);
		NaviNativeActivity main = SearchTests.startMainScreen();
		Fragment search = tapSearchField(main);
		type(search, R.id.edit, "linden ho");
		await(() -> rows(search, R.id.recycler).contains("Linden Hotel | Husova 5, Brno"), "the hotel was not found");

		row(search, R.id.recycler, "Linden Hotel").performClick();
		await(() -> "linden ho".equals(newestRecord(main).getInputString()), "the pick was not recorded");
		SearchTrackingData record = newestRecord(main);
		assertEquals("Linden Hotel, Husova 5, Brno, Czech Republic", record.getResultTitle());
		assertEquals("hint", record.getResultSource());
		assertEquals("CZ", record.getResultISO());
		assertEquals(BRNO, new LongPosition(record.getActualPositionX(), record.getActualPositionY()));
		assertEquals("CZ", record.getMapISOs().get(0).toString());
		fragmentOn(main, R.id.layer_overlay).getView().findViewById(R.id.poiBottomSheetButton).performClick();
		await(() -> newestRecord(main).navigationStarted(), "the drive was not recorded");
	}

	/** The records an earlier run left waiting for the drive's end are let go at the start; this run's are ended at its finish. */
	@Test
	public void waitingRecordsAreClosedWhenTheAppStartsAndFinishes() {
		Realm realm = FtsTracker.getRealm(RuntimeEnvironment.getApplication());
		realm.executeTransaction(r -> r.delete(SearchTrackingData.class));
		FtsTracker.trackSearchResult(RuntimeEnvironment.getApplication(), new SearchTrackingData());
		FtsTracker.setLastResultNavigatingAndWantsFinalPosition(RuntimeEnvironment.getApplication());
		await(() -> waiting(realm) == 1, "the earlier run's drive was not recorded");

		NaviNativeActivity main = SearchTests.startMainScreen();
		await(() -> waiting(realm) == 0, "the earlier run's record still waits");

		FtsTracker.setLastResultNavigatingAndWantsFinalPosition(main);
		await(() -> waiting(realm) == 1, "the drive was not recorded");
		main.finish();
		await(() -> "app_finish".equals(newestRecord(main).getRouteFinishReason()), "the record was not ended");
		assertEquals(BRNO, new LongPosition(newestRecord(main).getEndPositionX(), newestRecord(main).getEndPositionY()));
	}

	private static int waiting(Realm realm) {
		return realm.where(SearchTrackingData.class).equalTo("mWantsLocationData", true).findAll().size();
	}

	private static SearchTrackingData newestRecord(NaviNativeActivity main) {
		Realm realm = FtsTracker.getRealm(main);
		try {
			return realm.where(SearchTrackingData.class).findAllSorted("mTimestamp", Sort.DESCENDING).first();
		} finally {
			realm.close();
		}
	}
}
