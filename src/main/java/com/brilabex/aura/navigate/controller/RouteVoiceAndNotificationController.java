/*
 * Drives background voice guidance and a route notification from two boolean preferences, unless
 * the trial has expired. The constructor listens for preference changes and applies both settings,
 * defaulting to on; later changes turn each one on or off. While notifying, direction updates from
 * RouteEventsReceiver are combined with the current instruction to fill small and big RemoteViews,
 * which GuiUtils posts. stopController removes the preference listener and turns both off.
 */
package com.brilabex.aura.navigate.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.widget.RemoteViews;

import com.brilabex.aura.helper.EventReceivers.RouteEventsReceiver;
import com.brilabex.aura.helper.interfaces.DirectionChangeListener;
import com.brilabex.aura.license.LicenseInfo;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.route.RouteSummary;
import com.brilabex.aura.route.data.DirectionStatus;
import com.brilabex.aura.route.data.InstructionsItem;
import com.brilabex.aura.settings.data.SettingsManager;
import com.brilabex.aura.utils.GuiUtils;

import cz.talriria.bor3.offlinemaps.R;

public class RouteVoiceAndNotificationController implements SharedPreferences.OnSharedPreferenceChangeListener, DirectionChangeListener {

    private final SharedPreferences mSharedPreferences;
    private final Context mContext;
    private final RemoteViews mSmallNotificationView, mBigNotificationView;
    private final String mVoiceGuidanceKey, mNotificationKey;

    private DirectionStatus mDirectionStatus;
    private InstructionsItem mInstructionsItem;

    public RouteVoiceAndNotificationController(Context context) {
        // The application context is kept, so the controller holds no reference to the caller's
        // own context.
        mContext = context.getApplicationContext();
        mBigNotificationView = new RemoteViews(mContext.getPackageName(), R.layout.route_notification);
        mSmallNotificationView = new RemoteViews(mContext.getPackageName(), R.layout.route_notification_small);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        mSharedPreferences.registerOnSharedPreferenceChangeListener(this);
        // Voice guidance is read from this settings key and written to the native eBatteryBack
        // setting.
        mVoiceGuidanceKey = mContext.getString(R.string.settings_battery_background);
        mNotificationKey = mContext.getString(R.string.settings_background_navigation_notification);
        // With an expired trial nothing is switched on here, and preference changes are ignored
        // too.
        if (!LicenseInfo.nativeIsTrialExpired()) {
            if (mSharedPreferences.getBoolean(mVoiceGuidanceKey, true)) {
                setVoiceGuidance(true);
            }
            if (mSharedPreferences.getBoolean(mNotificationKey, true) &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startNotifying();
            }
        }
    }

    private void startNotifying() {
        RouteEventsReceiver.registerDirectionChangeListener(this);
        // Requests a direction update right after registering, so the listener gets current data.
        RouteManager.nativeUpdateDirection();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (!LicenseInfo.nativeIsTrialExpired()) {
            if (mVoiceGuidanceKey.equals(key)) {
                // Here a missing key reads as false, unlike the true default in the constructor,
                // so removing the preference turns the feature off.
                setVoiceGuidance(sharedPreferences.getBoolean(key, false));
            }
            if (mNotificationKey.equals(key) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (sharedPreferences.getBoolean(key, false)) {
                    startNotifying();
                } else {
                    stopNotifying();
                }
            }
        }
    }

    @Override
    public void onDirectionChange(DirectionStatus directionStatus) {
        // Statuses without a valid primary direction are dropped and the previous notification
        // stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && directionStatus != null &&
            directionStatus.bValidPrimary) {
            mDirectionStatus = directionStatus;
            final InstructionsItem currentInstructionsItem = RouteSummary.nativeGetCurrentInstruction();
            // A null current instruction keeps the last one, so the text may stay old while the
            // distance and icon update.
            if (currentInstructionsItem != null) {
                mInstructionsItem = currentInstructionsItem;
            }
            refreshRouteNotification();
        }
    }

    private void refreshRouteNotification() {
        // Both are needed, so nothing is posted before the first valid direction that comes with
        // an instruction.
        if (mInstructionsItem != null && mDirectionStatus != null) {
            final int icon = mDirectionStatus.getPrimaryInstructionDrawable();
            final String distance = ResourceManager.nativeFormatDistance(mDirectionStatus.nDistance);
            refreshNotificationView(mSmallNotificationView, icon, distance, mInstructionsItem.getText());
            refreshNotificationView(mBigNotificationView, icon, distance, mInstructionsItem.getText());
            GuiUtils.showRouteNotification(mContext, icon, mBigNotificationView, mSmallNotificationView);
        }
    }

    private void refreshNotificationView(RemoteViews remoteViews, int icon, String distance, Spanned text) {
        remoteViews.setTextViewText(R.id.routeNotificationDistance, distance);
        remoteViews.setTextViewText(R.id.routeNotificationInstruction, text);
        // A 0 icon falls back to the generic notification icon.
        remoteViews.setImageViewResource(R.id.routeNotificationSign, (icon == 0)
            ? R.drawable.notification_icon : icon);
    }

    private void stopNotifying() {
        RouteEventsReceiver.unregisterDirectionChangeListener(this);
        // Also cancels the posted notification, so no old instruction stays visible.
        GuiUtils.cancelNotification(mContext, GuiUtils.ROUTE_NOTIFICATION_ID);
    }

    private void setVoiceGuidance(boolean bValue) {
        SettingsManager.nativeSetSettings(SettingsManager.ESettingsType.eBatteryBack, bValue);
    }

    /**
     * Sets the native voice setting to false and stops notifying whatever the preferences hold;
     * until this is called, the preference listener registered in the constructor stays.
     */
    public void stopController() {
        mSharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        setVoiceGuidance(false);
        stopNotifying();
    }
}
