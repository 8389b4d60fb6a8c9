/*
 * Core event listener told of a notification center change through a boxed type code, which may be
 * null.
 */
package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.helper.NativeMethodsHelper;

public interface NotifyCenterListener extends NativeMethodsHelper.CoreEventListener{
    void onNotifyCenterChange(Integer typeOfNotification);
}
