/*
 * Core event callback telling the listener to show or hide the junction view.
 */
package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.helper.NativeMethodsHelper;

public interface JunctionChangeListener extends NativeMethodsHelper.CoreEventListener {
    void onJunctionViewChanged(Boolean bShow);
}
