/*
 * Base for items gated by a premium license. At construction it decides whether monetization is
 * hidden, and if not, starts an asynchronous trial check. It also offers a snackbar whose action
 * requests monetization.
 */
package com.brilabex.aura.quickmenu.items;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.brilabex.aura.features.BrilabexFeatures;
import com.brilabex.aura.helper.ObjectHandler;
import com.brilabex.aura.license.LicenseInfo;
import com.brilabex.aura.monetization.MonetizationManager;
import com.brilabex.aura.resources.ResourceManager;

import cz.talriria.bor3.offlinemaps.R;

abstract class PremiumQuickMenuItem extends ActionItem {
    private ObjectHandler<Boolean> mLicenceCheck;
    private final boolean mHideMonetization;

    PremiumQuickMenuItem(Context context) {
        super(context);
        // Monetization stays hidden only while the hide-in-trial feature is active and the trial
        // has not expired. In that case no check is started and mLicenceCheck stays null.
        mHideMonetization = BrilabexFeatures.FEATURE_HIDE_MONETIZATION_IN_TRIAL.isActive() && !LicenseInfo.nativeIsTrialExpired();
        if (!mHideMonetization) {
            syncLocks();
        }
    }

    @Override
    public void syncLocks() {
        mLicenceCheck = LicenseInfo.nativeIsTrialAsync();
    }

    @Override
    public boolean isLockable() {
        // mHideMonetization is tested first, so an item with monetization hidden never reads the
        // null mLicenceCheck.
        return !mHideMonetization && mLicenceCheck.get(true);
    }

    abstract int getPremiumString();

    void showSnackBar(View view) {
        String learnMore = ResourceManager.getCoreString(view.getContext(), R.string.anui_routeOverview_learnMore);
        Snackbar.make(view, ResourceManager.getCoreString(view.getContext(),
                getPremiumString()), Snackbar.LENGTH_LONG).setAction(learnMore, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The same source string is sent for every subclass.
                bundle.putString("source", "Sounds submenu snackbar");
                MonetizationManager.nativeRequestMonetization(bundle);
            }
        }).show();
    }
}
