package com.brilabex.aura.analytics.providers;

import android.content.Context;

/**
 * The attributes every screen event carries (the app state: disk space and connectivity);
 * screens extend it with their own keys.
 */
public class BaseInfinarioProvider extends AppStateInfinarioProvider {

    public BaseInfinarioProvider(Context context) {
        super(context);
    }
}
