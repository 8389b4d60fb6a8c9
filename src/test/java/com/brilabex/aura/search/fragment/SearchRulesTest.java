package com.brilabex.aura.search.fragment;

import static com.brilabex.aura.CoreTests.await;
import static com.brilabex.aura.search.fragment.SearchTests.fragmentOn;
import static com.brilabex.aura.search.fragment.SearchTests.memo;
import static com.brilabex.aura.search.fragment.SearchTests.near;
import static com.brilabex.aura.search.fragment.SearchTests.place;
import static com.brilabex.aura.search.fragment.SearchTests.rows;
import static com.brilabex.aura.search.fragment.SearchTests.tapSearchField;
import static com.brilabex.aura.search.fragment.SearchTests.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.brilabex.aura.CoreTests;
import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.views.font_specials.SToolbar;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import cz.talriria.bor3.offlinemaps.R;
import engine.Engine;

/**
 * The rules the full-text search rests on: when home and work are offered, the search key, a
 * search that finds nothing, the pages of the recent places and the ways back from a result.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchRulesTest {

	@After
	public void tearDown() {
		CoreTests.closeApp();
	}

	private static final String PANEL = "Fuel | Parking | Food | Accommodation";

	@Before
	public void setUp() {
		SearchTests.freshDevice(true);
	}

	/** Home and work are offered only away from them; with both away, only home is. */
	@Test
	public void homeAndWorkAreOfferedAwayFromThem() {
		memo(MemoItem.EMemoType.memoHome, "Home", near(0, 500));
		memo(MemoItem.EMemoType.memoWork, "Work", near(0, 8000));
		NaviNativeActivity main = SearchTests.startMainScreen();
		Fragment search = tapSearchField(main);
		await(() -> rows(search, R.id.recycler).size() == 2, "work is not offered");
		assertTrue(rows(search, R.id.recycler).get(1).startsWith("Work"));

		((FullTextSearchFragment) search).performHomeAction();
		Engine.lastValidPosition = near(0, -5000);
		Fragment again = tapSearchField(main);
		await(() -> rows(again, R.id.recycler).size() == 2, "home is not offered");
		assertTrue(rows(again, R.id.recycler).get(1).startsWith("Home"));
	}

	/** Text that finds nothing says so; the search key then does nothing, and with results opens the first. */
	@Test
	public void searchKeyOpensTheFirstResult() {
		place("Linden Hotel", "Husova 5", "Brno", near(500, 0), 8);
		NaviNativeActivity main = SearchTests.startMainScreen();
		Fragment search = tapSearchField(main);
		EditText edit = (EditText) search.getView().findViewById(R.id.edit);
		type(search, R.id.edit, "xyz");
		await(() -> rows(search, R.id.recycler).equals(Collections.singletonList("Nothing found for xyz | Download maps")), "no answer");
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertSame(search, fragmentOn(main, R.id.layer_overlay));

		type(search, R.id.edit, "linden");
		await(() -> rows(search, R.id.recycler).contains("Linden Hotel | Husova 5, Brno"), "the hotel was not found");
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(fragmentOn(main, R.id.layer_overlay) instanceof DriveSingleResultFragment);
	}

	/** The recent places beyond the first page come when the end of the list is reached. */
	@Test
	public void recentPlacesComePageByPage() {
		for (int i = 1; i <= 14; i++) {
			memo(MemoItem.EMemoType.memoRecent, "Place " + i, near(100 * i, 0));
		}
		NaviNativeActivity main = SearchTests.startMainScreen();
		Fragment search = tapSearchField(main);
		RecyclerView list = (RecyclerView) search.getView().findViewById(R.id.recycler);
		await(() -> list.getAdapter().getItemCount() == 3 + 10, "the first page is not shown");

		list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		await(() -> list.getAdapter().getItemCount() == 3 + 14, "the next page did not come");
		List<String> rows = rows(search, R.id.recycler);
		assertEquals("Place 1", rows.get(rows.size() - 1));
	}

	/** A tap on a result's search bar goes back to the search of its title. */
	@Test
	public void resultsSearchBarSearchesItsTitle() {
		place("Linden Hotel", "Husova 5", "Brno", near(500, 0), 8);
		place("Linden Park", "Lipova", "Brno", near(900, 0), 9);
		NaviNativeActivity main = SearchTests.startMainScreen();
		Fragment search = tapSearchField(main);
		type(search, R.id.edit, "lin");
		await(() -> rows(search, R.id.recycler).size() == 2, "the places were not found");
		SearchTests.row(search, R.id.recycler, "Linden Park").performClick();

		fragmentOn(main, R.id.layer_overlay).getView().findViewById(R.id.toolbar).performClick();
		assertSame(search, fragmentOn(main, R.id.layer_overlay));
		assertEquals("Linden Park", ((EditText) search.getView().findViewById(R.id.edit)).getText().toString());
		await(() -> rows(search, R.id.recycler).equals(Arrays.asList("Linden Park | Lipova, Brno")), "the title was not searched");
	}

	/** The clear action of a result's screen closes the search, back to the map. */
	@Test
	public void clearOnAResultClosesTheSearch() {
		place("Linden Hotel", "Husova 5", "Brno", near(500, 0), 8);
		NaviNativeActivity main = SearchTests.startMainScreen();
		Fragment map = fragmentOn(main, R.id.layer_base);
		Fragment search = tapSearchField(main);
		type(search, R.id.edit, "linden");
		await(() -> rows(search, R.id.recycler).contains("Linden Hotel | Husova 5, Brno"), "the hotel was not found");
		SearchTests.row(search, R.id.recycler, "Linden Hotel").performClick();

		SToolbar toolbar = (SToolbar) fragmentOn(main, R.id.layer_overlay).getView().findViewById(R.id.toolbar);
		toolbar.getMenu().performIdentifierAction(R.id.action_clear, 0);
		assertNull(fragmentOn(main, R.id.layer_overlay));
		assertSame(map, fragmentOn(main, R.id.layer_base));
		assertTrue(map.getView().isShown());
	}
}
