/*
 * Reports the result of loading monetization: either the loaded screens together with a header and
 * description, or an error string.
 */
package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.helper.NativeMethodsHelper;
import com.brilabex.aura.monetization.MonetizationScreen;

import java.util.ArrayList;

public interface MonetizationListener extends NativeMethodsHelper.CoreEventListener {
    void onMonetizationLoaded(ArrayList<MonetizationScreen> scr, String header, String description);
    void onMonetizationLoadingFailed(String error);
}
