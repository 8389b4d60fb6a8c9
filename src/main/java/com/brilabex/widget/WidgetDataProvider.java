package com.brilabex.widget;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.map.MemoManager;
import com.brilabex.aura.map.data.MemoItem;

/**
 * The places the widgets show (home and work), one row each: item_key (the widget's key),
 * memo_type (MemoItem.EMemoType value), name, lat, lon. Each query first takes home and work from
 * the map's memos, so the rows follow them; while the engine is not loaded the stored rows are
 * served. call("clearItem", key) drops the row stored under a key.
 */
public class WidgetDataProvider extends ContentProvider {

    public static final String AUTHORITY = "cz.talriria.bor3.offlinemaps.widget";

    private static final String TABLE = "widget_items";
    private static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);

    private SQLiteOpenHelper mDbHelper;

    public static Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    public boolean onCreate() {
        mDbHelper = new DbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        refreshFromMemos();
        Cursor cursor = mDbHelper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd.brilabex.widget_item";
    }

    /**
     * Stores a row; one with the item_key of a stored row replaces it.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mDbHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (id == -1) {
            return null;
        }
        notifyChange();
        return Uri.withAppendedPath(CONTENT_URI, Long.toString(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int rows = mDbHelper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
        if (rows > 0) {
            notifyChange();
        }
        return rows;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int rows = mDbHelper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
        if (rows > 0) {
            notifyChange();
        }
        return rows;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if ("clearItem".equals(method)) {
            Bundle result = new Bundle(1);
            result.putInt("deleted", arg == null ? 0 : delete(CONTENT_URI, "item_key=?", new String[]{arg}));
            return result;
        }
        return super.call(method, arg, extras);
    }

    private void refreshFromMemos() {
        refresh(TrafficWidgetProvider.PREFERENCE_HOME_KEY, MemoItem.EMemoType.memoHome);
        refresh(TrafficWidgetProvider.PREFERENCE_WORK_KEY, MemoItem.EMemoType.memoWork);
    }

    private void refresh(String key, MemoItem.EMemoType type) {
        MemoItem memo;
        try {
            memo = type == MemoItem.EMemoType.memoHome ? MemoManager.nativeGetHome() : MemoManager.nativeGetWork();
        } catch (UnsatisfiedLinkError e) {
            // The engine is not loaded in this process: the stored row stands.
            return;
        }
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        if (memo == null || memo.getLongPosition() == null || !memo.getLongPosition().isValid()) {
            db.delete(TABLE, "item_key=?", new String[]{key});
            return;
        }
        LongPosition position = memo.getLongPosition();
        ContentValues values = new ContentValues();
        values.put("item_key", key);
        values.put("memo_type", type.getValue());
        values.put("name", memo.getStrData());
        values.put("lat", position.getDoubleY());
        values.put("lon", position.getDoubleX());
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private void notifyChange() {
        getContext().getContentResolver().notifyChange(CONTENT_URI, null);
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, "widget_data.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "item_key TEXT UNIQUE," +
                    "memo_type INTEGER," +
                    "name TEXT," +
                    "lat REAL," +
                    "lon REAL" +
                    ")");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }
}
