/*
 * The native engine's stand-in for PoiDetailsInfo's native methods (Robolectric shadow): details of
 * the places of the world in Engine.
 */
package engine;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.poi.PoiDetailsInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PoiDetailsInfo.class)
public class ShadowPoiDetailsInfo {

	@Implementation
	protected static int nativeGetPoiCategory(long poiId) {
		CoreWorld.Place place = poiId == 0 ? null : CoreWorld.placeById(poiId);
		return place == null ? 0 : place.category;
	}

	@Implementation
	protected static String nativeGetAddressFromLongposition(long position) {
		return CoreWorld.addressOf(new LongPosition(position));
	}
}
