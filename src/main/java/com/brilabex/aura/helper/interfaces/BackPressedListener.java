/*
 * Single back-press hook returning a boolean; it is not a core event listener.
 */
package com.brilabex.aura.helper.interfaces;

public interface BackPressedListener {
    boolean onBackPressed();
}
