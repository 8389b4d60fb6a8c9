package com.brilabex.aura.search.model.poi;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.map.PositionInfo;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.search.FTSFragmentFactory;
import com.brilabex.aura.search.fts.data.SearchResult;

import cz.talriria.bor3.offlinemaps.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A category of the POI panel of the search screen (fuel, parking, food, accommodation): tapped,
 * it shows the places of the category nearest to the position in the search results screen.
 */
public class PoiItem {

	public static final int CATEGORY_FUEL = 1;
	public static final int CATEGORY_PARKING = 2;
	public static final int CATEGORY_FOOD = 3;
	public static final int CATEGORY_ACCOMMODATION = 4;

	/** How many places of the category are shown. */
	private static final int MAX_RESULTS = 20;

	private final Context mContext;
	private final int mCategoryId;
	private final int mTitleRes;
	private final int mIconRes;
	private final String mInfinarioName;

	private PoiItem(Context context, int categoryId, int titleRes, int iconRes, String infinarioName) {
		mContext = context.getApplicationContext();
		mCategoryId = categoryId;
		mTitleRes = titleRes;
		mIconRes = iconRes;
		mInfinarioName = infinarioName;
	}

	/** The categories of the panel, in order. */
	public static List<PoiItem> getPanelItems(Context context) {
		List<PoiItem> items = new ArrayList<>();
		items.add(new PoiItem(context, CATEGORY_FUEL, R.string.anui_poiPanel_fuel, R.drawable.ic_poi_fuel, "fuel"));
		items.add(new PoiItem(context, CATEGORY_PARKING, R.string.anui_poiPanel_parking, R.drawable.ic_parking, "parking"));
		items.add(new PoiItem(context, CATEGORY_FOOD, R.string.anui_poiPanel_food, R.drawable.ic_poi_food, "food"));
		items.add(new PoiItem(context, CATEGORY_ACCOMMODATION, R.string.anui_poiPanel_accommodation, R.drawable.ic_poi_accommodation, "accommodation"));
		return items;
	}

	public int getTitleRes() {
		return mTitleRes;
	}

	public int getIconRes() {
		return mIconRes;
	}

	public String getInfinarioName() {
		return mInfinarioName;
	}

	public Class<? extends Fragment> getFragment() {
		return FTSFragmentFactory.getFTSResultsFragment();
	}

	public String getFragmentTag() {
		return "full_text_search_result";
	}

	/** Arguments of the results screen: the category's name and its places near the position. */
	public Bundle getBundle() {
		ArrayList<SearchResult> results = new ArrayList<>();
		LongPosition position = PositionInfo.nativeGetLastValidPosition();
		if (position != null && position.isValid()) {
			SearchResult[] found = nativeSearchNearby(mCategoryId, position, MAX_RESULTS);
			if (found != null) {
				Collections.addAll(results, found);
			}
		}
		Bundle bundle = new Bundle();
		bundle.putString("searchString", ResourceManager.getCoreString(mContext, mTitleRes));
		bundle.putParcelableArrayList("ftsSearchResults", results);
		return bundle;
	}

	/** The places of the category nearest to the position, nearest first (CategoryItemResult). */
	private static native SearchResult[] nativeSearchNearby(int categoryId, LongPosition position, int maxCount);
}
