package fenronor.pd.internal;

import android.content.SharedPreferences;

/**
 * The gate of the start receivers: the service starts on its own only once the user has opted in.
 */
public final class PreferenceChecker {
    /** Boolean preference: the user has opted in to the service. */
    public static final String OPT_IN = "opt_in";

    private PreferenceChecker() {
    }

    public static boolean shouldStart(SharedPreferences preferences) {
        return preferences.getBoolean(OPT_IN, false);
    }
}
