package com.brilabex.aura.settings.fragments;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.preference.MultiSelectListPreference;
import android.view.View;

import com.brilabex.aura.license.LicenseInfo;

import cz.talriria.bor3.offlinemaps.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Smart Bluetooth settings: the paired devices that start the app and when. The device list offers
 * the phone's paired devices; it is locked once the trial has expired. With argument
 * "change_pref" the device list opens at once.
 */
public class SmartBluetoothSettingsFragment extends SettingsFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final MultiSelectListPreference devices = (MultiSelectListPreference) findPreferenceByKey(R.string.settings_smart_bluetooth_devices_list_set);
        if (devices == null) {
            return;
        }
        fillPairedDevices(devices);
        devices.setEnabled(!(LicenseInfo.nativeIsTrial() && LicenseInfo.nativeIsTrialExpired()));

        final Bundle args = getArguments();
        if (savedInstanceState == null && args != null && args.getBoolean("change_pref", false) && devices.isEnabled()) {
            args.remove("change_pref");
            view.post(new Runnable() {
                @Override
                public void run() {
                    clickPreference(R.string.settings_smart_bluetooth_devices_list_set);
                }
            });
        }
    }

    private static void fillPairedDevices(MultiSelectListPreference preference) {
        final List<String> names = new ArrayList<>();
        final List<String> addresses = new ArrayList<>();
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> bonded = null;
        try {
            bonded = adapter != null ? adapter.getBondedDevices() : null;
        } catch (SecurityException e) {
            // Without the Bluetooth permission the list stays empty.
        }
        if (bonded != null) {
            for (BluetoothDevice device : bonded) {
                String name;
                try {
                    name = device.getName();
                } catch (SecurityException e) {
                    name = null;
                }
                names.add(name != null ? name : device.getAddress());
                addresses.add(device.getAddress());
            }
        }
        preference.setEntries(names.toArray(new CharSequence[names.size()]));
        preference.setEntryValues(addresses.toArray(new CharSequence[addresses.size()]));
    }
}
