/*
 * The native engine's stand-in for PoiManager's native methods (Robolectric shadow): POIs of the
 * world in Engine and the search results shown as pins.
 */
package engine;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.poi.PoiManager;
import com.brilabex.aura.search.fts.data.SimpleSearchResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;

@Implements(PoiManager.class)
public class ShadowPoiManager {

	@Implementation
	protected static void ShowSimpleSearchResultsOnMap(SimpleSearchResult[] results) {
		Engine.shownSearchResults.clear();
		if (results != null) {
			Engine.shownSearchResults.addAll(Arrays.asList(results));
		}
	}

	@Implementation
	protected static void nativeHideSimpleSearchResults() {
		Engine.shownSearchResults.clear();
	}

	@Implementation
	protected static String nativeGetPoiDescription(LongPosition position) {
		return CoreWorld.describe(position);
	}
}
