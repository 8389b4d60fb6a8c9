package com.brilabex.aura.helper;

import android.content.Context;
import android.widget.Toast;

import com.brilabex.aura.resources.ResourceManager;

/**
 * Toasts with the app's texts: a string resource is shown in the engine's language.
 */
public abstract class SToast {

    public static Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context, ResourceManager.getCoreString(context, resId), duration);
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
