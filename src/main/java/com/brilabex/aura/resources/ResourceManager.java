package com.brilabex.aura.resources;

import android.content.Context;
import android.content.res.Resources;
import android.widget.TextView;

/**
 * The engine's texts and formats. A text of the app (a string resource) is shown in the engine's
 * language: the engine translates it by the resource name, and the resource's own text is used
 * where the engine has no translation.
 */
public final class ResourceManager {

    private ResourceManager() {
    }

    public static String getCoreString(Context context, int resId) {
        return getCoreString(context.getResources(), resId);
    }

    public static String getCoreString(Resources resources, int resId) {
        final String translated = GetCoreString(resources.getResourceEntryName(resId));
        return translated != null ? translated : resources.getString(resId);
    }

    /**
     * @param key a text key of the engine, or a variable such as "%product%"
     * @return the engine's text for the key; the key itself when the engine has none
     */
    public static String getCoreString(CharSequence key) {
        if (key == null) {
            return null;
        }
        final String translated = GetCoreString(key.toString());
        return translated != null ? translated : key.toString();
    }

    /**
     * The resource's own text while a layout is edited (no engine then), else the engine's.
     */
    public static String getResourceOrCoreString(Context context, TextView view, int resId) {
        if (view != null && view.isInEditMode()) {
            return context.getString(resId);
        }
        return getCoreString(context, resId);
    }

    private static native String GetCoreString(String key);

    /** Speed in km/h, formatted in the units the user chose. */
    public static native ValueUnitPair<String, String> nativeFormatSpeedWithUnits(int speed);

    /** A time span in seconds as short words, for example "1 h 5 min". */
    public static native String nativeFormatTimeSpanToShortWords(long seconds);

    /** A distance in metres in the units the user chose, for example "850 m". */
    public static native String nativeFormatDistance(long meters);

    /** A position given in 1e-5 degrees (x longitude, y latitude) in the chosen coordinate format. */
    public static native String nativeFormatPosition(long x, long y);

    /** A size in bytes, for example "1.5 GB". */
    public static native String nativeFormatBytes(long bytes);

    /** @return the directory holding the installed maps */
    public static native String nativeGetMapPath();
}
