package com.brilabex.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.widget.helpers.NaviHelper;

import cz.talriria.bor3.offlinemaps.R;

/**
 * Home screen widget with a button for home and one for work: a tap opens the place in the app
 * (navigation from there), an unset place opens the app.
 */
public class TrafficWidgetProvider extends AppWidgetProvider {

    /** Keys of the home and work rows in WidgetDataProvider. */
    public static final String PREFERENCE_HOME_KEY = "traffic_widget_home";
    public static final String PREFERENCE_WORK_KEY = "traffic_widget_work";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_traffic);
        bindPlace(context, views, R.id.widget_home, MemoItem.EMemoType.memoHome, R.string.widget_home);
        bindPlace(context, views, R.id.widget_work, MemoItem.EMemoType.memoWork, R.string.widget_work);
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }

    private static void bindPlace(Context context, RemoteViews views, int viewId, MemoItem.EMemoType type, int labelId) {
        String label = context.getString(labelId);
        Intent intent = null;
        Cursor cursor = context.getContentResolver().query(WidgetDataProvider.getContentUri(), null, "memo_type=?", new String[]{String.valueOf(type.getValue())}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                float lat = cursor.getFloat(cursor.getColumnIndex("lat"));
                float lon = cursor.getFloat(cursor.getColumnIndex("lon"));
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(NaviHelper.createStringUriFromPosition(lat, lon)));
                intent.setPackage(context.getPackageName());
            }
            cursor.close();
        }
        if (intent == null) {
            label = context.getString(R.string.widget_place_not_set, label);
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        views.setTextViewText(viewId, label);
        if (intent != null) {
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            views.setOnClickPendingIntent(viewId, PendingIntent.getActivity(context, viewId, intent, flags));
        }
    }
}
