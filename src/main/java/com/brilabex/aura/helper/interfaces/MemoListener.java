/*
 * Core event callbacks for memo changes: adding a favorite, home, work or parking location at a
 * LongPosition with a name, removing a memo by id, and removing home or work.
 */
package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.NativeMethodsHelper;

public interface MemoListener extends NativeMethodsHelper.CoreEventListener {
    void onAddFavorite(LongPosition position, String name);

    void onMemoRemoved(Integer memoId);

    void onAddWork(LongPosition position, String name);

    void onRemoveHome();

    void onAddParkingLocation(LongPosition position, String name);

    void onAddHome(LongPosition position, String name);

    void onRemoveWork();
}
