/*
 * Supplies the home-to-work variant of the traffic alert time preference. The constructor points
 * the base class at the hour and minute setting keys read from string resources. The overrides
 * give the action name and a default time of 08:00.
 */
package com.brilabex.aura.settings.preferences;

import android.content.Context;
import android.util.AttributeSet;

import cz.talriria.bor3.offlinemaps.R;

public class HomeToWorkTrafficAlertTimePreference extends HWTrafficAlertTimeBasePreference {

    public HomeToWorkTrafficAlertTimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        mHourSettingsKey = context.getString(R.string.settings_route_traffic_notifications_home_to_work_hour);
        mMinuteSettingsKey = context.getString(R.string.settings_route_traffic_notifications_home_to_work_minute);
    }

    @Override
    protected String getTrafficAction() {
        return "ACTION_TRAFFIC_HOME_TO_WORK";
    }

    @Override
    protected int getDefaultHour() {
        return 8;
    }

    @Override
    protected int getDefaultMinute() {
        return 0;
    }
}
