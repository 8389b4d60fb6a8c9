/*
 * Schedules one-off Google Play Services network tasks and shows notifications when they run.
 * scheduleNotificationJob checks that Play Services is usable, then schedules a persisted task
 * under the caller's tag, optionally carrying a Bundle of notification fields. onRunTask gets that
 * tag and Bundle back: a non-empty Bundle is shown as a promo or standard notification by
 * handleInfinarioNotifications, chosen by tag. The monetization tag also tracks an analytics event
 * and shows its own message, so a monetization task with a non-empty Bundle can produce two
 * notifications.
 */
package com.brilabex.aura.connectivity;

import static android.net.ConnectivityManager.CONNECTIVITY_ACTION;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.gcm.Task;
import com.google.android.gms.gcm.TaskParams;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.AppStateInfinarioProvider;
import com.brilabex.aura.helper.CrashlyticsHelper;
import com.brilabex.aura.utils.GuiUtils;

import cz.talriria.bor3.offlinemaps.R;

import java.util.Map;

public class JobSchedulerService extends GcmTaskService {

    public static void scheduleNotificationJob(Context context, boolean wifiOnly, String taskTag){
        scheduleNotificationJob(context, wifiOnly, taskTag, null);
    }

    public static void scheduleNotificationJob(Context context, boolean wifiOnly, String taskTag, Bundle bundle) {
        // Helper for determining if Google Services is installed
        int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        // Only the missing, disabled and invalid codes log and abort; any other result, such as
        // SERVICE_VERSION_UPDATE_REQUIRED, still goes on to schedule.
        switch (result) {
            case ConnectionResult.SERVICE_MISSING:
            case ConnectionResult.SERVICE_DISABLED:
            case ConnectionResult.SERVICE_INVALID:
                CrashlyticsHelper.logException(
                        "JobSchedulerService",
                        "GooglePlayServices connection failed with result: " + result,
                        new IllegalStateException("GooglePlayServices not available"));
                return;
            default:
                break;
        }

        OneoffTask.Builder taskBuilder = new OneoffTask.Builder();
        // The window ends after 60*60*24*60 = 5,184,000 seconds, and a start of 0 lets the task
        // run as soon as the network requirement is met.
        taskBuilder
                .setService(JobSchedulerService.class)
                .setExecutionWindow(0, 60 * 60 * 24 * 60)       // Set the task to execute within 60 days
                .setPersisted(true)                             // Needs persistence across device reboots
                .setExtras(bundle);

        if (wifiOnly)
            taskBuilder.setRequiredNetwork(Task.NETWORK_STATE_UNMETERED);
        else
            taskBuilder.setRequiredNetwork(Task.NETWORK_STATE_CONNECTED);

        // The tag picks the branch in both onRunTask and handleInfinarioNotifications, so it must
        // equal one of the literal tags there to get specific behaviour.
        taskBuilder.setTag (taskTag);

        GcmNetworkManager.getInstance(context).schedule(taskBuilder.build());
    }

    @Override
    public int onRunTask(TaskParams taskParams) {
        final Context context = getApplicationContext();
        final Bundle savedNotifBundle = taskParams.getExtras();

        // A null or empty Bundle only skips the Bundle-driven notification; the tag switch below
        // still runs.
        if (null != savedNotifBundle && !savedNotifBundle.isEmpty())
            handleInfinarioNotifications(context, taskParams.getTag(), savedNotifBundle);

        String message = null;
        // Only the monetization tag sets a message; every other tag leaves it null.
        switch (taskParams.getTag()){
            case "SCHEDULER_JOB_MONETIZATION":
                // The event's attributes are the app-state ones plus type set to monetization.
                InfinarioAnalyticsLogger.getInstance(context).track("Local notification", new AppStateInfinarioProvider(context) {
                    @Override
                    public void fillAttributes(Map<String, Object> attributes) {
                        super.fillAttributes(attributes);
                        attributes.put("type", "monetization");
                    }
                });
                message = context.getString(R.string.monetization_online);
        }

        // Tags without a message finish here without a further notification.
        if (TextUtils.isEmpty(message))
            return GcmNetworkManager.RESULT_SUCCESS;

        String title = context.getString(R.string.app_name);

        // Passes null in the slot where handleInfinarioNotifications passes the campaign id.
        GuiUtils.showStandardNotification(context, title, message, CONNECTIVITY_ACTION, null);

        // Every path reports success, so the task is not retried.
        return GcmNetworkManager.RESULT_SUCCESS;
    }

    /**
     * The source is the task tag and decides which kind of notification the Bundle fields become.
     */
    private void handleInfinarioNotifications(Context context, String source, Bundle notificationBundle) {
        if (notificationBundle.isEmpty()) return;

        String title = notificationBundle.getString("title");
        String message = notificationBundle.getString("message");
        String type = notificationBundle.getString("campaign_id");

        // These two action arguments are used only by the map-update promo notification.
        String actionType = notificationBundle.getString("action_arg_0");
        String actionUrl = notificationBundle.getString("action_arg_1");

        switch (source) {
            case "SCHEDULER_JOB_MAP_UPDATE":
                GuiUtils.showPromoNotification(
                        context,
                        title,
                        message,
                        null,
                        actionType,
                        actionUrl,
                        null,
                        null,
                        null
                );
                break;
            // The infinario tag and any other tag, the monetization one included, get a standard
            // notification titled with the app name, so the Bundle's title is ignored.
            case "SCHEDULER_JOB_INFINARIO":
            default:
                GuiUtils.showStandardNotification(context, context.getString(R.string.app_name), message,  CONNECTIVITY_ACTION, type);
        }
    }
}
