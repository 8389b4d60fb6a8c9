/*
 * Callbacks for navigation drawer movement: finishing open or closed, being dragged, and settling
 * idle.
 */
package com.brilabex.aura.helper.interfaces;

public interface NavigationDrawerListener {
    void onDrawerFinished(boolean isOpen);
    void onDrawerDragged();
    void onDrawerStateIdle();
}
