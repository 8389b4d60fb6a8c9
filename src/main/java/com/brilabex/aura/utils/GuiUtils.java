package com.brilabex.aura.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.NotificationCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.brilabex.aura.helper.CustomDialogFragment;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.resources.ResourceManager;

import cz.talriria.bor3.offlinemaps.R;

/**
 * Window, dialog, toast and notification helpers of the app's screens.
 */
public final class GuiUtils {

    /** The ongoing notification of the route being driven. */
    public static final int ROUTE_NOTIFICATION_ID = 4277;
    public static final int STANDARD_NOTIFICATION_ID = 2;
    public static final int PROMO_NOTIFICATION_ID = 3;

    /** Extra of the launch intent of a notification: the campaign or type that showed it. */
    public static final String EXTRA_NOTIFICATION_TYPE = "notification_type";

    private static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    private GuiUtils() {
    }

    /**
     * Hides the system navigation bar; it comes back over the screen on a swipe from the edge.
     */
    public static void hideNavigationBar(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        final View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | IMMERSIVE_FLAGS);
    }

    public static void showNavigationBar(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        final View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~IMMERSIVE_FLAGS);
    }

    /**
     * Asks whether to leave the app; confirming finishes the activity.
     */
    public static void showExitDialog(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new CustomDialogFragment.Builder(activity)
                .title(R.string.anui_exit_title)
                .body(R.string.anui_exit_message)
                .negativeButton(R.string.anui_button_cancel, null)
                .positiveButton(R.string.anui_button_exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .build()
                .showAllowingStateLoss("exit_dialog");
    }

    /**
     * Lets the user open the navigation drawer of the activity again.
     */
    public static void unlockDrawer(Activity activity) {
        if (activity == null) {
            return;
        }
        final DrawerLayout drawerLayout = findDrawerLayout(activity.getWindow().getDecorView());
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    private static DrawerLayout findDrawerLayout(View view) {
        if (view instanceof DrawerLayout) {
            return (DrawerLayout) view;
        }
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                final DrawerLayout found = findDrawerLayout(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A short toast with an icon beside the (core) text.
     */
    public static void showInfoToast(Activity activity, int iconRes, int textRes) {
        if (activity == null) {
            return;
        }
        final int padding = (int) UiUtils.dpToPixels(activity.getResources(), 12);

        final LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundResource(R.color.info_toast_background);

        final ImageView icon = new ImageView(activity);
        icon.setImageResource(iconRes);
        layout.addView(icon);

        final TextView text = new TextView(activity);
        text.setText(ResourceManager.getCoreString(activity, textRes));
        text.setTextColor(0xFFFFFFFF);
        text.setPadding(padding, 0, 0, 0);
        layout.addView(text);

        final Toast toast = new Toast(activity);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * @return an intent that brings the app's launcher activity to the front, or null when the
     * package has none
     */
    @Nullable
    public static PendingIntent getPackageLaunchPendingIntent(Context context) {
        final Intent intent = getLaunchIntent(context);
        return intent == null ? null : toPendingIntent(context, intent, 0);
    }

    /**
     * Tapping the notification opens the app with the action and the type as
     * {@link #EXTRA_NOTIFICATION_TYPE}.
     */
    public static void showStandardNotification(Context context, String title, String message, String action, String type) {
        final Intent intent = getLaunchIntent(context);
        if (intent == null) {
            return;
        }
        if (action != null) {
            intent.setAction(action);
        }
        if (type != null) {
            intent.putExtra(EXTRA_NOTIFICATION_TYPE, type);
        }
        final NotificationCompat.Builder builder = createBuilder(context, title, message);
        builder.setContentIntent(toPendingIntent(context, intent, STANDARD_NOTIFICATION_ID));
        notify(context, STANDARD_NOTIFICATION_ID, builder);
    }

    /**
     * Tapping the notification opens actionUrl (or the app without one); an action button opens
     * buttonUrl.
     */
    public static void showPromoNotification(Context context, String title, String message, Bitmap largeIcon,
                                             String actionType, String actionUrl,
                                             String buttonText, String buttonUrl, String campaignId) {
        final NotificationCompat.Builder builder = createBuilder(context, title, message);
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }
        final Intent intent = actionUrl != null ? createViewIntent(context, actionUrl) : getLaunchIntent(context);
        if (intent == null) {
            return;
        }
        if (actionType != null) {
            intent.putExtra(EXTRA_NOTIFICATION_TYPE, actionType);
        }
        if (campaignId != null) {
            intent.putExtra("campaign_id", campaignId);
        }
        builder.setContentIntent(toPendingIntent(context, intent, PROMO_NOTIFICATION_ID));
        if (buttonText != null && buttonUrl != null) {
            builder.addAction(0, buttonText, toPendingIntent(context, createViewIntent(context, buttonUrl), 0));
        }
        notify(context, PROMO_NOTIFICATION_ID, builder);
    }

    /**
     * Shows or updates the ongoing notification of the route ({@link #ROUTE_NOTIFICATION_ID}).
     */
    public static void showRouteNotification(Context context, int icon, RemoteViews bigView, RemoteViews smallView) {
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(icon != 0 ? icon : R.drawable.notification_icon)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setCustomContentView(smallView)
                .setCustomBigContentView(bigView);
        final PendingIntent contentIntent = getPackageLaunchPendingIntent(context);
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }
        notify(context, ROUTE_NOTIFICATION_ID, builder);
    }

    public static void cancelNotification(Context context, int id) {
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(id);
        }
    }

    private static NotificationCompat.Builder createBuilder(Context context, String title, String message) {
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true);
        return builder;
    }

    private static void notify(Context context, int id, NotificationCompat.Builder builder) {
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(id, builder.build());
        }
    }

    private static Intent getLaunchIntent(Context context) {
        final Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        return intent;
    }

    private static Intent createViewIntent(Context context, String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * The request code keeps apart the launch intents that differ only in their extras, so one
     * notification's update does not replace another's.
     */
    private static PendingIntent toPendingIntent(Context context, Intent intent, int requestCode) {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }
}
