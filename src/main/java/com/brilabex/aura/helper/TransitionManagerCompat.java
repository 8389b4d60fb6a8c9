package com.brilabex.aura.helper;

import android.os.Build;
import android.transition.TransitionManager;
import android.view.ViewGroup;

/**
 * Animates the next layout change of a view group where the platform can (API 19+); older
 * versions change at once.
 */
public final class TransitionManagerCompat {

    private TransitionManagerCompat() {
    }

    public static void beginDelayedTransition(ViewGroup sceneRoot) {
        if (sceneRoot != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            TransitionManager.beginDelayedTransition(sceneRoot);
        }
    }
}
