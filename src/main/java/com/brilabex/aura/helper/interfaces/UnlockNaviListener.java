/*
 * Core event listener for locking and unlocking navigation, where each callback carries a boxed
 * flag.
 */
package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.helper.NativeMethodsHelper;

public interface UnlockNaviListener extends NativeMethodsHelper.CoreEventListener{
    // native events
    void onLockNavi(Boolean isLock);
    void onUnlockNavi(Boolean isUnlock);
}
