package com.brilabex.aura.settings.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import com.brilabex.aura.trafficnotifications.TrafficAlarmReciever;

import cz.talriria.bor3.offlinemaps.R;

import java.util.Calendar;

/**
 * Time of a commute traffic alert. The hour and minute are kept as ints under the keys the
 * subclass sets; saving a new time, or switching the alert of this direction on or off, sets the
 * alarm again. The time shown before one is picked is stored when the alert is switched on.
 */
public abstract class HWTrafficAlertTimeBasePreference extends DialogPreference implements SharedPreferences.OnSharedPreferenceChangeListener {

    protected String mHourSettingsKey;
    protected String mMinuteSettingsKey;

    private TimePicker mTimePicker;

    public HWTrafficAlertTimeBasePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract String getTrafficAction();

    protected abstract int getDefaultHour();

    protected abstract int getDefaultMinute();

    @Override
    protected void onAttachedToHierarchy(PreferenceManager preferenceManager) {
        super.onAttachedToHierarchy(preferenceManager);
        getPrefs().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPrepareForRemoval() {
        getPrefs().unregisterOnSharedPreferenceChangeListener(this);
        super.onPrepareForRemoval();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (getActiveSettingsKey().equals(key)) {
            if (!sharedPreferences.contains(mHourSettingsKey)) {
                sharedPreferences.edit().putInt(mHourSettingsKey, getHour()).putInt(mMinuteSettingsKey, getMinute()).apply();
            }
            TrafficAlarmReciever.setAlarm(getContext(), getTrafficAction());
        }
    }

    /**
     * The switch of this direction's alert, as TrafficAlarmReciever reads it.
     */
    private String getActiveSettingsKey() {
        return getContext().getString("ACTION_TRAFFIC_HOME_TO_WORK".equals(getTrafficAction())
                ? R.string.settings_route_traffic_notifications_home_to_work
                : R.string.settings_route_traffic_notifications_work_to_home);
    }

    private SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(getContext());
    }

    public int getHour() {
        return getPrefs().getInt(mHourSettingsKey, getDefaultHour());
    }

    public int getMinute() {
        return getPrefs().getInt(mMinuteSettingsKey, getDefaultMinute());
    }

    @Override
    public CharSequence getSummary() {
        final Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, getHour());
        time.set(Calendar.MINUTE, getMinute());
        return DateFormat.getTimeFormat(getContext()).format(time.getTime());
    }

    @Override
    protected View onCreateDialogView() {
        mTimePicker = new TimePicker(getContext());
        mTimePicker.setIs24HourView(DateFormat.is24HourFormat(getContext()));
        return mTimePicker;
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mTimePicker.setHour(getHour());
            mTimePicker.setMinute(getMinute());
        } else {
            mTimePicker.setCurrentHour(getHour());
            mTimePicker.setCurrentMinute(getMinute());
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult && mTimePicker != null) {
            final int hour = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? mTimePicker.getHour() : mTimePicker.getCurrentHour();
            final int minute = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? mTimePicker.getMinute() : mTimePicker.getCurrentMinute();
            getPrefs().edit().putInt(mHourSettingsKey, hour).putInt(mMinuteSettingsKey, minute).apply();
            notifyChanged();
            TrafficAlarmReciever.setAlarm(getContext(), getTrafficAction());
        }
    }
}
