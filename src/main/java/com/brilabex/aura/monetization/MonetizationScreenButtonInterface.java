/*
 * Callbacks for monetization buttons: loadProduct on a product click, handleEngagement with an
 * action code on non-monetization screens.
 */
package com.brilabex.aura.monetization;

import android.view.View;

import com.brilabex.aura.fragments.interfaces.FragmentResultCallback;

public interface MonetizationScreenButtonInterface extends FragmentResultCallback {
    void loadProduct(String pProductId, View pView);

    void handleEngagement(int action);
}
