/*
 * Plain loading lifecycle callbacks, not a core event listener; finishing reports success.
 */
package com.brilabex.aura.helper.interfaces;

public interface LoadingStateListener {
    void onLoadingStarted();

    void onFirstNonEmptyTick();

    void onLoadingFinished(boolean success);

    void onLoadingError();
}
