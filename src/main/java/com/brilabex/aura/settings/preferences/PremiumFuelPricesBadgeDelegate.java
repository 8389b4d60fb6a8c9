/*
 * Gates fuel price preferences on a fuel prices license rather than on trial expiry. It never
 * shows the feature count label. The unlock click request is built the same way as in the base
 * delegate.
 */
package com.brilabex.aura.settings.preferences;

import android.os.Bundle;
import android.view.View;

import com.brilabex.aura.license.LicenseInfo;
import com.brilabex.aura.monetization.MonetizationManager;

public class PremiumFuelPricesBadgeDelegate extends PremiumBadgeDelegate {

    @Override
    protected boolean showUnlock() {
        return mPremium && !LicenseInfo.nativeHasFuelPricesLicense();
    }

    @Override
    protected boolean showPremiumFeatureLabel() {
        return false;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("source", "unlock_settings_" + mPreference.getKey());
        MonetizationManager.nativeRequestMonetization(bundle);
    }
}
