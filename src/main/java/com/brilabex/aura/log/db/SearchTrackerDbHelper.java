/*
 * Creates and versions the SQLite file holding the search_logs table, which the provider reads,
 * deletes from and fills on dispatch.
 */
package com.brilabex.aura.log.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SearchTrackerDbHelper extends SQLiteOpenHelper {

    /**
     * time defaults to CURRENT_TIMESTAMP, but dispatch writes each search's start time in epoch
     * milliseconds there.
     */
    private static final String SQL_CREATE_TABLE = "CREATE TABLE search_logs (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "transaction_id INTEGER," +
            "status TEXT," +
            "params TEXT," +
            "results TEXT," +
            "canceled INTEGER DEFAULT 0," +
            "time INTEGER DEFAULT CURRENT_TIMESTAMP" +
            ")";

    public SearchTrackerDbHelper(Context context) {
        super(context, "search_tracker.db", null, 101);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade from any older version drops all stored logs and recreates an empty table.
        db.execSQL("DROP TABLE IF EXISTS search_logs");
        db.execSQL(SQL_CREATE_TABLE);
    }
}
