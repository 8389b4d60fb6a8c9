/*
 * Core event listener told of a route cancel, with a boxed tracking flag.
 */
package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.helper.NativeMethodsHelper;

public interface RouteCancelListener extends NativeMethodsHelper.CoreEventListener {
    void onRouteCanceled(Boolean tracking);
}
