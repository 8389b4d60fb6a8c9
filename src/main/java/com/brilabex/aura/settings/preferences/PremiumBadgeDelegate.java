/*
 * Adds premium gating to a preference it is attached to. init reads the premium flag from
 * attributes. When the feature is locked, init swaps in an unlock widget, disables the preference
 * and returns true. style enables the unlock button in the bound view and routes its clicks to
 * onClick, which asks for monetization with a source built from the preference key.
 * initFeaturesCount and onBindFeaturesCountView show a premium feature count label instead.
 */
package com.brilabex.aura.settings.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import com.brilabex.aura.R;
import com.brilabex.aura.license.LicenseInfo;
import com.brilabex.aura.monetization.MonetizationManager;
import com.brilabex.aura.views.font_specials.STextView;

public class PremiumBadgeDelegate implements View.OnClickListener {

    /**
     * Set in init. onClick reads its key, so init must run before a click.
     */
    protected Preference mPreference;
    /**
     * Stays false when no attributes are given or the PremiumPreference flag is absent.
     */
    protected boolean mPremium;
    /**
     * Number shown in the feature label. The label appears only when this is above zero and the
     * trial has expired.
     */
    protected int mFeaturesCount;

    public boolean init(Preference preference, Context context, AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PremiumPreference, 0, 0);
            mPremium = a.getBoolean(0, false);
            a.recycle();
        }

        mPreference = preference;
        // Locks only premium-flagged preferences whose trial has expired.
        if (showUnlock()) {
            preference.setWidgetLayoutResource(cz.talriria.bor3.offlinemaps.R.layout.unlock_item_view);
            preference.setEnabled(false);
            return true;
        }
        return false;
    }

    protected boolean showUnlock() {
        return mPremium && LicenseInfo.nativeIsTrialExpired();
    }

    /**
     * Also replaces the widget layout, so calling it after a locking init swaps out the unlock
     * widget whenever the label condition also holds.
     */
    public void initFeaturesCount(Preference preference, int featuresCount) {
        mFeaturesCount = featuresCount;
        if (showPremiumFeatureLabel()) {
            preference.setWidgetLayoutResource(cz.talriria.bor3.offlinemaps.R.layout.premium_feature_view);
        }
    }

    protected boolean showPremiumFeatureLabel() {
        return mFeaturesCount > 0 && LicenseInfo.nativeIsTrialExpired();
    }

    /**
     * Must run after the view is bound. It enables the unlock button and its container, which may
     * otherwise be disabled along with the disabled preference. If either view is missing, nothing
     * is changed.
     */
    public void style(View view) {
        if (showUnlock()) {
            View unlockButtonContainer = view.findViewById(cz.talriria.bor3.offlinemaps.R.id.unlock_button_container);
            View unlockButton = view.findViewById(cz.talriria.bor3.offlinemaps.R.id.unlock_button);
            if (unlockButtonContainer != null && unlockButton != null) {
                unlockButton.setEnabled(true);
                unlockButtonContainer.setEnabled(true);
                unlockButtonContainer.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        // The source names the preference. For a key "maps", it becomes "unlock_settings_maps".
        bundle.putString("source", "unlock_settings_" + mPreference.getKey());
        MonetizationManager.nativeRequestMonetization(bundle);
    }

    public void onBindFeaturesCountView(View view) {
        if (showPremiumFeatureLabel()) {
            final STextView premiumFeatures = view.findViewById(cz.talriria.bor3.offlinemaps.R.id.premium_feature);
            premiumFeatures.setVisibility(View.VISIBLE);
            premiumFeatures.setText(String.valueOf(mFeaturesCount));
        }
    }
}
