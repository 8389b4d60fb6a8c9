/*
 * Builds a traffic notification for a commute direction and a traffic level. The constructor fills
 * a NotificationCompat builder once: the title comes from the action string, the text and icon
 * tint from the level, and the large icon is a vector drawable that gets tinted and drawn into a
 * bitmap. getNotification then turns the stored builder into a Notification.
 */
package com.brilabex.aura.trafficnotifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.app.NotificationCompat;

import com.brilabex.aura.helper.UiUtils;

import cz.talriria.bor3.offlinemaps.R;

public class TrafficNotification {

    private final String mAction;
    private final String mTravelTimeWithDelay;
    private final int mLevel;

    private NotificationCompat.Builder mBuilder;

    public TrafficNotification(@NonNull Context context, @NonNull String action, @NonNull String travelTimeWithDelay, int level, @NonNull PendingIntent pendingIntent) {
        mAction = action;
        mTravelTimeWithDelay = travelTimeWithDelay;
        mLevel = level;

        // All content is set here in the constructor; getNotification only calls build on this
        // builder, so each call builds from the same settings.
        mBuilder = new NotificationCompat.Builder(context);
        // Auto-cancel removes the notification once the user taps it and the pending intent fires.
        mBuilder.setContentTitle(context.getString(getTitleId()))
                .setContentText(getContentText(context))
                .setLargeIcon(getTintedBitmapFromLargeIcon(context))
                .setSmallIcon(getSmallIcon())
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
    }

    public Notification getNotification() {
        return mBuilder.build();
    }

    @StringRes
    private int getTitleId() {
        // An action that matches neither commute string leaves the id at 0.
        int id = 0;

        if (mAction.equals("ACTION_TRAFFIC_HOME_TO_WORK")) {
            id = R.string.anui_trafficnotifications_notification_title_homeToWork;
        } else if (mAction.equals("ACTION_TRAFFIC_WORK_TO_HOME")) {
            id = R.string.anui_trafficnotifications_notification_title_workToHome;
        }

        return id;
    }

    private Bitmap getTintedBitmapFromLargeIcon(@NonNull Context context) {
        // The drawable is tinted with the level colour before it is drawn, so the large icon shows
        // the traffic level.
        Drawable drawable = UiUtils.getVectorDrawableWithColorResTint(context, getLargeIcon(), getLevelColor());
        // The bitmap takes the drawable's intrinsic size, and the bounds then stretch the drawable
        // over the whole canvas.
        Bitmap bm = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bm;
    }

    @DrawableRes
    private int getLargeIcon() {
        // A home-to-work trip shows the work icon; any other action, including an unknown one,
        // shows the home icon.
        return mAction.equals("ACTION_TRAFFIC_HOME_TO_WORK") ? R.drawable.ic_work_circle : R.drawable.ic_home_circle;
    }

    @DrawableRes
    private int getSmallIcon() {
        return R.drawable.notification_icon;
    }

    private String getContentText(@NonNull Context context) {
        String contentText;
        // Levels 0 to 2 put the travel time into the localized traffic sentence; any other level
        // shows the raw travel-time string alone.
        switch (mLevel) {
            case 0:
            case 1:
            case 2:
                contentText = String.format(context.getString(R.string.anui_trafficnotifications_notification_content_traffic), mTravelTimeWithDelay);
                break;
            default:
                contentText = mTravelTimeWithDelay;
                break;
        }
        return contentText;
    }

    @ColorRes
    private int getLevelColor() {
        @ColorRes int colorRes;
        // Each of levels 0, 1 and 2 gets its own colour, and every other value falls back to the
        // no-traffic colour, matching the default branch of getContentText.
        switch (mLevel) {
            case 0:
                colorRes = R.color.bgTrafficLow;
                break;
            case 1:
                colorRes = R.color.bgTrafficMedium;
                break;
            case 2:
                colorRes = R.color.bgTrafficHigh;
                break;
            default:
                colorRes = R.color.bgTrafficNone;
                break;
        }

        return colorRes;
    }
}
