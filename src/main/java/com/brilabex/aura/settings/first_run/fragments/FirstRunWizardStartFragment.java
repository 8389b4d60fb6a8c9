package com.brilabex.aura.settings.first_run.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.store.fragment.MultiSelectComponentsFragment;
import com.brilabex.aura.views.font_specials.STextView;

import cz.talriria.bor3.offlinemaps.R;

/**
 * First-run start without country detection: the user chooses the maps to download, then the
 * wizard goes on as usual. Opened with "arg_expired_license" it says so above the choice.
 */
public class FirstRunWizardStartFragment extends FirstRunWizardStartBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_first_run_start, container, false);
        ((NaviNativeActivity) getActivity()).registerBackPressedListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Bundle args = getArguments();
        final boolean expiredLicense = args != null && args.getBoolean("arg_expired_license", false);
        final STextView message = (STextView) view.findViewById(R.id.frwStartMessage);
        message.setCoreText(expiredLicense ? R.string.anui_frw_license_expired : R.string.anui_frw_choose_country);

        view.findViewById(R.id.frwChooseMaps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showListOfCountries();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((NaviNativeActivity) getActivity()).unregisterBackPressedListener(this);
    }

    private void showListOfCountries() {
        final Bundle bundle = new Bundle();
        final String title = ResourceManager.getCoreString(getContext(), R.string.anui_settings_map_manage);
        bundle.putString("title", title);
        bundle.putInt("menu", R.menu.first_run_menu);
        bundle.putString("map_list_id", "-2");
        bundle.putBoolean("from_frw_start", true);
        Fragments.getBuilder(getActivity(), R.id.layer_dashboard)
                .forClass(MultiSelectComponentsFragment.class)
                .withTag(title)
                .setData(bundle)
                .addToBackStack(true)
                .setCallback(this)
                .replace();
    }
}
