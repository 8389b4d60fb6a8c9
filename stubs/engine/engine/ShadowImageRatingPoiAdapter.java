/*
 * The native engine's stand-in for ImageRatingPoiAdapter's native methods (Robolectric shadow):
 * ratings of online POIs kept in Engine.poiRatings.
 */
package engine;

import com.brilabex.aura.poi.adapter.ImageRatingPoiAdapter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ImageRatingPoiAdapter.class)
public class ShadowImageRatingPoiAdapter extends ShadowOnlinePoiAdapter {

	@Implementation
	protected static float nativeGetRating(long poiId) {
		float[] rating = Engine.poiRatings.get(poiId);
		return rating == null ? -1 : Math.max(0, Math.min(5, rating[0]));
	}

	@Implementation
	protected static int nativeGetVotesCount(long poiId) {
		float[] rating = Engine.poiRatings.get(poiId);
		return rating == null ? 0 : (int) rating[1];
	}
}
