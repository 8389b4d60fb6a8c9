package fenronor.pd.internal;

import fenronor.pd.service.AlarmReceiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * The service's wake-up alarm: AlarmReceiver every interval, under request code 1234567, the code
 * AlarmReceiver looks for when it checks that the alarm is still set.
 */
public final class AlarmScheduler {
    private static final int REQUEST_CODE = 1234567;

    private AlarmScheduler() {
    }

    /** Sets (or resets) the repeating alarm, first due one interval (in seconds) from now. */
    public static void scheduleAlarm(Context context, int interval, AlarmManager alarmManager) {
        PendingIntent alarm = PendingIntent.getBroadcast(context, REQUEST_CODE, new Intent(context, AlarmReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        long period = interval * 1000L;
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + period, period, alarm);
    }
}
