/*
 * The native engine's stand-in for MemoManager's native methods (Robolectric shadow): the memos of
 * the world in Engine; changes are told to the app as MemoListener events, as the engine does.
 */
package engine;

import android.content.Context;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.EventReceivers.MapEventsReceiver;
import com.brilabex.aura.map.MemoManager;
import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.map.data.map_selection.MapSelection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;

@Implements(MemoManager.class)
public class ShadowMemoManager {

	@Implementation
	protected static MemoItem nativeGetHome() {
		CoreWorld.Memo memo = CoreWorld.memoOfType(MemoItem.EMemoType.memoHome);
		return memo == null ? null : memo.toItem();
	}

	@Implementation
	protected static MemoItem nativeGetWork() {
		CoreWorld.Memo memo = CoreWorld.memoOfType(MemoItem.EMemoType.memoWork);
		return memo == null ? null : memo.toItem();
	}

	@Implementation
	protected static MapSelection nativeGetMapSel(int memoId) {
		CoreWorld.Memo memo = CoreWorld.memoById(memoId);
		return memo == null ? null : new MapSelection(memo.position.toNativeLong(), MapSelection.SEL_TYPE_MEMO, memo.id);
	}

	@Implementation
	protected static boolean nativeIsItemFavorite(LongPosition position) {
		return findAt(MemoItem.EMemoType.memoFavorites, position) != null;
	}

	/** Home and work are one each: a new one replaces the old. */
	@Implementation
	protected static void nativeAddPlugin(Context context, LongPosition position, String name, MemoItem.EMemoType type) {
		if (position == null || !position.isValid() || type == null) {
			return;
		}
		if (type == MemoItem.EMemoType.memoHome || type == MemoItem.EMemoType.memoWork) {
			CoreWorld.Memo old = CoreWorld.memoOfType(type);
			if (old != null) {
				Engine.memos.remove(old);
			}
		}
		CoreWorld.addMemo(type, position, name, 0, MapSelection.SEL_TYPE_MEMO);
		switch (type) {
			case memoHome:
				MapEventsReceiver.onAddHome(position, name);
				break;
			case memoWork:
				MapEventsReceiver.onAddWork(position, name);
				break;
			case memoFavorites:
				MapEventsReceiver.onAddFavorite(position, name);
				break;
			case memoParking:
				MapEventsReceiver.onAddParkingLocation(position, name);
				break;
			default:
				break;
		}
	}

	@Implementation
	protected static void nativeAddFavorite(Context context, LongPosition position, String name, int poiCategory) {
		if (position == null || !position.isValid()) {
			return;
		}
		CoreWorld.addMemo(MemoItem.EMemoType.memoFavorites, position, name, poiCategory, MapSelection.SEL_TYPE_MEMO);
		MapEventsReceiver.onAddFavorite(position, name);
	}

	/** A place already among the recent destinations moves to the end (the newest). */
	@Implementation
	protected static void nativeAddRecent(LongPosition position, String name, int poiCategory, int selType) {
		if (position == null || !position.isValid()) {
			return;
		}
		CoreWorld.Memo old = findAt(MemoItem.EMemoType.memoRecent, position);
		if (old != null) {
			Engine.memos.remove(old);
		}
		CoreWorld.addMemo(MemoItem.EMemoType.memoRecent, position, name, poiCategory, selType);
	}

	@Implementation
	protected static void nativeRemoveAllMemoByType(Context context, MemoItem.EMemoType type) {
		for (CoreWorld.Memo memo : new ArrayList<>(Engine.memos)) {
			if (memo.type != type) {
				continue;
			}
			Engine.memos.remove(memo);
			if (type == MemoItem.EMemoType.memoHome) {
				MapEventsReceiver.onRemoveHome();
			} else if (type == MemoItem.EMemoType.memoWork) {
				MapEventsReceiver.onRemoveWork();
			} else {
				MapEventsReceiver.onMemoRemoved(memo.id);
			}
		}
	}

	@Implementation
	protected static void nativeRemoveMemoHistory(Context context, LongPosition position) {
		CoreWorld.Memo memo;
		while ((memo = findAt(MemoItem.EMemoType.memoRecent, position)) != null) {
			Engine.memos.remove(memo);
			MapEventsReceiver.onMemoRemoved(memo.id);
		}
	}

	private static CoreWorld.Memo findAt(MemoItem.EMemoType type, LongPosition position) {
		if (position == null || !position.isValid()) {
			return null;
		}
		for (CoreWorld.Memo memo : Engine.memos) {
			if (memo.type == type && CoreWorld.distance(memo.position, position) <= CoreWorld.SAME_PLACE) {
				return memo;
			}
		}
		return null;
	}
}
