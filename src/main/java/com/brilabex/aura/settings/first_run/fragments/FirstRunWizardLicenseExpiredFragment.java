/*
 * Shows the first-run screen for an expired licence, with two ways forward: buying in the
 * marketplace or entering a code. The buy path puts the marketplace on top of this screen with
 * this fragment as its callback, so when it reports back, the override below decides whether the
 * wizard can end. The code path swaps this screen for the wizard start screen and marks it as
 * reached after expiry.
 */
package com.brilabex.aura.settings.first_run.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.settings.data.SettingsManager;
import com.brilabex.aura.store.fragment.MarketPlaceFragment;
import com.brilabex.aura.utils.GuiUtils;
import com.brilabex.aura.views.font_specials.SButton;

import cz.talriria.bor3.offlinemaps.R;

public class FirstRunWizardLicenseExpiredFragment extends FirstRunWizardStartBaseFragment {

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View v = layoutInflater.inflate(R.layout.fragment_first_run_wizard_license_expired, viewGroup, false);

        final SButton buyButton = (SButton) v.findViewById(R.id.buyButton);
        // The marketplace is added on top of this screen and put on the back stack, so backing out
        // of it returns here; the source value names this screen to the marketplace.
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Bundle data = new Bundle();
                data.putString("title", ResourceManager.getCoreString(getActivity(), R.string.anui_dashboard_marketplace));
                data.putString("source", "FirstRunWizardLicenseExpiredFragment");

                Fragments.getBuilder(getActivity(), R.id.layer_dashboard)
                        .forClass(MarketPlaceFragment.class)
                        .withTag("fragment_brilabex_store_tag")
                        .setData(data)
                        .addToBackStack(true)
                        .setCallback(FirstRunWizardLicenseExpiredFragment.this)
                        .add();
            }
        });

        final SButton enterCodeButton = (SButton) v.findViewById(R.id.enterCodeButton);
        // Replaces this screen without a back-stack entry and passes arg_expired_license as true
        // to the start screen.
        enterCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Bundle data = new Bundle();
                data.putBoolean("arg_expired_license", true);

                Fragments.getBuilder(getActivity(), R.id.layer_dashboard)
                        .forClass(FirstRunWizardStartFragment.class)
                        .withTag("fragment_frw_start_tag")
                        .addToBackStack(false)
                        .setData(data)
                        .replace();
            }
        });

        return v;
    }

    /**
     * Ignores success, so any marketplace report counts, including the false sent by the inherited
     * onFragmentFinished. The wizard ends only if native code now allows the map: this fragment is
     * removed, the first-run flag is cleared, the licence is checked again and settings are
     * flushed. Otherwise the screen stays.
     */
    @Override
    public void onComponentsFragmentResult(boolean success) {
        if (SettingsManager.nativeCanShowMap()) {
            getFragmentManager().beginTransaction().remove(FirstRunWizardLicenseExpiredFragment.this).commit();
            SettingsManager.nativeSetFirstRun(false);
            SettingsManager.nativeCheckLicence();
            SettingsManager.nativeFlushSettings();
        }
    }

    @Override
    public void onDestroyView() {
        // Super runs first and restores the orientation saved by the base class, then the
        // navigation drawer is unlocked.
        super.onDestroyView();
        GuiUtils.unlockDrawer(getActivity());
    }
}
