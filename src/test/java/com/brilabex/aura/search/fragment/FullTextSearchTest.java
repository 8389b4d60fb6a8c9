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
import static com.brilabex.aura.search.fragment.SearchTests.texts;
import static com.brilabex.aura.search.fragment.SearchTests.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilabex.aura.CoreTests;
import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.managemaps.fragment.OfflineManageMapsFragment;
import com.brilabex.aura.map.MapControlsManager;
import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.route.fragment.RouteSelectionBaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cz.talriria.bor3.offlinemaps.R;
import engine.CoreWorld;
import engine.Engine;

/**
 * Full-text search opened from the map screen's search field: the
 * results of typed or spoken text, the recent places, a result's screen and a search that finds
 * nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class FullTextSearchTest {

	@After
	public void tearDown() {
		CoreTests.closeApp();
	}

	@Before
	public void setUp() {
		SearchTests.freshDevice(true);
	}

	/** Favourites (a recent one once), recent places, contacts, then the map's places nearest first. */
	@Test
	public void typedTextFindsFavouritesRecentsContactsAndPlaces() {
		CoreWorld.Place lake = place("Linden Lake", "Lesna", "Brno", near(3000, 0), 7);
		place("Linden Hotel", "Husova 5", "Brno", near(500, 0), 8);
		place(null, "Lindner Street", "Brno", near(200, 0), 0);
		memo(MemoItem.EMemoType.memoFavorites, "Linden Lake", lake.position);
		memo(MemoItem.EMemoType.memoRecent, "Linden Lake", lake.position);
		memo(MemoItem.EMemoType.memoRecent, "Linz", SearchTests.PRAHA);
		DeviceContacts.add(1, "Lina Novak", "Husova 5\nBrno");
		NaviNativeActivity main = SearchTests.startMainScreen();

		Fragment search = tapSearchField(main);
		assertTrue(search instanceof FullTextSearchFragment);
		await(() -> Engine.contactList != null, "the contacts were not handed to the engine");
		type(search, R.id.edit, "lin");
		await(() -> rows(search, R.id.recycler).size() > 1, "nothing was found");

		assertEquals(Arrays.asList("Linden Lake", "Linz", "Lina Novak | Husova 5, Brno", "Lindner Street | Brno",
				"Linden Hotel | Husova 5, Brno", "Linden Lake | Lesna, Brno"), rows(search, R.id.recycler));
	}

	/** A place with a street but no city shows just the street as its address. */
	@Test
	public void placeWithoutCityShowsItsStreetAlone() {
		place("Linden Hotel", "Husova 5", "", near(500, 0), 8);
		NaviNativeActivity main = SearchTests.startMainScreen();
		Fragment search = tapSearchField(main);
		type(search, R.id.edit, "linden");
		await(() -> rows(search, R.id.recycler).size() > 0, "the hotel was not found");
		assertEquals(Collections.singletonList("Linden Hotel | Husova 5"), rows(search, R.id.recycler));
	}

	/** A tapped place is shown on the map and in its sheet; "directions here" plans the route to it. */
	@Test
	public void tappedPlaceIsShownAndDrivenTo() {
		CoreWorld.Place hotel = place("Linden Hotel", "Husova 5", "Brno", near(500, 0), 8);
		NaviNativeActivity main = SearchTests.startMainScreen();
		Fragment search = tapSearchField(main);
		type(search, R.id.edit, "linden");
		await(() -> rows(search, R.id.recycler).contains("Linden Hotel | Husova 5, Brno"), "the hotel was not found");

		row(search, R.id.recycler, "Linden Hotel").performClick();
		Fragment result = fragmentOn(main, R.id.layer_overlay);
		assertTrue(result instanceof DriveSingleResultFragment);
		assertEquals(Arrays.asList("Linden Hotel", "Linden Hotel", "Husova 5, Brno", "49.19500, 16.61488"), texts(result.getView()));
		assertEquals(hotel.position, Engine.viewPosition);
		assertEquals(hotel.position, Engine.pin.getPosition());

		result.getView().findViewById(R.id.poiBottomSheetButton).performClick();
		assertTrue(fragmentOn(main, R.id.layer_base) instanceof RouteSelectionBaseFragment);
		assertNull(fragmentOn(main, R.id.layer_overlay));
		assertEquals(Arrays.asList(BRNO, hotel.position), Engine.routePoints);
	}

	/**
	 * A tap on the head of a place's sheet opens it over the compass, showing the place's position; another closes it.
	 * A place tapped on the map then shows in the sheet, its name in the address line too.
	 */
	@Test
	public void tappedPlaceSheetOpensOnItsHead() {
		place("Linden Hotel", "Husova 5", "Brno", new LongPosition(1661500, 4919500), 8);
		place("Lipa Cafe", "Lipova 2", "Brno", CoreWorld.offset(new LongPosition(1661500, 4919500), 0, 300), 9);
		NaviNativeActivity main = SearchTests.startMainScreen();
		Fragment search = tapSearchField(main);
		type(search, R.id.edit, "linden");
		await(() -> rows(search, R.id.recycler).contains("Linden Hotel | Husova 5, Brno"), "the hotel was not found");
		row(search, R.id.recycler, "Linden Hotel").performClick();
		View result = fragmentOn(main, R.id.layer_overlay).getView();
		View sheetView = result.findViewById(R.id.poiBottomSheet);
		BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(sheetView);
		int collapsedTop = sheetView.getTop();

		result.findViewById(R.id.poiBottomSheetHead).performClick();
		await(() -> sheet.getState() == BottomSheetBehavior.STATE_EXPANDED, "the sheet does not open");
		assertEquals(result.getHeight(), sheetView.getBottom());
		assertEquals("49.19500, 16.61500", ((TextView) result.findViewById(R.id.poiBottomSheetDetail)).getText().toString());
		assertTrue(((ViewGroup.MarginLayoutParams) result.findViewById(R.id.controlCompass).getLayoutParams()).topMargin < 0);

		result.findViewById(R.id.poiBottomSheetHead).performClick();
		await(() -> sheet.getState() == BottomSheetBehavior.STATE_COLLAPSED, "the sheet does not close");
		assertEquals(collapsedTop, sheetView.getTop());

		// The map's surface hands the user's tap a quarter down from its top (300 m north of the hotel) to the engine.
		MapControlsManager.nativeOnMapClick(Engine.screenWidth / 2f, Engine.screenHeight / 4f);
		TextView address = (TextView) result.findViewById(R.id.poiBottomSheetAddressLine1);
		await(() -> "Lipa Cafe".contentEquals(address.getText()) && address.isShown(), "the address line does not show the place tapped");
	}

	/** With nothing typed, the POI categories, home, work and the recent places, newest first; one is removed. */
	@Test
	public void emptyFieldShowsRecentPlacesAndOneIsRemoved() {
		memo(MemoItem.EMemoType.memoRecent, "Husova 5, Brno", near(500, 0));
		memo(MemoItem.EMemoType.memoRecent, "Lesna, Brno", near(3000, 0));
		NaviNativeActivity main = SearchTests.startMainScreen();
		Fragment search = tapSearchField(main);
		await(() -> rows(search, R.id.recycler).size() == 5, "the recent places are not shown");
		assertEquals(Arrays.asList("Fuel | Parking | Food | Accommodation", "Set home | Tap to set your home",
				"Set work | Tap to set your work", "Lesna, Brno", "Husova 5, Brno"), rows(search, R.id.recycler));

		row(search, R.id.recycler, "Husova").performLongClick();
		SearchTests.choose("Remove from history");
		assertEquals(4, rows(search, R.id.recycler).size());
		assertEquals(Collections.singletonList("Lesna, Brno"), SearchTests.memoNames(MemoItem.EMemoType.memoRecent));
	}

	/** A search that finds nothing offers more maps, through the manager of the maps on the device. */
	@Test
	public void searchFindingNothingOffersMoreMaps() {
		NaviNativeActivity main = SearchTests.startMainScreen();
		Fragment search = tapSearchField(main);
		type(search, R.id.edit, "xyz");
		await(() -> rows(search, R.id.recycler).equals(Collections.singletonList("Nothing found for xyz | Download maps")),
				"the search did not say it found nothing");

		SearchTests.withText(search.getView(), "Download maps").performClick();
		assertTrue(fragmentOn(main, R.id.layer_dashboard) instanceof OfflineManageMapsFragment);
	}

	/** The voice button asks the device's recognizer; the spoken text is searched. */
	@Test
	public void spokenTextIsSearched() {
		ComponentName recognizer = new ComponentName("com.example.voice", "com.example.voice.Recognizer");
		PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
		shadowOf(packages).addServiceIfNotPresent(recognizer);
		shadowOf(packages).addIntentFilterForService(recognizer, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
		place("Linden Hotel", "Husova 5", "Brno", near(500, 0), 8);
		NaviNativeActivity main = SearchTests.startMainScreen();
		Fragment search = tapSearchField(main);

		search.getView().findViewById(R.id.recognitionButton).performClick();
		Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
		shadowOf(main).receiveResult(asked, Activity.RESULT_OK, new Intent()
				.putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("linden hotel"))));

		assertEquals("linden hotel", ((TextView) search.getView().findViewById(R.id.edit)).getText().toString());
		await(() -> rows(search, R.id.recycler).contains("Linden Hotel | Husova 5, Brno"), "the spoken text was not searched");
	}
}
