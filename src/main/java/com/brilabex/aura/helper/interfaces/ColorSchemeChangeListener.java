package com.brilabex.aura.helper.interfaces;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * The day/night colour scheme change, spread as a local broadcast.
 */
public final class ColorSchemeChangeListener {

    public static final String ACTION_COLOR_SCHEME_CHANGED = "color_scheme_changed";

    private ColorSchemeChangeListener() {
    }

    public interface ColorSchemeBroadcastReceiver {
        void onColorSchemeChanged();
    }

    /**
     * Holds one registration; unregister() releases it.
     */
    public static class ColorSchemeBroadcastDelegate {
        private Context mContext;
        private BroadcastReceiver mReceiver;

        public ColorSchemeBroadcastDelegate register(Context context, final ColorSchemeBroadcastReceiver receiver) {
            unregister();
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    receiver.onColorSchemeChanged();
                }
            };
            LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, new IntentFilter(ACTION_COLOR_SCHEME_CHANGED));
            return this;
        }

        public void unregister() {
            if (mReceiver != null) {
                LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
                mReceiver = null;
                mContext = null;
            }
        }
    }
}
