/*
 * Buffers search operations in memory and later stores them as rows of a SQLite table, all through
 * content-provider calls. Each search is keyed by an int taken from the last segment of an item
 * URI. An insert on that URI appends an operation, an update on it can flag the search canceled,
 * and call("dispatch") writes one row per buffered search and then drops every buffer. Four sparse
 * arrays share that key; they are created together in prepare and set to null together after
 * dispatch. Query and delete act only on the collection URI and go straight to the stored table.
 */
package com.brilabex.aura.log;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.brilabex.aura.log.db.SearchTrackerDbHelper;
import com.brilabex.aura.views.helper.WndManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchLogProvider extends ContentProvider {

    /**
     * Maps the collection URI to SEARCH_LOGS and any single-segment child to SEARCH_LOG_ID.
     * Unmatched URIs give NO_MATCH, which each switch below sends to its default case or lets fall
     * out as a no-op.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private static final int SEARCH_LOGS = 1;
    private static final int SEARCH_LOG_ID = 2;

    public static final Uri SEARCH_URI;

    private SQLiteOpenHelper dbHelper;

    /**
     * Pending operations per search key, kept in insertion order; null when nothing has been
     * inserted since the last dispatch.
     */
    private SparseArray<List<Operation>> mData;
    /**
     * Params snapshot, start time in epoch milliseconds and canceled flag, kept for the same keys
     * as mData.
     */
    private SparseArray<String> mParams;
    private SparseArray<Long> mTime;
    private SparseBooleanArray mCanceled;

    static {
        uriMatcher.addURI("cz.talriria.bor3.offlinemaps", "search_logs", SEARCH_LOGS);
        uriMatcher.addURI("cz.talriria.bor3.offlinemaps", "search_logs/*", SEARCH_LOG_ID);

        SEARCH_URI = Uri.withAppendedPath(SearchLogProviderContract.AUTHORITY_URI, "search_logs");
    }

    /**
     * Builds the item URI for one search. For example, an object whose hashCode is -17 gives
     * .../search_logs/-17, and insert and update parse that segment back to -17. Distinct objects
     * with equal hash codes share one buffer.
     */
    public static Uri getUriForItem(Object object) {
        return Uri.withAppendedPath(SEARCH_URI, Integer.toString(object.hashCode()));
    }

    @Override
    public boolean onCreate() {
        dbHelper = new SearchTrackerDbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        // Only the collection URI reads the table; an item URI or an unknown URI returns a null
        // cursor.
        switch (uriMatcher.match(uri)) {
            case SEARCH_LOGS:
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                cursor = db.query("search_logs", projection, selection, selectionArgs, null, null, sortOrder);
                break;
        }

        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // default falls through to SEARCH_LOGS, so an unmatched URI reports the directory type.
        switch (uriMatcher.match(uri)) {
            default:
            case SEARCH_LOGS:
                return "vnd.android.cursor.dir/vnd.brilabex.search_log";

            case SEARCH_LOG_ID:
                return "vnd.android.cursor.item/vnd.brilabex.search_log";
        }
    }

    /**
     * synchronized like update and call, since all three read or change the shared buffers; query
     * and delete touch only the database.
     */
    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        switch (uriMatcher.match(uri)) {
            case SEARCH_LOG_ID:
                int hashCode = Integer.parseInt(uri.getLastPathSegment());
                List<Operation> operations;
                // A missing buffer or an unseen key starts a fresh operation list through prepare.
                if (mData == null || mParams == null) {
                    operations = prepare(hashCode);
                } else {
                    operations = mData.get(hashCode);
                    if (operations == null) {
                        operations = prepare(hashCode);
                    }
                }

                // Keys absent from values become null fields; a null extra leaves the JSON entry
                // without an "extra" key.
                operations.add(new Operation(
                                values.getAsString("operation"),
                                values.getAsString("value"),
                                values.getAsString("extra")
                        )
                );

                break;
            default:
                // Any URI other than an item URI is rejected by returning null instead of the URI.
                uri = null;
        }

        return uri;
    }

    /**
     * Creates any missing buffer, then registers the key with the native params snapshot, the
     * current time, canceled set to false, and an empty operation list, which it returns.
     */
    private List<Operation> prepare(int hashCode) {
        if (mData == null) {
            mData = new SparseArray<>();
        }
        if (mParams == null) {
            mParams = new SparseArray<>();
        }
        if (mTime == null) {
            mTime = new SparseArray<>();
        }
        if (mCanceled == null) {
            mCanceled = new SparseBooleanArray();
        }

        mParams.put(hashCode, WndManager.nativeGetLogParams());
        mTime.put(hashCode, System.currentTimeMillis());
        mCanceled.put(hashCode, false);

        List<Operation> operations = new ArrayList<>();
        mData.put(hashCode, operations);

        return operations;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Only the collection URI deletes; item URIs delete nothing and return 0. A null selection
        // removes all rows.
        int rowsDeleted = 0;
        switch (uriMatcher.match(uri)) {
            case SEARCH_LOGS:
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                rowsDeleted = db.delete("search_logs", selection, selectionArgs);

                break;
        }

        return rowsDeleted;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int rowsUpdated = 0;
        switch (uriMatcher.match(uri)) {
            case SEARCH_LOG_ID:
                // Only the canceled flag is applied. Other values, the selection and its args are
                // ignored, and when no flag changes the result is 0 rows.
                if (values.containsKey("canceled")) {
                    int hashCode = Integer.parseInt(uri.getLastPathSegment());
                    Boolean canceled = values.getAsBoolean("canceled");
                    // only items already tracked and whose flag actually changes are updated
                    if (mCanceled != null && mCanceled.get(hashCode, canceled) != canceled) {
                        mCanceled.put(hashCode, canceled);
                        rowsUpdated = 1;
                    }
                }
        }

        return rowsUpdated;
    }

    /**
     * Handles only "dispatch" and passes other methods to the superclass. The bundle's "result" is
     * true only when buffers existed and every row insert succeeded. With nothing buffered it is
     * false and no rows are written.
     */
    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        Bundle bundle;
        switch (method) {
            case "dispatch":
                boolean success;
                if (mData != null) {
                    boolean cancel;
                    // "end_by_exit" marks every row canceled, while "end" or any other arg keeps
                    // each search's own flag; the arg is stored as the status either way.
                    switch (arg) {
                        case "end_by_exit":
                            cancel = true;
                            break;
                        case "end":
                        default:
                            cancel = false;
                    }
                    // all entries written by one dispatch share the same transaction id
                    int id = mData.hashCode();

                    success = true;
                    for (int i = 0; i < mData.size(); i++) {
                        int hashCode = mData.keyAt(i);

                        ContentValues contentValues = new ContentValues();
                        contentValues.put("transaction_id", id);
                        contentValues.put("status", arg);
                        contentValues.put("params", mParams.get(hashCode));
                        contentValues.put("results", createJsonString(mData.get(hashCode)));
                        contentValues.put("canceled", cancel || mCanceled.get(hashCode));
                        contentValues.put("time", mTime.get(hashCode));

                        // insert returns -1 on failure; &= keeps the loop going, so later searches
                        // are still written after one fails.
                        success &= dbHelper.getWritableDatabase().insert("search_logs", null, contentValues) != -1;
                    }

                    // Buffers are dropped regardless of the insert results. Nulling them makes the
                    // next insert rebuild them through prepare, and makes a repeated dispatch
                    // return false.
                    mData.clear();
                    mParams.clear();
                    mTime.clear();
                    mCanceled.clear();
                    mData = null;
                    mParams = null;
                    mTime = null;
                    mCanceled = null;
                } else {
                    success = false;
                }

                bundle = new Bundle(1);
                bundle.putBoolean("result", success);
                break;
            default:
                bundle = super.call(method, arg, extras);
        }

        return bundle;
    }

    /**
     * Serializes operations in order as {"results":[...]}, each element mapping the action to its
     * item plus "extra" when present. For example, (open, A, null) and (tap, B, x) give
     * {"results":[{"open":"A"},{"tap":"B","extra":"x"}]}.
     */
    private String createJsonString(List<Operation> data) {
        JSONObject json = new JSONObject();

        try {
            JSONArray jArray = new JSONArray();

            for (Operation operation : data) {
                JSONObject result = new JSONObject();

                result.put(operation.action, operation.item);
                if (operation.hasExtras())
                    result.put("extra", operation.extra);

                jArray.put(result);
            }

            json.put("results", jArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    /**
     * One buffered step of a search; hasExtras decides whether its JSON element gets an "extra"
     * key.
     */
    private static class Operation {
        public final String action;
        public final String item;
        public final String extra;

        private Operation(String action, String item, String extra) {
            this.action = action;
            this.item = item;
            this.extra = extra;
        }

        private boolean hasExtras() {
            return this.extra != null;
        }
    }
}
