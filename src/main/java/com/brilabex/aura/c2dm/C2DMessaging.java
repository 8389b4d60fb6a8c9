package com.brilabex.aura.c2dm;

import android.content.Context;

/**
 * The push-messaging registration of this installation.
 */
public final class C2DMessaging {

    /** Private preferences holding the registration. */
    public static final String PREFERENCES = "c2dm";
    public static final String KEY_REGISTRATION_ID = "registration_id";

    private C2DMessaging() {
    }

    /**
     * @return the id the push service gave this installation, "" when it is not registered
     */
    public static String getRegistrationId(Context context) {
        if (context == null) {
            return "";
        }
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(KEY_REGISTRATION_ID, "");
    }
}
