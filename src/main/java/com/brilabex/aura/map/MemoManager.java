package com.brilabex.aura.map;

import android.app.Activity;
import android.content.Context;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.route.data.RouteNavigateData;
import com.brilabex.aura.search.model.data.SearchLocationData;

/**
 * The places the core remembers (memos): home, work, favourites, recent destinations. Changes are
 * told to the screens as MemoListener events through MapEventsReceiver.
 */
public class MemoManager {

	/** Home, null when it is not set. */
	public static native MemoItem nativeGetHome();

	/** Work, null when it is not set. */
	public static native MemoItem nativeGetWork();

	/** The selection of the memo, null when there is no such memo. */
	public static native MapSelection nativeGetMapSel(int memoId);

	public static native boolean nativeIsItemFavorite(LongPosition position);

	/** Sets home or work (or adds a memo of the type) at the position, under the name. */
	public static native void nativeAddPlugin(Context context, LongPosition position, String name, MemoItem.EMemoType type);

	public static native void nativeAddFavorite(Context context, LongPosition position, String name, int poiCategory);

	/** Adds a recent destination. */
	public static native void nativeAddRecent(LongPosition position, String name, int poiCategory, int selType);

	public static native void nativeRemoveAllMemoByType(Context context, MemoItem.EMemoType type);

	/** Removes the recent destinations at the position. */
	public static native void nativeRemoveMemoHistory(Context context, LongPosition position);

	/**
	 * memoHome or memoWork when the route's destination is home or work, null otherwise.
	 */
	public static MemoItem.EMemoType getMemoTypeForDestination(Activity activity) {
		SearchLocationData destination = RouteNavigateData.getInstance(activity).getDestinationLocation();
		MapSelection selection = destination == null ? null : destination.getMapSel();
		if (selection == null) {
			return null;
		}
		LongPosition position = selection.getPosition();
		MemoItem home = nativeGetHome();
		if (home != null && position.equals(home.getLongPosition())) {
			return MemoItem.EMemoType.memoHome;
		}
		MemoItem work = nativeGetWork();
		if (work != null && position.equals(work.getLongPosition())) {
			return MemoItem.EMemoType.memoWork;
		}
		return null;
	}
}
