/*
 * The native engine's stand-in for FavoritesManager's native methods (Robolectric shadow): edits
 * the memos kept in Engine.memos (CoreWorld.Memo) and tells the screens as the engine does
 * (MapEventsReceiver.onMemoRemoved).
 */
package engine;

import com.brilabex.aura.favorites.FavoritesManager;
import com.brilabex.aura.helper.EventReceivers.MapEventsReceiver;
import com.brilabex.aura.map.data.MemoItem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FavoritesManager.class)
public class ShadowFavoritesManager {

	private static int indexOf(int memoId) {
		for (int i = 0; i < Engine.memos.size(); i++) {
			if (Engine.memos.get(i).id == memoId) {
				return i;
			}
		}
		return -1;
	}

	@Implementation
	protected static void nativeRemoveMemo(int memoId) {
		final int index = indexOf(memoId);
		if (index < 0) {
			return;
		}
		final CoreWorld.Memo memo = Engine.memos.remove(index);
		if (memo.type == MemoItem.EMemoType.memoHome) {
			MapEventsReceiver.onRemoveHome();
		} else if (memo.type == MemoItem.EMemoType.memoWork) {
			MapEventsReceiver.onRemoveWork();
		}
		MapEventsReceiver.onMemoRemoved(memoId);
	}

	@Implementation
	protected static void nativeRenameMemo(int memoId, String name) {
		final int index = indexOf(memoId);
		if (index < 0 || name == null) {
			return;
		}
		final CoreWorld.Memo memo = Engine.memos.get(index);
		Engine.memos.set(index, new CoreWorld.Memo(memo.id, memo.type, memo.position, name, memo.poiCategory, memo.selType));
	}

	@Implementation
	protected static void nativeMoveMemo(int fromMemoId, int toMemoId) {
		final int from = indexOf(fromMemoId);
		final int to = indexOf(toMemoId);
		if (from < 0 || to < 0 || from == to) {
			return;
		}
		Engine.memos.add(to, Engine.memos.remove(from));
	}
}
