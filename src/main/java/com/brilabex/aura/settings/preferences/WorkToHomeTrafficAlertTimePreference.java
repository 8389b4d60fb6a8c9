package com.brilabex.aura.settings.preferences;

import android.content.Context;
import android.util.AttributeSet;

import cz.talriria.bor3.offlinemaps.R;

/**
 * Work-to-home variant of the traffic alert time. It stores hour and minute under the keys that
 * TrafficAlarmReciever reads for this direction and defaults to 17:00.
 */
public class WorkToHomeTrafficAlertTimePreference extends HWTrafficAlertTimeBasePreference {

    public WorkToHomeTrafficAlertTimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        mHourSettingsKey = context.getString(R.string.settings_route_traffic_notifications_work_to_home_hour);
        mMinuteSettingsKey = context.getString(R.string.settings_route_traffic_notifications_work_to_home_minute);
    }

    @Override
    protected String getTrafficAction() {
        return "ACTION_TRAFFIC_WORK_TO_HOME";
    }

    @Override
    protected int getDefaultHour() {
        return 17;
    }

    @Override
    protected int getDefaultMinute() {
        return 0;
    }
}
