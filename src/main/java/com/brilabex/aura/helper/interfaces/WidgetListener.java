/*
 * Core event listener with no arguments, asking for the widgets to be updated.
 */
package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.helper.NativeMethodsHelper;

public interface WidgetListener extends NativeMethodsHelper.CoreEventListener{
    void onUpdateWidgets();
}
