/*
 * List preference for Bluetooth auto-start. When the dialog is confirmed, it reports the chosen
 * mode to analytics as a "Bluetooth settings" event.
 */
package com.brilabex.aura.settings.preferences;

import android.content.Context;
import android.util.AttributeSet;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;

import java.util.Map;

public class SmartBluetoothListPreference extends SummaryListPreference {

    public SmartBluetoothListPreference(Context context) {
        super(context);
    }

    public SmartBluetoothListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        if (positiveResult) {
            // Declared final so the anonymous attribute provider below can capture it.
            final String startAppWhen;
            // The value must be an integer string, or Integer.valueOf throws
            // NumberFormatException. Value 1 maps to the home-or-work condition, and every other
            // number maps to "near paired device".
            switch (Integer.valueOf(getValue())) {
                case 1:
                    startAppWhen = "near paired device and close home or work";
                    break;
                default:
                    startAppWhen = "near paired device";
                    break;
            }
            // The provider fills the single attribute "start app when" with the label chosen
            // above.
            InfinarioAnalyticsLogger.getInstance(getContext()).track("Bluetooth settings", new InfinarioAnalyticsLogger.AttributeProvider() {
                @Override
                public void fillAttributes(Map<String, Object> attributes) {
                    attributes.put("start app when", startAppWhen);
                }
            });
        }
    }
}
