/*
 * The native engine's stand-in for SearchManager's native methods (Robolectric shadow): showing a
 * place of the world in Engine on the map, with its bubble.
 */
package engine;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.EventReceivers.BubbleEventsReceiver;
import com.brilabex.aura.map.data.BubbleInfo;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.search.data.SearchManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SearchManager.class)
public class ShadowSearchManager {

	@Implementation
	protected static void nativeShowOnMap(MapSelection selection) {
		if (selection == null || !selection.getPosition().isValid()) {
			return;
		}
		LongPosition position = selection.getPosition();
		Engine.viewPosition = position;
		Engine.pin = selection;
		Engine.wndMapSelection = selection;
		CoreWorld.Place place = CoreWorld.nearestPlace(position, CoreWorld.SAME_PLACE);
		BubbleEventsReceiver.onShowBubble(new BubbleInfo(place == null ? 0 : place.poiId, CoreWorld.describe(position), selection));
	}
}
