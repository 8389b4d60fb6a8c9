package cz.talriria.bor3;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import cz.talriria.bor3.offlinemaps.R;

/**
 * Keeps an ongoing notification with the engine status while the application runs. Each start
 * command carries a state and a status text; the terminate state removes the notification and
 * stops the service.
 */
public class NotificationService extends Service
{
    private static final Log sLog = new Log(NotificationService.class.getSimpleName());

    private static final String EXTRA_STATE = "state";
    private static final String EXTRA_STATUS = "status";

    /** State sent by BorApplication.terminateNotificationService. */
    private static final int STATE_TERMINATE = 123;

    private static final int NOTIFICATION_ID = 1;

    /**
     * Builds the start command for the given state and status text.
     */
    public static Intent getServiceIntent(Context context, int state, String status)
    {
        Intent intent = new Intent(context, NotificationService.class);
        intent.putExtra(EXTRA_STATE, state);
        intent.putExtra(EXTRA_STATUS, status);
        return intent;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // A restarted service gets a null intent; with nothing to show it just stops.
        int state = intent != null ? intent.getIntExtra(EXTRA_STATE, STATE_TERMINATE) : STATE_TERMINATE;
        String status = intent != null ? intent.getStringExtra(EXTRA_STATUS) : null;

        sLog.d("onStartCommand state=" + state + " status=" + status);

        if (state == STATE_TERMINATE)
        {
            stopForeground(true);
            stopSelf();
        }
        else
        {
            startForeground(NOTIFICATION_ID, buildNotification(status));
        }

        return START_NOT_STICKY;
    }

    private Notification buildNotification(String status)
    {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(status)
                .setOngoing(true)
                .setOnlyAlertOnce(true);

        // Tapping the notification brings the application back.
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null)
        {
            int pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= 23)
                pendingFlags |= PendingIntent.FLAG_IMMUTABLE;
            builder.setContentIntent(PendingIntent.getActivity(this, 0, launch, pendingFlags));
        }

        return builder.build();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
