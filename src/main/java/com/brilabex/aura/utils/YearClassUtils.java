/*
 * Returns the device's year class from the Facebook YearClass library, computing it only once and
 * caching it in default shared preferences under "year". The value -1 means nothing has been
 * cached yet.
 */
package com.brilabex.aura.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.device.yearclass.YearClass;

public class YearClassUtils {

    public static int get(Context context) {
        int yearClass;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        yearClass = prefs.getInt("year", -1);
        if (yearClass == -1) {
            yearClass = YearClass.get(context);
            prefs.edit().putInt("year", yearClass).apply();
        }

        return yearClass;
    }
}
