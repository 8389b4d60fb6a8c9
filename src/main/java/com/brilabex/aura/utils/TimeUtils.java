/*
 * Decides whether a moment falls inside a user-set leave-home or leave-work time window. The
 * bounds are read from default shared preferences, with defaults used when a setting is unset.
 * Both public checks read hour and minute bounds and delegate to one inclusive range test. Only
 * the morning check also excludes Saturday and Sunday.
 */
package com.brilabex.aura.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cz.talriria.bor3.offlinemaps.R;

import java.util.Calendar;

public class TimeUtils {

    public static boolean isWorkDayMorning(Context context, Calendar currentTime) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // If the settings were never stored, the defaults give a 06:45 to 09:15 window.
        int selectedHourFrom = sharedPreferences.getInt(context.getString(R.string.settings_smart_bluetooth_leave_home_from_hours), 6);
        int selectedMinuteFrom = sharedPreferences.getInt(context.getString(R.string.settings_smart_bluetooth_leave_home_from_minutes), 45);

        int selectedHourTo = sharedPreferences.getInt(context.getString(R.string.settings_smart_bluetooth_leave_home_to_hours), 9);
        int selectedMinuteTo = sharedPreferences.getInt(context.getString(R.string.settings_smart_bluetooth_leave_home_to_minutes), 15);

        int day = currentTime.get(Calendar.DAY_OF_WEEK);
        boolean isWeekend = (day == Calendar.SATURDAY || day == Calendar.SUNDAY);

        return !isWeekend &&
                isTheTimeBetweenSelectedRange(currentTime.get(Calendar.HOUR_OF_DAY), currentTime.get(Calendar.MINUTE), selectedHourFrom,
                        selectedMinuteFrom, selectedHourTo, selectedMinuteTo);
    }

    public static boolean isAfterWork(Context context, Calendar currentTime) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Defaults give 16:30 to 18:30; unlike the morning check, this one does not exclude
        // weekends.
        int selectedHourFrom = sharedPreferences.getInt(context.getString(R.string.settings_smart_bluetooth_leave_work_from_hours), 16);
        int selectedMinuteFrom = sharedPreferences.getInt(context.getString(R.string.settings_smart_bluetooth_leave_work_from_minutes), 30);
        int selectedHourTo = sharedPreferences.getInt(context.getString(R.string.settings_smart_bluetooth_leave_work_to_hours), 18);
        int selectedMinuteTo = sharedPreferences.getInt(context.getString(R.string.settings_smart_bluetooth_leave_work_to_minutes), 30);

        return isTheTimeBetweenSelectedRange(currentTime.get(Calendar.HOUR_OF_DAY), currentTime.get(Calendar.MINUTE), selectedHourFrom,
                selectedMinuteFrom, selectedHourTo, selectedMinuteTo);
    }

    private static boolean isTheTimeBetweenSelectedRange(int currentHour, int currentMinute,
                                                         int selectedHourFrom, int selectedMinuteFrom,
                                                         int selectedHourTo, int selectedMinuteTo) {
        // Both ends are inclusive to the minute. With 06:45 to 09:15, 06:44 fails the start-hour
        // check, and 07:59 passes because neither boundary hour applies. 09:15 passes, while 09:16
        // fails. A window whose start is later than its end, such as 22:00 to 02:00, never
        // matches, because no hour is both at least 22 and at most 2.
        if (currentHour >= selectedHourFrom && currentHour <= selectedHourTo) {
            return (currentHour != selectedHourFrom || currentMinute >= selectedMinuteFrom)
                    && (currentHour != selectedHourTo || currentMinute <= selectedMinuteTo);
        }
        return false;
    }
}
