/*
 * Passes a monetization request from a Bundle to native code: the bundle's "source" string and a
 * fixed true flag go to RequestMonetization through ObjectHandler.postAndWait.
 */
package com.brilabex.aura.monetization;

import android.os.Bundle;

import com.brilabex.aura.helper.ObjectHandler;

public class MonetizationManager {

    public static void nativeRequestMonetization(final Bundle bundle) {
        ObjectHandler.postAndWait(new ObjectHandler.VoidCallback() {
            @Override
            public void getMethod() {
                RequestMonetization(bundle.getString("source"), true);
            }
        });
    }

    private static native void RequestMonetization(String fromValue, boolean bval);
}
