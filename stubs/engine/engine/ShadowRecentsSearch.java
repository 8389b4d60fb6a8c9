/*
 * The native engine's stand-in for RecentsSearch's native methods (Robolectric shadow): the recent
 * destinations of the world in Engine, newest first (the newest memo is the last one added). An
 * empty text lists them page by page (Search gives the first page, NextResults the next ones,
 * told with the empty text); another text finds those whose name or address it matches
 * (CoreSearch), all at once.
 */
package engine;

import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.search.fts.RecentsSearch;
import com.brilabex.aura.search.fts.data.RecentResult;
import com.brilabex.aura.search.fts.data.SearchResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;
import java.util.List;

@Implements(RecentsSearch.class)
public class ShadowRecentsSearch {

	/** Colour of recent places with a POI category (ABGR). */
	private static final int COLOR = 0xFF1E88E5;

	@RealObject
	private RecentsSearch mSearch;

	@Implementation
	protected long Create() {
		return CoreSearch.create(mSearch);
	}

	@Implementation
	protected static void Destroy(long handle) {
		CoreSearch.destroy(handle);
	}

	@Implementation
	protected static void Search(long handle, final String text, int max) {
		final CoreSearch.Session session = CoreSearch.session(handle);
		if (session == null) {
			return;
		}
		final String[] query = CoreSearch.words(text);
		if (query.length > 0) {
			CoreSearch.answer(handle, text, new CoreSearch.Answer() {
				@Override
				public SearchResult[] find() {
					List<RecentResult> found = new ArrayList<>();
					for (CoreWorld.Memo memo : recents()) {
						String address = CoreWorld.addressOf(memo.position);
						if (CoreSearch.matches(query, memo.name, address)) {
							found.add(result(memo, address, query));
						}
					}
					return found.toArray(new RecentResult[found.size()]);
				}
			});
			return;
		}
		synchronized (session) {
			session.told = 0;
			session.completed = false;
		}
		NextResults(handle, max);
	}

	@Implementation
	protected static boolean IsCompleted(long handle) {
		CoreSearch.Session session = CoreSearch.session(handle);
		if (session == null) {
			return true;
		}
		synchronized (session) {
			return session.completed;
		}
	}

	@Implementation
	protected static void NextResults(long handle, final int max) {
		final CoreSearch.Session session = CoreSearch.session(handle);
		if (session == null) {
			return;
		}
		final List<CoreWorld.Memo> recents = recents();
		final int from;
		final int to;
		synchronized (session) {
			from = Math.min(session.told, recents.size());
			to = max < 0 ? recents.size() : Math.min(recents.size(), from + max);
			session.told = to;
			session.completed = to >= recents.size();
		}
		CoreSearch.answer(handle, "", new CoreSearch.Answer() {
			@Override
			public SearchResult[] find() {
				List<RecentResult> page = new ArrayList<>();
				for (CoreWorld.Memo memo : recents.subList(from, to)) {
					page.add(result(memo, CoreWorld.addressOf(memo.position), new String[0]));
				}
				return page.toArray(new RecentResult[page.size()]);
			}
		});
	}

	private static List<CoreWorld.Memo> recents() {
		List<CoreWorld.Memo> recents = new ArrayList<>();
		for (CoreWorld.Memo memo : new ArrayList<>(Engine.memos)) {
			if (memo.type == MemoItem.EMemoType.memoRecent) {
				recents.add(0, memo);
			}
		}
		return recents;
	}

	private static RecentResult result(CoreWorld.Memo memo, String address, String[] query) {
		return new RecentResult(memo.id, CoreSearch.highlighted(memo.name, query), address, memo.position.toNativeLong(),
				memo.selType, memo.poiCategory, COLOR);
	}
}
