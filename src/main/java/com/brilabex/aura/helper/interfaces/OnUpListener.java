/*
 * Handles a click on up navigation and returns a boolean result to the caller.
 */
package com.brilabex.aura.helper.interfaces;

public interface OnUpListener {
    boolean onUpClicked();
}
