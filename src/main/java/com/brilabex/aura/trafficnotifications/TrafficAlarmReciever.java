/*
 * Schedules and handles the daily alarms behind traffic notifications for the home-to-work and
 * work-to-home trips. setAlarm reads the trip's time and on-switch from shared preferences,
 * refreshes the stored home and work coordinates, and then either arms a one-shot wake-up alarm or
 * cancels it. onReceive re-arms both alarms after boot. When an alarm fires, onReceive hands its
 * action to TrafficNotificationService under a wake lock and schedules the next day's alarm. The
 * coordinates kept by updateMemo are what the service reads, and they also stand in when the map
 * returns no home or work memo.
 */
package com.brilabex.aura.trafficnotifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.features.BrilabexFeatures;
import com.brilabex.aura.map.MemoManager;
import com.brilabex.aura.map.data.MemoItem;

import cz.talriria.bor3.offlinemaps.R;

import java.util.Calendar;

public class TrafficAlarmReciever extends WakefulBroadcastReceiver {

    /**
     * These strings name the alarms and are also the actions the service switches on; because
     * PendingIntent matching compares actions, each gets its own alarm.
     */
    protected static final String ACTION_TRAFFIC_WORK_TO_HOME = "ACTION_TRAFFIC_WORK_TO_HOME";
    protected static final String ACTION_TRAFFIC_HOME_TO_WORK = "ACTION_TRAFFIC_HOME_TO_WORK";

    private Context mContext = null;

    /**
     * Rebuilds an equal PendingIntent so AlarmManager can match and drop the alarm; for an action
     * with no alarm set this has no effect.
     */
    public static void cancelAlarm(Context context, String action) {
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = getPendingIntent(context, action);
        am.cancel(pi);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Alarms do not survive a reboot, so the boot and vendor quick-boot actions re-arm both
        // trips, and setAlarm decides whether each is really set or cancelled.
        String action = intent.getAction();

        // on BOOT_COMPLETED action
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)
                || "android.intent.action.QUICKBOOT_POWERON".equals(action)
                || "com.htc.intent.action.QUICKBOOT_POWERON".equals(action)) {
            // start alarm for home to work periodical update
            setAlarm(context, ACTION_TRAFFIC_HOME_TO_WORK);
            // start alarm for work to home periodical update
            setAlarm(context, ACTION_TRAFFIC_WORK_TO_HOME);
        }
        // The alarm is one-shot, so the next day's occurrence exists only if it is re-armed below,
        // which happens only when the feature is active.
        if (ACTION_TRAFFIC_HOME_TO_WORK.equals(action) || ACTION_TRAFFIC_WORK_TO_HOME.equals(action)) {
            // periodical update intent is received and can be processed
            boolean featureEnabled = BrilabexFeatures.FEATURE_TRAFFIC_NOTIFICATIONS.isActive();

            if (featureEnabled) {
                // start service with data
                Intent trafficServiceIntent = new Intent(context, TrafficNotificationService.class);
                // The copied action tells the service which trip to query; startWakefulService
                // holds a wake lock that the service releases with completeWakefulIntent.
                trafficServiceIntent.setAction(intent.getAction());

                // will start traffic updating service after finishing this broadcast (when activity is asleep)
                startWakefulService(context, trafficServiceIntent);

                // start alarm as next step of periodical update
                setAlarm(context, action);
            }
        }
    }

    /**
     * Arms or cancels the alarm for one action; unknown actions return without touching any alarm.
     * Only the destination memo must be known: home-to-work checks work and work-to-home checks
     * home, because the service can use the last known position for a missing start but not for a
     * missing destination.
     */
    public static void setAlarm(Context context, String action) {

        // read correct start time and typeMemo (depending on action)
        String SHARED_PREF_HOUR;
        String SHARED_PREF_MIN;
        String SHARED_PREF_ACTIVE;
        MemoItem.EMemoType typeMemo;

        if (ACTION_TRAFFIC_HOME_TO_WORK.equals(action)) {
            SHARED_PREF_HOUR = context.getString(R.string.settings_route_traffic_notifications_home_to_work_hour);
            SHARED_PREF_MIN = context.getString(R.string.settings_route_traffic_notifications_home_to_work_minute);
            SHARED_PREF_ACTIVE = context.getString(R.string.settings_route_traffic_notifications_home_to_work);
            typeMemo = MemoItem.EMemoType.memoWork;
        } else if (ACTION_TRAFFIC_WORK_TO_HOME.equals(action)) {
            SHARED_PREF_HOUR = context.getString(R.string.settings_route_traffic_notifications_work_to_home_hour);
            SHARED_PREF_MIN = context.getString(R.string.settings_route_traffic_notifications_work_to_home_minute);
            SHARED_PREF_ACTIVE = context.getString(R.string.settings_route_traffic_notifications_work_to_home);
            typeMemo = MemoItem.EMemoType.memoHome;
        } else
            return;

        // Check if home/work memo was deleted or changed
        // => needed for refreshing of locally stored values
        updateMemo(context, MemoItem.EMemoType.memoHome, EMemoOperation.SAVE);
        updateMemo(context, MemoItem.EMemoType.memoWork, EMemoOperation.SAVE);

        // Check necessary conditions for setting an alarm
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        boolean featureEnabled = BrilabexFeatures.FEATURE_TRAFFIC_NOTIFICATIONS.isActive();

        // All three must hold: the feature is active, the destination is known from the map or
        // from stored coordinates, and the trip's switch is on, which it is not when never set.
        if (featureEnabled && isMemoKnown(context, typeMemo) && sharedPref.getBoolean(SHARED_PREF_ACTIVE, false)) {
            // Get alarm time from shared preferences
            int hour = sharedPref.getInt(SHARED_PREF_HOUR, 0);
            // An unset hour and minute default to 0, giving midnight.
            int minute = sharedPref.getInt(SHARED_PREF_MIN, 0);

            AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent alarmIntent = getPendingIntent(context, action);

            Calendar calendar_now = Calendar.getInstance();
            long now = System.currentTimeMillis();
            Calendar calendar = calendar_now;
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);

            // if time is before present => add a day
            if (calendar.getTimeInMillis() <= now) {
                // Example: at 08:30 with 07:45 configured, today's 07:45 is not after now, so the
                // alarm moves to 07:45 tomorrow; 09:00 would stay today.
                calendar.add(Calendar.DATE, 1);
            }

            // initialize alarm to "wake up" at a specific time
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmMgr.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
            } else {
                alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
            }
        } else {
            // One of necessary conditions fails => cancel existing alarm (if any)
            cancelAlarm(context, action);
        }
    }

    /**
     * Both actions use request code 0 and differ only in action, which is enough for distinct
     * PendingIntents; reusing the same one means setting an alarm again replaces the earlier alarm
     * instead of adding a second.
     */
    private static PendingIntent getPendingIntent(Context context, String action) {
        Intent alarmIntent = new Intent(context, TrafficAlarmReciever.class);
        alarmIntent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * A type counts as known when the map returns its memo, or else when both stored coordinates
     * differ from -181, a default outside every valid latitude and longitude that marks them as
     * not stored. Types other than home and work are never known.
     */
    private static boolean isMemoKnown(Context context, MemoItem.EMemoType memoType) {
        MemoItem memo;
        if (memoType == MemoItem.EMemoType.memoWork) {
            memo = MemoManager.nativeGetWork();
        } else if (memoType == MemoItem.EMemoType.memoHome) {
            memo = MemoManager.nativeGetHome();
        } else {
            return false;
        }

        if (memo != null) {
            return true;
        } else {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

            if (memoType == MemoItem.EMemoType.memoHome) {
                if (sharedPref.getFloat(context.getString(R.string.settings_route_traffic_notifications_home_lat), -181) == -181
                        || sharedPref.getFloat(context.getString(R.string.settings_route_traffic_notifications_home_lon), -181) == -181)
                    return false;
                else
                    return true;
            } else {
                if (sharedPref.getFloat(context.getString(R.string.settings_route_traffic_notifications_work_lat), -181) == -181
                        || sharedPref.getFloat(context.getString(R.string.settings_route_traffic_notifications_work_lon), -181) == -181)
                    return false;
                else
                    return true;
            }
        }
    }

    /**
     * SAVE copies the map's current memo position into the trip-coordinate preferences and DELETE
     * removes both keys; other memo types return unchanged.
     */
    public static void updateMemo(Context context, MemoItem.EMemoType memoType, EMemoOperation memoOperation) {
        String SHARED_PREF_LAT;
        String SHARED_PREF_LON;
        MemoItem memo;

        if (memoType == MemoItem.EMemoType.memoHome) {
            SHARED_PREF_LAT = context.getString(R.string.settings_route_traffic_notifications_home_lat);
            SHARED_PREF_LON = context.getString(R.string.settings_route_traffic_notifications_home_lon);
            memo = MemoManager.nativeGetHome();
        } else if (memoType == MemoItem.EMemoType.memoWork) {
            SHARED_PREF_LAT = context.getString(R.string.settings_route_traffic_notifications_work_lat);
            SHARED_PREF_LON = context.getString(R.string.settings_route_traffic_notifications_work_lon);
            memo = MemoManager.nativeGetWork();
        } else {
            return;
        }

        if (memoOperation == EMemoOperation.DELETE) {
            deleteMemo(context, SHARED_PREF_LAT, SHARED_PREF_LON);
        } else if (memoOperation == EMemoOperation.SAVE) {
            saveMemo(context, memo, SHARED_PREF_LAT, SHARED_PREF_LON);
        }

    }

    /**
     * With no memo from the map nothing is written, so coordinates saved earlier remain and keep
     * the memo known through isMemoKnown's fallback.
     */
    private static void saveMemo(Context context, MemoItem memo, String SHARED_PREF_LAT, String SHARED_PREF_LON) {

        if (memo != null) {
            SharedPreferences.Editor sharedPreferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();

            LongPosition memoPos = memo.getLongPosition();
            // Y is stored as latitude and X as longitude, narrowed to float because the
            // preferences hold floats; apply writes asynchronously.
            sharedPreferencesEditor.putFloat(SHARED_PREF_LAT, (float) memoPos.getDoubleY());
            sharedPreferencesEditor.putFloat(SHARED_PREF_LON, (float) memoPos.getDoubleX());

            sharedPreferencesEditor.apply();
        }
    }

    /**
     * After removal, reads return the -181 default, which both isMemoKnown and the service treat
     * as absent.
     */
    private static void deleteMemo(Context context, String SHARED_PREF_LAT, String SHARED_PREF_LON) {
        SharedPreferences.Editor sharedPreferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();

        sharedPreferencesEditor.remove(SHARED_PREF_LAT);
        sharedPreferencesEditor.remove(SHARED_PREF_LON);

        sharedPreferencesEditor.apply();
    }

    public enum EMemoOperation {
        DELETE,
        SAVE
    }
}
