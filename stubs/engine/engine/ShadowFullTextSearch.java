/*
 * The native engine's stand-in for FullTextSearch's native methods (Robolectric shadow): the
 * full-text search of the places of the world in Engine (CoreSearch). A place is found when every
 * word of the text starts a word of its name, street, city or country; the places nearest to the
 * position the search is made from come first. A POI is a result of type 8 (its name is the "poi"
 * part), another place one of type 3 (street) or 2 (city). A result's detail is its place's.
 */
package engine;

import android.util.SparseArray;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.search.fts.FullTextSearch;
import com.brilabex.aura.search.fts.LongRect;
import com.brilabex.aura.search.fts.ResultId;
import com.brilabex.aura.search.fts.SearchDetail;
import com.brilabex.aura.search.fts.SearchTrackingData;
import com.brilabex.aura.search.fts.data.FullTextResult;
import com.brilabex.aura.search.fts.data.HighlightedText;
import com.brilabex.aura.search.fts.data.SearchResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

@Implements(FullTextSearch.class)
public class ShadowFullTextSearch {

	/** At most this many places are told. */
	private static final int MAX_RESULTS = 20;
	/** Colour of POI categories (ABGR, as the core gives colours). */
	private static final int CATEGORY_COLOR = 0xFF1E88E5;

	@RealObject
	private FullTextSearch mSearch;

	@Implementation
	protected long Create() {
		return CoreSearch.create(mSearch);
	}

	@Implementation
	protected static void Destroy(long handle) {
		CoreSearch.destroy(handle);
	}

	@Implementation
	protected static void Search(long handle, String searchString) {
		search(handle, searchString, null);
	}

	@Implementation
	protected static void Search(long handle, String searchString, int lat, int lon) {
		search(handle, searchString, CoreSearch.near(lat, lon));
	}

	private static void search(final long handle, final String text, final LongPosition near) {
		final CoreSearch.Session session = CoreSearch.session(handle);
		if (session == null) {
			return;
		}
		final FullTextSearch search = (FullTextSearch) session.search;
		CoreSearch.answer(handle, text, new CoreSearch.Answer() {
			@Override
			public SearchResult[] find() {
				String[] query = CoreSearch.words(text);
				List<CoreWorld.Place> found = new ArrayList<>();
				for (CoreWorld.Place place : new ArrayList<>(Engine.places)) {
					if (CoreSearch.matches(query, place.name, place.street, place.city, place.country)) {
						found.add(place);
					}
				}
				if (near != null) {
					Collections.sort(found, new Comparator<CoreWorld.Place>() {
						@Override
						public int compare(CoreWorld.Place a, CoreWorld.Place b) {
							return Double.compare(CoreWorld.distance(near, a.position), CoreWorld.distance(near, b.position));
						}
					});
				}
				List<SearchResult> results = new ArrayList<>();
				for (CoreWorld.Place place : found.subList(0, Math.min(found.size(), MAX_RESULTS))) {
					results.add(result(search, place, query));
				}
				return results.toArray(new SearchResult[results.size()]);
			}
		});
	}

	private static FullTextResult result(FullTextSearch search, CoreWorld.Place place, String[] query) {
		boolean poi = place.name != null && !place.name.isEmpty() && place.poiId != 0;
		int type = poi ? 8 : place.street != null && !place.street.isEmpty() ? 3 : 2;
		HighlightedText none = new HighlightedText("", new int[0]);
		HighlightedText[] parts = {
				CoreSearch.highlighted(place.country, query), none, CoreSearch.highlighted(place.city, query),
				CoreSearch.highlighted(place.street, query), none, none, none, none,
				poi ? CoreSearch.highlighted(place.name, query) : none};
		ResultId id = new ResultId(type, 0, place.countryIso, Engine.places.indexOf(place), -1, query);
		return ReflectionHelpers.callConstructor(FullTextResult.class,
				ClassParameter.from(FullTextSearch.class, search), ClassParameter.from(ResultId.class, id),
				ClassParameter.from(HighlightedText[].class, parts), ClassParameter.from(int.class, place.category),
				ClassParameter.from(int.class, CATEGORY_COLOR));
	}

	@Implementation
	protected static SearchDetail GetDetail(int type, int iso, int dataIndex, int parentIndex, String[] matchedWords) {
		CoreWorld.Place place = dataIndex >= 0 && dataIndex < Engine.places.size() ? Engine.places.get(dataIndex) : null;
		LongPosition p = place != null ? place.position : LongPosition.Invalid;
		return new SearchDetail(p, new LongRect(p.getX(), p.getY(), p.getX(), p.getY()), new SparseArray<Object>(),
				place != null ? place.poiId : 0);
	}

	/**
	 * Adds what the engine knows to the record of a picked result: the country of the result (when
	 * its position is given), where the vehicle was, whether a route exists and the installed maps.
	 */
	@Implementation
	protected static void CollectTrackingData(SearchTrackingData trackingData, long position) {
		CoreWorld.Place place = CoreWorld.nearestPlace(new LongPosition(position), CoreWorld.ADDRESS_RADIUS);
		LongPosition actual = Engine.lastValidPosition != null ? Engine.lastValidPosition : LongPosition.Invalid;
		Set<String> isos = new LinkedHashSet<>();
		String version = "";
		for (StoreItem item : Engine.store) {
			if (item.isMap() && item.installed) {
				isos.add(item.region);
				version = item.version != null ? item.version : version;
			}
		}
		ReflectionHelpers.callInstanceMethod(trackingData, "setData",
				ClassParameter.from(String.class, place != null ? place.countryIso : null),
				ClassParameter.from(long.class, actual.toNativeLong()),
				ClassParameter.from(boolean.class, !Engine.routePoints.isEmpty()),
				ClassParameter.from(String[].class, isos.toArray(new String[isos.size()])),
				ClassParameter.from(String.class, version));
	}
}
