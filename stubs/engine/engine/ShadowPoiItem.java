/*
 * The native engine's stand-in for PoiItem's native method (Robolectric shadow): the places of a
 * POI category in the world in Engine, nearest to the position first.
 */
package engine;

import android.util.SparseArray;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.search.fts.LongRect;
import com.brilabex.aura.search.fts.SearchDetail;
import com.brilabex.aura.search.fts.data.CategoryItemResult;
import com.brilabex.aura.search.fts.data.SearchResult;
import com.brilabex.aura.search.model.poi.PoiItem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@Implements(PoiItem.class)
public class ShadowPoiItem {

	/** Colour of the category pins (ABGR, as the core gives colours). */
	private static final int CATEGORY_COLOR = 0xFF1E88E5;

	@Implementation
	protected static SearchResult[] nativeSearchNearby(int categoryId, final LongPosition position, int maxCount) {
		if (position == null || !position.isValid()) {
			return new SearchResult[0];
		}
		List<CoreWorld.Place> places = new ArrayList<>();
		for (CoreWorld.Place place : Engine.places) {
			if (place.category == categoryId) {
				places.add(place);
			}
		}
		Collections.sort(places, new Comparator<CoreWorld.Place>() {
			@Override
			public int compare(CoreWorld.Place a, CoreWorld.Place b) {
				return Double.compare(CoreWorld.distance(position, a.position), CoreWorld.distance(position, b.position));
			}
		});
		List<SearchResult> results = new ArrayList<>();
		for (CoreWorld.Place place : places) {
			if (results.size() >= maxCount) {
				break;
			}
			LongPosition p = place.position;
			SearchDetail detail = new SearchDetail(p, new LongRect(p.getX(), p.getY(), p.getX(), p.getY()),
					new SparseArray<Object>(), place.poiId);
			long metres = Math.round(CoreWorld.distance(position, p));
			results.add(new CategoryItemResult(detail, categoryId, CATEGORY_COLOR, place.name, place.address(),
					ShadowResourceManager.nativeFormatDistance(metres)));
		}
		return results.toArray(new SearchResult[results.size()]);
	}
}
