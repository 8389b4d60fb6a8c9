/*
 * Runs every search-tracking write as an asynchronous Realm transaction. Each public method wraps
 * its work in a RealmOperation. executeAsyncTransaction then opens a Realm on the calling thread
 * and hands that work to executeTransactionAsync, and the success or error callback closes the
 * Realm. Records carry a wants-location flag: setLastResultNavigatingAndWantsFinalPosition raises
 * it on the newest record, the position and finish-reason updates touch only flagged records, and
 * clearWantsLocationData and setAllResultsAsFinished lower it again.
 */
package com.brilabex.aura.search.fts;

import android.content.Context;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.CrashlyticsHelper;
import com.brilabex.aura.map.PositionInfo;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.Sort;

/**
 * This class hides Realm database access work behind transactions that get executed asynchronously.
 * New search tracking data are being inserted, some data are being updated according to what was clicked on or which route
 * has ended.
 */
public final class FtsTracker
{
    private static void executeAsyncTransaction(Context context, RealmOperation r, String errorString)
    {
        // Opened here and closed only by the success or error callback, so each transaction owns
        // one Realm instance for its whole lifetime.
        Realm realm = openRealm(context);

        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Runs on Realm's background thread with its own Realm, so operations must use
                // this parameter and only final captured values.
                r.doAsync(realm);
            }
        }, new SuccessfulRealmTransaction(realm), new ErrorRealmTransaction(realm, errorString));
    }

    /** The tracking Realm on this thread, set up on first use. */
    private static Realm openRealm(Context context)
    {
        try {
            return Realm.getDefaultInstance();
        } catch (final IllegalStateException e) {
            // default configuration is not set
            Realm.init(context.getApplicationContext());
            // Drops and recreates the database when the schema changes instead of migrating it, so
            // stored tracking records can be lost.
            Realm.setDefaultConfiguration(new RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build());
            return Realm.getDefaultInstance();
        }
    }

    /**
     * The tracking Realm on this thread; null when it cannot be opened. The caller closes it.
     */
    public static Realm getRealm(Context context)
    {
        try {
            return openRealm(context);
        } catch (final RuntimeException failed) {
            return null;
        }
    }

    public static void trackSearchResult(Context context, final SearchTrackingData result) {
        RealmOperation operation = new RealmOperation() {
            @Override
            public void doAsync(Realm realm) {
                // Copies the unmanaged record into the database; the caller's object stays
                // unmanaged.
                realm.copyToRealm(result);
            }
        };
        executeAsyncTransaction(context, operation, "Realm insert");
    }

    public static void clearWantsLocationData(Context context) {
        RealmOperation operation = new RealmOperation() {
            @Override
            public void doAsync(Realm realm) {
                // Lowers the flag on every flagged record without recording a position.
                RealmResults<SearchTrackingData> results = realm.where(SearchTrackingData.class).equalTo("mWantsLocationData", Boolean.valueOf(true)).findAll();
                for (SearchTrackingData result : results) {
                    result.setWantsLocationData(false);
                }
            }
        };
        executeAsyncTransaction(context, operation, "Realm OnCreate Clear");
    }

    public static void setLastResultAs(Context context, final String resultAs) {
        RealmOperation operation = new RealmOperation() {
            @Override
            public void doAsync(Realm realm) {
                // Chooses the newest flagged record by timestamp. With no flagged record, first()
                // throws and the error callback logs the failure.
                RealmResults<SearchTrackingData> results = realm.where(SearchTrackingData.class)
                        .equalTo("mWantsLocationData", Boolean.valueOf(true))
                        .findAllSorted("mTimestamp", Sort.DESCENDING);
                SearchTrackingData lastResult = results.first();
                lastResult.setRouteFinishReason(resultAs);
            }
        };
        executeAsyncTransaction(context, operation, "Realm update setLastResultAs failed");
    }

    public static void setLastResultNavigatingAndWantsFinalPosition(Context context) {
        RealmOperation operation = new RealmOperation() {
            @Override
            public void doAsync(Realm realm) {
                // Takes the newest record regardless of its flag and marks it as navigating and
                // wanting the final position.
                RealmResults<SearchTrackingData> results = realm.where(SearchTrackingData.class).findAllSorted("mTimestamp", Sort.DESCENDING);
                SearchTrackingData lastResult = results.first();
                lastResult.setWantsLocationData(true);
                lastResult.setNavigating(true);
            }
        };
        executeAsyncTransaction(context, operation, "Realm update result");
    }

    public static void saveLastPositionToRealm(Context context, final String routeFinishReason) {
        // Read once on the calling thread before the transaction, so every record gets the
        // position current at call time; an invalid position skips the whole update.
        final LongPosition longPosition = PositionInfo.nativeGetLastValidPosition();
        if(!longPosition.isValid()) return;

        RealmOperation operation = new RealmOperation() {
            @Override
            public void doAsync(Realm realm) {
                RealmResults<SearchTrackingData> results = realm.where(SearchTrackingData.class).equalTo("mWantsLocationData", Boolean.valueOf(true)) .findAll();
                for (SearchTrackingData result : results) {
                    result.setEndPositionX(longPosition.getX());
                    result.setEndPositionY(longPosition.getY());

                    // app_finish and cancel_route are kept as final reasons, and any other reason,
                    // including unknown, is replaced. The flag stays raised, so later calls update
                    // these records again.
                    if (!(result.getRouteFinishReason().equals("app_finish")) && !(result.getRouteFinishReason().equals("cancel_route"))) {
                        result.setRouteFinishReason(routeFinishReason);
                    }
                }
            }
        };
        executeAsyncTransaction(context, operation, "Realm position saving");
    }

    public static void setAllResultsAsFinished(Context context) {
        final LongPosition longPosition = PositionInfo.nativeGetLastValidPosition();
        if(!longPosition.isValid()) return;

        RealmOperation operation = new RealmOperation() {
            @Override
            public void doAsync(Realm realm) {
                RealmResults<SearchTrackingData> results = realm.where(SearchTrackingData.class).equalTo("mWantsLocationData", Boolean.valueOf(true)).findAll();
                for (SearchTrackingData result : results) {
                    result.setEndPositionX(longPosition.getX());
                    result.setEndPositionY(longPosition.getY());
                    // Only the unknown reason becomes app_finish; reasons already set by earlier
                    // calls are kept.
                    if (result.getRouteFinishReason().equals("unknown")) {
                        result.setRouteFinishReason("app_finish");
                    }
                    // Lowering the flag removes the record from all later position and reason
                    // updates.
                    result.setWantsLocationData(false);
                }
            }
        };
        executeAsyncTransaction(context, operation, "Realm position saving - finish()");
    }

    private interface RealmOperation {
        void doAsync(Realm realm);
    }

    /**
     * Closes the Realm opened for the transaction once it commits.
     */
    private static class SuccessfulRealmTransaction implements Realm.Transaction.OnSuccess {
        private final Realm mRealm;

        SuccessfulRealmTransaction(Realm realm) {
            mRealm = realm;
        }

        @Override
        public void onSuccess() {
            mRealm.close();
        }
    }

    private static class ErrorRealmTransaction implements Realm.Transaction.OnError {
        private final Realm mRealm;
        private final String mErrorMsg;

        ErrorRealmTransaction(Realm realm, String errorMsg) {
            mRealm = realm;
            mErrorMsg = errorMsg;
        }

        @Override
        public void onError(Throwable error) {
            mRealm.close();
            // Closes the Realm first so it is released even if logging fails; the message names
            // the operation that failed.
            CrashlyticsHelper.logException("Search", mErrorMsg, error, false);
        }
    }

}
