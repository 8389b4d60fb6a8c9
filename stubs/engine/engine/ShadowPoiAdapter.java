/*
 * The native engine's stand-in for PoiAdapter's native methods (Robolectric shadow): the places of
 * a POI search of the world in Engine (Engine.poiSearches, by the search's handle).
 */
package engine;

import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.poi.adapter.PoiAdapter;
import com.brilabex.aura.search.model.data.PoiListItem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBaseAdapter;

import java.util.List;

@Implements(PoiAdapter.class)
public class ShadowPoiAdapter extends ShadowBaseAdapter {

	@Implementation
	protected static int nativeGetCount(long searchObject) {
		List<CoreWorld.Place> places = Engine.poiSearches.get(searchObject);
		return places == null ? 0 : places.size();
	}

	@Implementation
	protected static PoiListItem nativeGetItem(long searchObject, int index) {
		CoreWorld.Place place = place(searchObject, index);
		return place == null ? null : new PoiListItem(place.name, MapSelection.createSelectionFromPosition(place.position), place.poiId);
	}

	/** The place of the search at the index, null when there is none. */
	static CoreWorld.Place place(long searchObject, int index) {
		List<CoreWorld.Place> places = Engine.poiSearches.get(searchObject);
		return places == null || index < 0 || index >= places.size() ? null : places.get(index);
	}
}
