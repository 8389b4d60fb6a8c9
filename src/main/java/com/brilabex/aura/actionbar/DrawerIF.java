/*
 * Declares a single callback, toggleDrawer, that implementers use to toggle their drawer.
 */
package com.brilabex.aura.actionbar;

public interface DrawerIF {
    void toggleDrawer();
}
