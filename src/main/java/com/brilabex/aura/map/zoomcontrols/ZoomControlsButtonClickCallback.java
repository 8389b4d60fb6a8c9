package com.brilabex.aura.map.zoomcontrols;

/**
 * Callback used by zoom control buttons to toggle the zoom menu.
 */

interface ZoomControlsButtonClickCallback {

    /**
     * Each call flips the zoom menu between open and closed.
     */
    void toggleMenu();
}
