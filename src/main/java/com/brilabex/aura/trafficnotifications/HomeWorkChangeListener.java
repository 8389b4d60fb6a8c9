/*
 * Keeps the traffic-notification alarms in step with the home and work locations on the map. The
 * constructor registers the instance with MapEventsReceiver, so callbacks arrive from construction
 * until stop() unregisters it. Setting a home or work location re-arms the alarm whose destination
 * it is. Removing one deletes its stored coordinates and cancels that alarm, while the
 * memo-removed, parking and favorite callbacks do nothing.
 */
package com.brilabex.aura.trafficnotifications;

import android.content.Context;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.EventReceivers.MapEventsReceiver;
import com.brilabex.aura.helper.interfaces.MemoListener;
import com.brilabex.aura.map.data.MemoItem;

public class HomeWorkChangeListener implements MemoListener {

    private final Context mContext;

    public HomeWorkChangeListener(Context context) {
        mContext = context;
        MapEventsReceiver.registerMemoListener(this);
    }

    public void stop() {
        MapEventsReceiver.unregisterMemoListener(this);
    }

    @Override
    public void onMemoRemoved(Integer widgetItemId) {

    }

    /**
     * Home is the destination of the work-to-home trip, hence that action; setAlarm also re-saves
     * the stored home and work coordinates.
     */
    @Override
    public void onAddHome(LongPosition longPosition, String strName) {
        // (re)start alarm on home location change
        TrafficAlarmReciever.setAlarm(mContext, TrafficAlarmReciever.ACTION_TRAFFIC_WORK_TO_HOME);
    }

    @Override
    public void onAddWork(LongPosition longPosition, String strName) {
        // (re)start alarm on work location change
        TrafficAlarmReciever.setAlarm(mContext, TrafficAlarmReciever.ACTION_TRAFFIC_HOME_TO_WORK);
    }

    @Override
    public void onAddParkingLocation(LongPosition longPosition, String strName) {

    }

    @Override
    public void onAddFavorite(LongPosition longPosition, String strName) {

    }

    @Override
    public void onRemoveHome() {
        // clean home and stop alarm
        TrafficAlarmReciever.updateMemo(mContext, MemoItem.EMemoType.memoHome, TrafficAlarmReciever.EMemoOperation.DELETE);
        TrafficAlarmReciever.cancelAlarm(mContext, TrafficAlarmReciever.ACTION_TRAFFIC_WORK_TO_HOME);
    }

    @Override
    public void onRemoveWork() {
        // clean work and stop alarm
        TrafficAlarmReciever.updateMemo(mContext, MemoItem.EMemoType.memoWork, TrafficAlarmReciever.EMemoOperation.DELETE);
        TrafficAlarmReciever.cancelAlarm(mContext, TrafficAlarmReciever.ACTION_TRAFFIC_HOME_TO_WORK);
    }
}
