package com.brilabex.aura.favorites;

import static com.brilabex.aura.AppScreens.shown;
import static com.brilabex.aura.AppScreens.tap;
import static com.brilabex.aura.AppScreens.tapMenu;
import static com.brilabex.aura.AppScreens.tapRow;
import static com.brilabex.aura.AppScreens.texts;
import static com.brilabex.aura.AppScreens.withText;
import static com.brilabex.aura.CoreTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.pm.ShortcutManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.brilabex.aura.AppScreens;
import com.brilabex.aura.CoreTests;
import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.favorites.fragment.FavoritesFragment;
import com.brilabex.aura.favorites.fragment.SelectLocationFromMapFragment;
import com.brilabex.aura.favorites.fragment.SelectLocationFromMapFragmentNew;
import com.brilabex.aura.map.MapControlsManager;
import com.brilabex.aura.map.MemoManager;
import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.resources.ResourceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cz.talriria.bor3.offlinemaps.R;
import engine.CoreWorld;
import engine.Engine;
import engine.StoreItem;

/**
 * The favourites screen, opened with the map screen's bookmark button: the bookmarks page, its
 * search and a picked bookmark, home set on the map and the launcher
 * shortcut offered for it, work set on the older map picker.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

	private static final LongPosition OLD_TOWN = new LongPosition(1442100, 5008700);
	private static final LongPosition ZOO = new LongPosition(1441100, 5011700);

	@Before
	public void setUp() {
		AppScreens.freshDevice();
		CoreTests.installMapData();
		StoreItem czechia = StoreItem.component("cz", "Czechia", null, 1, 300L << 20, "CZE", false);
		czechia.installed = true;
		Engine.store.add(czechia);
		Engine.places.add(new CoreWorld.Place(null, "CZE", "Czechia", "Praha", "Staroměstské náměstí", OLD_TOWN, 0, 0, false));
		Engine.places.add(new CoreWorld.Place("Zoo Praha", "CZE", "Czechia", "Praha", "U Trojského zámku", ZOO, 7, 30, false));
		Engine.position = Engine.lastValidPosition = OLD_TOWN;
	}

	@After
	public void tearDown() {
		CoreTests.closeApp();
	}

	/** The bookmarks are listed, searched, and the one picked is shown on the map. */
	@Test
	public void pickedBookmarkIsShown() {
		CoreWorld.addMemo(MemoItem.EMemoType.memoFavorites, OLD_TOWN, "Old town", 0, MapSelection.SEL_TYPE_MEMO);
		CoreWorld.addMemo(MemoItem.EMemoType.memoFavorites, ZOO, "Zoo", 30, MapSelection.SEL_TYPE_MEMO);
		NaviNativeActivity main = AppScreens.startMainScreen();

		tapMenu(main.findViewById(R.id.layer_base), R.id.action_bookmark);
		View favorites = shown(main, FavoritesFragment.class).getView();
		await(() -> withText(favorites, "Old town") != null && withText(favorites, "Zoo") != null, "the bookmarks are not listed");

		Toolbar toolbar = (Toolbar) favorites.findViewById(R.id.toolbar);
		((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("zo", false);
		await(() -> withText(favorites, "Old town") == null, "the search did not filter the bookmarks");
		tapRow(withText(favorites, "Zoo"));

		Fragment detail = main.getSupportFragmentManager().findFragmentByTag("full_text_search_result");
		assertEquals("Zoo", detail.getArguments().getString("title"));
		assertEquals(ZOO, ((MapSelection) detail.getArguments().getParcelable("search_selection")).getPosition());
		assertEquals("U Trojského zámku, Praha", detail.getArguments().getString("search_address"));
	}

	/**
	 * An unset home is chosen on the map, then a launcher shortcut to it is offered;
	 * a favourite added with the add button is listed on return, where a search finding nothing says so.
	 */
	@Test
	public void homeIsSetOnTheMapAndGetsAShortcut() {
		NaviNativeActivity main = AppScreens.startMainScreen();
		tapMenu(main.findViewById(R.id.layer_base), R.id.action_bookmark);
		View favorites = shown(main, FavoritesFragment.class).getView();
		String setHome = coreString(main, R.string.anui_search_fts_homework_set_home);
		await(() -> withText(favorites, setHome) != null, "the bookmarks page does not offer to set home");

		tap((View) withText(favorites, setHome).getParent().getParent());
		View picker = shown(main, SelectLocationFromMapFragmentNew.class).getView();
		String address = CoreWorld.addressOf(OLD_TOWN);
		await(() -> withText(picker, address) != null, "the picker does not show the address under its pin");
		tap(picker.findViewById(R.id.poiBottomSheetButton));

		MemoItem home = MemoManager.nativeGetHome();
		assertNotNull(home);
		assertEquals(address, CoreWorld.addressOf(home.getLongPosition()));
		String shown = texts(shown(main, FavoritesFragment.class).getView());
		assertFalse(shown.contains(setHome));
		assertTrue(shown.contains(address));

		AppScreens.tapDialogButton(main, "shortcut_dialog", AlertDialog.BUTTON_POSITIVE);
		ShortcutManager shortcuts = main.getSystemService(ShortcutManager.class);
		assertEquals("Home", shortcuts.getPinnedShortcuts().get(0).getShortLabel().toString());

		tap(shown(main, FavoritesFragment.class).getView().findViewById(R.id.fab));
		tap(shown(main, SelectLocationFromMapFragmentNew.class).getView().findViewById(R.id.poiBottomSheetButton));
		Dialog naming = ShadowDialog.getLatestDialog();
		((EditText) naming.findViewById(R.id.inputDialogText)).setText("Square");
		tap(((AlertDialog) naming).getButton(AlertDialog.BUTTON_POSITIVE));
		View back = shown(main, FavoritesFragment.class).getView();
		await(() -> withText(back, "Square") != null, "the favourite added is not listed");
		// Back from the picker, the page's view is a new one: a search finding nothing says so.
		((SearchView) ((Toolbar) back.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView()).setQuery("xyz", false);
		String nothing = coreString(main, R.string.anui_favorites_empty_search);
		await(() -> withText(back, nothing) != null, "the search finding nothing does not say so");
	}

	/** Without a map (no full-text search) work is chosen in a dialog, then tapped on the map. */
	@Test
	public void workIsTappedOnTheMapWithoutSearch() {
		Engine.store.get(0).installed = false;
		NaviNativeActivity main = AppScreens.startMainScreen();
		tapMenu(main.findViewById(R.id.layer_base), R.id.action_bookmark);
		View favorites = shown(main, FavoritesFragment.class).getView();
		String setWork = coreString(main, R.string.anui_search_fts_homework_set_work);
		await(() -> withText(favorites, setWork) != null, "the bookmarks page does not offer to set work");

		tap((View) withText(favorites, setWork).getParent().getParent());
		AlertDialog ways = (AlertDialog) ShadowDialog.getLatestDialog();
		AppScreens.tapItem(ways.getListView(), coreString(main, R.string.anui_set_location_map));
		View picker = shown(main, SelectLocationFromMapFragment.class).getView();
		// The map's surface hands the user's tap in its middle to the engine.
		MapControlsManager.nativeOnMapClick(Engine.screenWidth / 2f, Engine.screenHeight / 2f);
		await(() -> withText(picker, CoreWorld.addressOf(OLD_TOWN)) != null, "no bubble shows the place tapped");
		tapMenu(picker, R.id.action_locationFromMap);

		assertEquals(OLD_TOWN, MemoManager.nativeGetWork().getLongPosition());
	}

	private static String coreString(NaviNativeActivity main, int id) {
		return ResourceManager.getCoreString(main, id);
	}
}
