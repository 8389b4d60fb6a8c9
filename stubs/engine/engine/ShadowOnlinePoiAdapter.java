/*
 * The native engine's stand-in for OnlinePoiAdapter's native methods (Robolectric shadow): the
 * places of an online POI search of the world in Engine (Engine.poiSearches, by handle), with the
 * cheapest fuel price of a filling station and the distance from the vehicle.
 */
package engine;

import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.poi.adapter.OnlinePoiAdapter;
import com.brilabex.aura.poi.fuelprices.FuelInfo;
import com.brilabex.aura.search.model.data.OnlinePoiListItem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBaseAdapter;

@Implements(OnlinePoiAdapter.class)
public class ShadowOnlinePoiAdapter extends ShadowBaseAdapter {

	@Implementation
	protected static int nativeGetCount(long searchObject) {
		return ShadowPoiAdapter.nativeGetCount(searchObject);
	}

	@Implementation
	protected static OnlinePoiListItem nativeGetItem(long searchObject, int index) {
		CoreWorld.Place place = ShadowPoiAdapter.place(searchObject, index);
		if (place == null) {
			return null;
		}
		String price = "";
		FuelInfo[] prices = Engine.fuelPrices.get(place.poiId);
		if (prices != null) {
			FuelInfo cheapest = null;
			for (FuelInfo info : prices) {
				if (cheapest == null || info.getPrice() < cheapest.getPrice()) {
					cheapest = info;
				}
			}
			if (cheapest != null) {
				price = cheapest.getFormattedPrice();
			}
		}
		String distance = Engine.position == null ? ""
				: ShadowResourceManager.nativeFormatDistance(Math.round(CoreWorld.distance(Engine.position, place.position)));
		return new OnlinePoiListItem(place.name, MapSelection.createSelectionFromPosition(place.position), place.poiId, price, distance);
	}
}
