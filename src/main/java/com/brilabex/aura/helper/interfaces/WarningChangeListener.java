/*
 * Core event listener for warning changes, with one overload that takes a WarningItem and one that
 * takes none.
 */
package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.helper.NativeMethodsHelper;
import com.brilabex.aura.route.data.WarningItem;

//for receiving native events
public interface WarningChangeListener extends NativeMethodsHelper.CoreEventListener{
    void onWarningChange(WarningItem warning);
    void onWarningChange();
}
