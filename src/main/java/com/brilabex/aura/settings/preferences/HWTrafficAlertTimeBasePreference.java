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

import java.util.Calendar;

/**
 * Time of a commute traffic alert. The hour and minute are kept as ints under the keys the
 * subclass sets; saving a new time sets the alarm again.
 */
public abstract class HWTrafficAlertTimeBasePreference extends DialogPreference {

    protected String mHourSettingsKey;
    protected String mMinuteSettingsKey;

    private TimePicker mTimePicker;

    public HWTrafficAlertTimeBasePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract String getTrafficAction();

    protected abstract int getDefaultHour();

    protected abstract int getDefaultMinute();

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
