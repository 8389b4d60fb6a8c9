/*
 * The native engine's stand-in for FavoritesSearch's native methods (Robolectric shadow): the
 * favourites among the memos of Engine whose name holds the searched text (any case), in the
 * engine's order, the text found highlighted; answered as one finished result once the search call
 * has returned, as the engine answers from its own thread.
 */
package engine;

import android.os.Handler;
import android.os.Looper;

import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.search.fts.FavoritesSearch;
import com.brilabex.aura.search.fts.data.FavoriteResult;
import com.brilabex.aura.search.fts.data.HighlightedText;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@Implements(FavoritesSearch.class)
public class ShadowFavoritesSearch {

	/** The searches made, by their handle. */
	private static final Map<Long, FavoritesSearch> sSearches = new HashMap<>();
	private static long sNextHandle = 1;

	@RealObject
	private FavoritesSearch realSearch;

	@Implementation
	protected long Create() {
		synchronized (sSearches) {
			final long handle = sNextHandle++;
			sSearches.put(handle, realSearch);
			return handle;
		}
	}

	@Implementation
	protected static void Destroy(long handle) {
		synchronized (sSearches) {
			sSearches.remove(handle);
		}
	}

	@Implementation
	protected static void Search(long handle, final String text) {
		final FavoritesSearch search;
		synchronized (sSearches) {
			search = sSearches.get(handle);
		}
		if (search == null) {
			return;
		}
		final String wanted = text == null ? "" : text.toLowerCase(Locale.ROOT);
		final List<FavoriteResult> found = new ArrayList<>();
		for (CoreWorld.Memo memo : new ArrayList<>(Engine.memos)) {
			final int at = memo.name == null ? -1 : memo.name.toLowerCase(Locale.ROOT).indexOf(wanted);
			if (memo.type != MemoItem.EMemoType.memoFavorites || at < 0) {
				continue;
			}
			final int[] highlight = wanted.isEmpty() ? new int[0] : new int[]{at, wanted.length()};
			found.add(new FavoriteResult(memo.id, new HighlightedText(memo.name, highlight), CoreWorld.addressOf(memo.position),
					memo.position.toNativeLong(), memo.id, memo.poiCategory, 0, null));
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				search.onResults(text, found.toArray(new FavoriteResult[0]), true);
			}
		});
	}
}
