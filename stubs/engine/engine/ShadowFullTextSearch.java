/*
 * The native engine's stand-in for FullTextSearch's tracking call (Robolectric shadow): fills a
 * picked search result's tracking record from the world in Engine, as the engine does through
 * SearchTrackingData.setData: the country of the result's position, the vehicle's position, whether
 * a route is set, the installed maps and their version.
 */
package engine;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.search.fts.FullTextSearch;
import com.brilabex.aura.search.fts.SearchTrackingData;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

@Implements(FullTextSearch.class)
public class ShadowFullTextSearch {

	@Implementation
	protected static void CollectTrackingData(SearchTrackingData trackingData, long position) {
		LongPosition resultPosition = new LongPosition(position);
		CoreWorld.Place place = resultPosition.isValid() ? CoreWorld.nearestPlace(resultPosition, CoreWorld.SAME_PLACE) : null;
		List<String> maps = new ArrayList<>();
		String version = null;
		for (StoreItem item : Engine.store) {
			if (item.isMap() && item.installed) {
				maps.add(item.region);
				if (version == null) {
					version = item.version;
				}
			}
		}
		LongPosition vehicle = Engine.position != null ? Engine.position : LongPosition.Invalid;
		ReflectionHelpers.callInstanceMethod(trackingData, "setData",
				ClassParameter.from(String.class, place == null ? null : place.countryIso),
				ClassParameter.from(long.class, vehicle.toNativeLong()),
				ClassParameter.from(boolean.class, CoreWorld.hasRoute()),
				ClassParameter.from(String[].class, maps.toArray(new String[0])),
				ClassParameter.from(String.class, version));
	}
}
