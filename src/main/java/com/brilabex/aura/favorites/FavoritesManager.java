package com.brilabex.aura.favorites;

/**
 * Engine calls that edit the saved favourites (memos) of the favorites screen. The engine tells
 * the change to the screens as MemoListener events.
 */
public class FavoritesManager {

    /** Removes the memo; onMemoRemoved follows. */
    public static native void nativeRemoveMemo(int memoId);

    /** Gives the memo a new name. */
    public static native void nativeRenameMemo(int memoId, String name);

    /** Moves the memo fromMemoId to the place of toMemoId in the favourites' order. */
    public static native void nativeMoveMemo(int fromMemoId, int toMemoId);
}
