package com.brilabex.aura.search.fragment;

import static com.brilabex.aura.CoreTests.await;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brilabex.aura.AppScreens;
import com.brilabex.aura.CoreTests;
import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.search.HomeWorkHelper;
import com.brilabex.aura.search.model.poi.PoiItem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import cz.talriria.bor3.offlinemaps.R;
import engine.CoreWorld;
import engine.Engine;
import engine.StoreItem;

/**
 * What the search tests share: a device with the Czech map installed and the vehicle in Brno, the
 * places of the engine's world, the main screen started from the launcher, and the search screens
 * as the user sees them (their texts and list rows).
 */
final class SearchTests {

	/** Where the vehicle is: Brno. */
	static final LongPosition BRNO = new LongPosition(1660800, 4919500);
	static final LongPosition PRAHA = new LongPosition(1442100, 5008700);

	private SearchTests() {
	}

	/** A fresh engine with the Czech map (carrying the full-text index when fullText) on the device. */
	static void freshDevice(boolean fullText) {
		CoreTests.freshDevice();
		DeviceContacts.clear();
		ReflectionHelpers.setStaticField(HomeWorkHelper.class, "sHomeWorkHelper", null);
		CoreTests.installMapData();
		StoreItem map = StoreItem.component("cz", "Czech Republic", null, 1, 1000, "CZ", false);
		map.installed = true;
		map.version = "20170601";
		map.fullText = fullText;
		Engine.store.add(map);
		Engine.position = BRNO;
		Engine.lastValidPosition = BRNO;
	}

	/** The position metres east and north of the vehicle. */
	static LongPosition near(double east, double north) {
		return CoreWorld.offset(BRNO, east, north);
	}

	/** A place of the Czech map (a POI of the food category when it has an id). */
	static CoreWorld.Place place(String name, String street, String city, LongPosition position, long poiId) {
		CoreWorld.Place place = new CoreWorld.Place(name, "CZ", "Czech Republic", city, street, position, poiId,
				poiId != 0 ? PoiItem.CATEGORY_FOOD : 0, false);
		Engine.places.add(place);
		return place;
	}

	static CoreWorld.Memo memo(MemoItem.EMemoType type, String name, LongPosition position) {
		return CoreWorld.addMemo(type, position, name, 0, MapSelection.SEL_TYPE_MEMO);
	}

	/** The names of the engine's memos of the type, oldest first. */
	static List<String> memoNames(MemoItem.EMemoType type) {
		List<String> names = new ArrayList<>();
		for (CoreWorld.Memo memo : Engine.memos) {
			if (memo.type == type) {
				names.add(memo.name);
			}
		}
		return names;
	}

	/** The main screen as the launcher starts it, once the engine runs; CoreTests.closeApp closes it. */
	static NaviNativeActivity startMainScreen() {
		return AppScreens.startMainScreen();
	}

	/** Taps the search field of the map screen; the screen it opens. */
	static Fragment tapSearchField(NaviNativeActivity activity) {
		return tapSearchField(activity, fragmentOn(activity, R.id.layer_base));
	}

	/** Taps the search field of the screen; the screen it opens. */
	static Fragment tapSearchField(NaviNativeActivity activity, Fragment screen) {
		screen.getView().findViewById(R.id.searchContainer).performClick();
		await(() -> fragmentOn(activity, R.id.layer_overlay) != null && fragmentOn(activity, R.id.layer_overlay) != screen,
				"no search screen opened");
		return fragmentOn(activity, R.id.layer_overlay);
	}

	static Fragment fragmentOn(NaviNativeActivity activity, int layer) {
		ShadowLooper.idleMainLooper();
		return activity.getSupportFragmentManager().findFragmentById(layer);
	}

	static void type(Fragment screen, int editId, String text) {
		((EditText) screen.getView().findViewById(editId)).setText(text);
	}

	/** The rows of the screen's list: each row's texts joined by " | ". */
	static List<String> rows(Fragment screen, int listId) {
		ShadowLooper.idleMainLooper();
		RecyclerView list = (RecyclerView) screen.getView().findViewById(listId);
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 10000);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(String.join(" | ", texts(list.getChildAt(i))));
		}
		return rows;
	}

	/** The row of the list whose texts hold the text. */
	static View row(Fragment screen, int listId, String text) {
		List<String> rows = rows(screen, listId);
		RecyclerView list = (RecyclerView) screen.getView().findViewById(listId);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row shows " + text + ": " + rows);
	}

	/** The texts the view shows, in order. */
	static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && !(view instanceof EditText) && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** Picks the item of the popup menu the app showed last. */
	static void choose(String item) {
		ShadowLooper.idleMainLooper();
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) find(popup.getContentView(), ListView.class::isInstance);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View entry = list.getAdapter().getView(i, null, list);
			if (texts(entry).contains(item)) {
				list.performItemClick(entry, i, list.getAdapter().getItemId(i));
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("the popup has no " + item);
	}

	/** The first view (depth first) that passes the test, null when none does. */
	static View find(View view, Predicate<View> test) {
		if (test.test(view)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), test);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The view showing the text. */
	static View withText(View view, String text) {
		return find(view, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
	}
}
