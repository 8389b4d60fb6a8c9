/*
 * Shows a promotional dialog for the smart Bluetooth feature that either opens its settings screen
 * or is simply closed. Each time the view is created, it sets a boolean flag in the default shared
 * preferences. Each button logs a "Bluetooth teaser" event with its own action text and then
 * dismisses the dialog.
 */
package com.brilabex.aura.drive.smart_bluetooth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ScrollView;

import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.SimpleRouteInfoInfinarioProvider;
import com.brilabex.aura.fragments.ModernDialogFragment;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.settings.fragments.SmartBluetoothSettingsFragment;

import cz.talriria.bor3.offlinemaps.R;

import java.util.Map;

public class SmartBluetoothTeasingDialogFragment extends ModernDialogFragment {

    public static final String TAG = SmartBluetoothTeasingDialogFragment.class.getName();

    public static SmartBluetoothTeasingDialogFragment newInstance() {
        SmartBluetoothTeasingDialogFragment df = new SmartBluetoothTeasingDialogFragment();
        // No title bar; theme 0 keeps the dialog's default theme.
        df.setStyle(STYLE_NO_TITLE, 0);
        return df;
    }

    @Override
    protected void onViewCreated(ScrollView rootView, Bundle savedInstanceState) {
        final Activity activity = getActivity();
        // The key comes from a string resource, and apply writes the flag asynchronously.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(getString(R.string.smart_bluetooth_promo_dialog), true).apply();

        rootView.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logToInfinario(activity, "went to settings");

                Bundle data = new Bundle();
                // The settings fragment receives the preference XML resource, a localized title
                // and the change_pref flag through this bundle.
                data.putInt("xml", R.xml.settings_category_smart_bluetooth);
                data.putString("title", ResourceManager.getCoreString(activity, R.string.anui_smart_bluetooth_title));
                data.putBoolean("change_pref", true);

                // Replaces the content of the dashboard layer with the settings fragment, tagged
                // so it can be found again, and asks for a back stack entry.
                Fragments.getBuilder(activity, R.id.layer_dashboard)
                        .forClass(SmartBluetoothSettingsFragment.class)
                        .withTag("fragment_settings_tag")
                        .setData(data)
                        .addToBackStack(true)
                        .replace();

                dismissAllowingStateLoss();
            }
        });

        rootView.findViewById(R.id.dismiss_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logToInfinario(activity, "later / dismissed");
                dismissAllowingStateLoss();
            }
        });
    }

    private void logToInfinario(Context context, final String action) {
        InfinarioAnalyticsLogger.getInstance(context).track("Bluetooth teaser", new SimpleRouteInfoInfinarioProvider() {
            @Override
            public void fillAttributes(Map<String, Object> attributes) {
                super.fillAttributes(attributes);
                // Added after the superclass attributes, so this "action" value replaces any entry
                // of the same name.
                attributes.put("action", action);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dialog_smart_bluetooth_info;
    }
}
