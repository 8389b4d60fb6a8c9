package fenronor.pd.service;

import fenronor.pd.internal.PreferenceChecker;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

/**
 * The application as a start receiver sees it after the user opted in: whatever preferences the
 * receiver opens hold the opt-in flag.
 */
class OptedInContext extends ContextWrapper {

    OptedInContext(Context base) {
        super(base);
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        SharedPreferences preferences = super.getSharedPreferences(name, mode);
        preferences.edit().putBoolean(PreferenceChecker.OPT_IN, true).commit();
        return preferences;
    }
}
