/*
 * Lets the user pick a fuel type from a single-choice list and saves the pick as an integer
 * preference. Building the view marks the screen as shown, fills the adapter and checks the row
 * that the adapter reports. A tap sends an analytics event for the new type and then writes it
 * under the key passed in the fragment arguments.
 */
package com.brilabex.aura.settings.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.FuelTypeInfinarioProvider;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.helper.CrashlyticsHelper;
import com.brilabex.aura.settings.data.FuelEntry;
import com.brilabex.aura.settings.model.FuelAdapter;
import com.brilabex.aura.views.font_specials.SToolbar;

import cz.talriria.bor3.offlinemaps.R;

import java.util.Map;

public class FuelSettingsFragment extends AbstractScreenFragment implements AdapterView.OnItemClickListener {

    /**
     * Preference flag set to true on every view creation, so it records that this screen has been
     * shown at least once.
     */
    public static final String FUEL_SETTINGS_OPENED = "fuel_pref_shown";

    @Override
    protected void onSetupToolbar(SToolbar toolbar) {
        super.onSetupToolbar(toolbar);

        toolbar.setTitle(R.string.anui_settings_fuel_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CrashlyticsHelper.logDebug(this.getClass().getName(), "destroy view " + this.getClass().getName());

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // commit() writes synchronously, so the flag is stored before the list is built.
        preferences.edit().putBoolean(FUEL_SETTINGS_OPENED, true).commit();

        View rootView = inflater.inflate(R.layout.fragment_fuel_settings, container, false);

        ListView listView = (ListView) rootView.findViewById(R.id.listView);
        FuelAdapter adapter = new FuelAdapter(getActivity());
        // setData() fills the adapter and returns the data index of the entry to show as checked.
        int pos = adapter.setData();

        View header = inflater.inflate(R.layout.layout_fuel_header, listView, false);
        // Passing false for isSelectable makes the header non-clickable, so taps reach only fuel
        // rows, but it still takes list position 0.
        listView.addHeaderView(header, null, false);
        listView.setAdapter(adapter);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        listView.setItemChecked(pos + 1, true); //+1 header
        listView.setOnItemClickListener(this);

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With a header added, the ListView wraps the adapter, so getItem(position) already skips
        // the header and no manual offset is needed here.
        final FuelEntry fuel = (FuelEntry) parent.getAdapter().getItem(position);

        // The caller supplies the preference key in the arguments, and the tapped entry's fuel
        // type integer is stored under it.
        String key = getArguments().getString("key");
        final int fuelPreference = fuel.getFuelType();

        // Tracks a "Fuel" event marked as changed, with the fuel name derived from the tapped
        // type.
        InfinarioAnalyticsLogger.getInstance(getContext()).track("Fuel", new FuelTypeInfinarioProvider() {
            @Override
            public void fillAttributes(Map<String, Object> map) {
                super.fillAttributes(map);

                map.put("fuel type changed", true);
            }

            @Override
            protected String getFuelName() {
                return convertFuelType(fuelPreference);
            }
        });

        // apply() writes asynchronously; the single-choice list has already moved its check mark,
        // so no refresh is needed.
        PreferenceManager.getDefaultSharedPreferences(getContext())
                .edit().putInt(key, fuelPreference).apply();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        CrashlyticsHelper.logDebug(this.getClass().getName(), "destroy view " + this.getClass().getName());
    }
}
