package com.brilabex.aura.settings.model;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.settings.data.FuelEntry;

import cz.talriria.bor3.offlinemaps.R;

/**
 * The fuels to choose from, one checkable row each.
 */
public class FuelAdapter extends ArrayAdapter<FuelEntry> {

    public FuelAdapter(Context context) {
        super(context, 0);
    }

    /**
     * Fills the fuels and returns the index of the one stored under settings_fuel_type (petrol
     * when none is).
     */
    public int setData() {
        final Context context = getContext();
        clear();
        add(new FuelEntry(FuelEntry.FUEL_PETROL, ResourceManager.getCoreString(context, R.string.anui_settings_fuel_petrol)));
        add(new FuelEntry(FuelEntry.FUEL_DIESEL, ResourceManager.getCoreString(context, R.string.anui_settings_fuel_diesel)));
        add(new FuelEntry(FuelEntry.FUEL_LPG, ResourceManager.getCoreString(context, R.string.anui_settings_fuel_lpg)));
        add(new FuelEntry(FuelEntry.FUEL_CNG, ResourceManager.getCoreString(context, R.string.anui_settings_fuel_cng)));

        final int selected = PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(context.getString(R.string.settings_fuel_type), FuelEntry.FUEL_PETROL);
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).getFuelType() == selected) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_fuel_item, parent, false);
        }
        ((CheckedTextView) convertView).setText(getItem(position).getTitle());
        return convertView;
    }
}
