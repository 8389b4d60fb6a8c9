/*
 * Core event listener with a pair of callbacks, one when a recompute starts and one when it
 * finishes.
 */
package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.helper.NativeMethodsHelper;

//for receiving native events
public interface RecomputeListener extends NativeMethodsHelper.CoreEventListener{
    void onRecomputeStarted();
    void onRecomputeFinished();
}
