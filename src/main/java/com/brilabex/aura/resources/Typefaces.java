package com.brilabex.aura.resources;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.StringRes;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's fonts, loaded once each from the assets; a string resource holds the asset path.
 */
public final class Typefaces {

    private static final String TAG = "Typefaces";

    private static final Map<String, Typeface> sCache = new HashMap<>();

    private Typefaces() {
    }

    /**
     * @return the font, or the default typeface when the asset cannot be loaded
     */
    public static Typeface getFont(Context context, @StringRes int fontNameRes) {
        final String assetPath = context.getString(fontNameRes);
        synchronized (sCache) {
            Typeface typeface = sCache.get(assetPath);
            if (typeface == null) {
                try {
                    typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), assetPath);
                } catch (RuntimeException e) {
                    Log.w(TAG, "Font " + assetPath + " cannot be loaded", e);
                    typeface = Typeface.DEFAULT;
                }
                sCache.put(assetPath, typeface);
            }
            return typeface;
        }
    }
}
