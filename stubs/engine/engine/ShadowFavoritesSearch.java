/*
 * The native engine's stand-in for FavoritesSearch's native methods (Robolectric shadow): the
 * favourites of the world in Engine whose name or address the text matches (CoreSearch).
 */
package engine;

import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.search.fts.FavoritesSearch;
import com.brilabex.aura.search.fts.data.FavoriteResult;
import com.brilabex.aura.search.fts.data.SearchResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;
import java.util.List;

@Implements(FavoritesSearch.class)
public class ShadowFavoritesSearch {

	/** Colour of favourites with a POI category (ABGR). */
	private static final int COLOR = 0xFF00C0FF;

	@RealObject
	private FavoritesSearch mSearch;

	@Implementation
	protected long Create() {
		return CoreSearch.create(mSearch);
	}

	@Implementation
	protected static void Destroy(long handle) {
		CoreSearch.destroy(handle);
	}

	@Implementation
	protected static void Search(long handle, final String text) {
		CoreSearch.answer(handle, text, new CoreSearch.Answer() {
			@Override
			public SearchResult[] find() {
				String[] query = CoreSearch.words(text);
				List<FavoriteResult> found = new ArrayList<>();
				for (CoreWorld.Memo memo : new ArrayList<>(Engine.memos)) {
					String address = CoreWorld.addressOf(memo.position);
					if (memo.type == MemoItem.EMemoType.memoFavorites && CoreSearch.matches(query, memo.name, address)) {
						found.add(new FavoriteResult(memo.id, CoreSearch.highlighted(memo.name, query), address,
								memo.position.toNativeLong(), memo.id, memo.poiCategory, COLOR, null));
					}
				}
				return found.toArray(new FavoriteResult[found.size()]);
			}
		});
	}
}
