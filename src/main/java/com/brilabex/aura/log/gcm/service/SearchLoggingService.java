/*
 * Uploads locally stored search tracking records to a configurable server once a day through a
 * Google Play Services periodic task. scheduleTask registers the task, and onInitializeTasks
 * registers it again when the framework reinitializes tasks. onRunTask reads the last seven days
 * of records from Realm and turns each one into a JSON entry with trackingDataToJSON. It posts the
 * batch in one request. Only after the server accepts it are the stored records deleted, and the
 * returned result code tells the scheduler whether to retry.
 */
package com.brilabex.aura.log.gcm.service;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.android.gms.gcm.Task;
import com.google.android.gms.gcm.TaskParams;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.CrashlyticsHelper;
import com.brilabex.aura.search.fts.FtsTracker;
import com.brilabex.aura.search.fts.SearchTrackingData;
import com.brilabex.aura.utils.RealmString;
import com.brilabex.aura.utils.Utils;

import cz.talriria.bor3.offlinemaps.R;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchLoggingService extends GcmTaskService {

    /**
     * Five decimal places with US symbols so coordinates always use a dot separator whatever the
     * device locale, for example 50.08765 rather than 50,08765.
     */
    private static final DecimalFormat COORDINATES_FORMAT = new DecimalFormat("0.00000", DecimalFormatSymbols.getInstance(Locale.US));

    /**
     * Asks Play Services for its availability code first, since GcmNetworkManager cannot schedule
     * without it.
     */
    public static void scheduleTask(Context context) {
        final int gpServicesAvailability = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        switch (gpServicesAvailability) {
            // Any code not listed below, including SUCCESS, falls through to scheduling. The
            // period is 86400 seconds and the flex is 10800 seconds, and the task runs only on an
            // unmetered network.
            default :
                final PeriodicTask task = new PeriodicTask.Builder()
                        .setService(SearchLoggingService.class)
                        .setPeriod(TimeUnit.DAYS.toSeconds(1)) // once a day
                        .setFlex(TimeUnit.HOURS.toSeconds(3)) // flex of 3 hours
                        .setTag("GCMTask | SearchLoggingService")
                        .setRequiredNetwork(Task.NETWORK_STATE_UNMETERED)
                        .build();
                GcmNetworkManager.getInstance(context).schedule(task);
                break;
            // These three codes mean scheduling cannot work, so the problem is only reported and
            // nothing is scheduled.
            case ConnectionResult.SERVICE_MISSING :
            case ConnectionResult.SERVICE_DISABLED :
            case ConnectionResult.SERVICE_INVALID :
                CrashlyticsHelper.logException("SearchLoggingService", "GooglePlayServices connection failed with result: " + gpServicesAvailability, new IllegalStateException("GooglePlayServices not available"));
                break;
        }
    }


    @Override
    public void onInitializeTasks() {
        super.onInitializeTasks();
        // Registers the same periodic task again so the daily upload survives the framework
        // clearing scheduled tasks.
        scheduleTask(this);
    }

    @Override
    public int onRunTask(TaskParams taskParams) {
        // The Realm instance must be closed on every exit path. The two early returns close it
        // explicitly, and the upload path closes it in the finally block.
        final Realm realm = FtsTracker.getRealm(this);
        // The cutoff is now minus 604800000 ms, so a run picks up records from the previous seven
        // days.
        final Date oldestTimestamp = new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(7)); // encompass entries from last week, but send only once a day
        final RealmResults<SearchTrackingData> results = realm.where(SearchTrackingData.class).greaterThanOrEqualTo("mTimestamp", oldestTimestamp).findAll();
        // An empty result counts as success so the scheduler does not retry.
        if (results.isEmpty()) {
            realm.close();
            CrashlyticsHelper.logInfo("SearchLoggingService", "No data to send.");
            return GcmNetworkManager.RESULT_SUCCESS;
        } else {
            final JSONObject bodyJSON = new JSONObject();
            try {
                // The envelope holds a device id, a fixed app type and one array entry per record,
                // in the order Realm returns them.
                bodyJSON.put("deviceId", Utils.getDeviceId(this));
                bodyJSON.put("appType", "android");
                final JSONArray dataJSONArray = new JSONArray();
                for (SearchTrackingData data : results) {
                    dataJSONArray.put(trackingDataToJSON(data));
                }
                bodyJSON.put("data", dataJSONArray);
            } catch (JSONException e) {
                // Malformed data will not fix itself, so FAILURE is returned and this run is not
                // rescheduled.
                CrashlyticsHelper.logException("SearchLoggingService", "Error creating JSON.", e, false);
                realm.close();
                return GcmNetworkManager.RESULT_FAILURE;
            }
            final RequestBody body = RequestBody.create(MediaType.parse("application/json"), bodyJSON.toString());
            final Request request = new Request.Builder()
                    .url(getUploadUrl())
                    .addHeader("Authorization", "SharedAccessSignature sr=events-hub.example&sig=YOUR_SIGNATURE&se=2420642413&skn=Sender")
                    .addHeader("FormatVersion", "v1")
                    .post(body)
                    .build();
            try {
                final OkHttpClient client = new OkHttpClient();
                // Timeouts are in seconds: 45 to connect and 60 each for reading and writing the
                // body.
                client.setConnectTimeout(45, TimeUnit.SECONDS);
                client.setReadTimeout(60, TimeUnit.SECONDS);
                client.setWriteTimeout(60, TimeUnit.SECONDS);
                final Response response = client.newCall(request).execute();
                // The body is closed right away because only the status code is used, and closing
                // releases the connection.
                response.body().close();
                if (response.isSuccessful()) {
                    // Stored SearchTrackingData records are deleted only after a 2xx reply, so
                    // failed uploads keep their data for the next run.
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            realm.delete(SearchTrackingData.class);
                        }
                    });
                    return GcmNetworkManager.RESULT_SUCCESS;
                } else {
                    CrashlyticsHelper.logWarning("SearchLoggingService", "Server replied with response code " + response.code() + ".");
                    // A non-2xx status or an IOException returns RESCHEDULE so the scheduler tries
                    // again later, with the data still stored.
                    return GcmNetworkManager.RESULT_RESCHEDULE;
                }
            } catch (IOException e) {
                CrashlyticsHelper.logException("SearchLoggingService", "Error sending data.", e, false);
                return GcmNetworkManager.RESULT_RESCHEDULE;
            } finally {
                // Runs after the return value is chosen, so the Realm is closed on both the
                // success and retry paths.
                realm.close();
            }
        }
    }

    /**
     * The events hub address is a setting.
     */
    private String getUploadUrl() {
        // When the user has not set a server in preferences, the default string resource is used.
        return PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.settings_search_logging_server), getString(R.string.search_logging_server_default));
    }

    /**
     * Builds one record: timestamp, query text, versions, navigation outcome, map ISO codes and
     * the selected result with its list position.
     */
    private JSONObject trackingDataToJSON(SearchTrackingData data) throws JSONException {
        final JSONObject dataJSON = new JSONObject();
        dataJSON.put("pointTime", data.getFormattedTimestamp());
        dataJSON.put("inputString", data.getInputString());
        dataJSON.put("mapVersion", data.getMapVersion());
        dataJSON.put("appVersion", data.getAppVersion());
        // The current and end positions are added only when LongPosition reports them valid, so
        // those keys may be absent.
        if(isPositionValid(data.getActualPositionX(), data.getActualPositionY())) {
            dataJSON.put("currentPosition", positionToJSON(data.getActualPositionX(), data.getActualPositionY()));
        }
        dataJSON.put("navigationStarted", data.navigationStarted());
        dataJSON.put("routeFinishReason", data.getRouteFinishReason());
        if(isPositionValid(data.getEndPositionX(), data.getEndPositionY())) {
            dataJSON.put("sessionEnd", positionToJSON(data.getEndPositionX(), data.getEndPositionY()));
        }
        final JSONArray mapsJSONArray = new JSONArray();
        for (RealmString map : data.getMapISOs()) {
            mapsJSONArray.put(map.toString());
        }
        dataJSON.put("currentMaps", mapsJSONArray);
        final JSONObject selectedItemJSON = new JSONObject();
        selectedItemJSON.put("text", data.getResultTitle());
        selectedItemJSON.put("type", data.getResultType());
        selectedItemJSON.put("source", data.getResultSource());
        selectedItemJSON.put("iso", data.getResultISO());
        // Unlike the current and end positions, the selected result's position is written without
        // a validity check.
        selectedItemJSON.put("position", positionToJSON(data.getResultPositionX(), data.getResultPositionY()));
        selectedItemJSON.put("orderNum", data.getAdapterPosition());
        dataJSON.put("selectedItem", selectedItemJSON);
        return dataJSON;
    }

    private boolean isPositionValid(int x, int y) {
        // Wraps the raw pair in a LongPosition only to reuse its validity rule.
        return new LongPosition(x, y).isValid();
    }

    private JSONObject positionToJSON(int x, int y) throws JSONException {
        final JSONObject positionJSON = new JSONObject();
        // Raw values are coordinates scaled by 100000. For example, y 5008765 gives lat
        // "50.08765", and x 1443210 gives lon "14.43210", both written as strings.
        positionJSON.put("lat", COORDINATES_FORMAT.format(y / 100000.0));
        positionJSON.put("lon", COORDINATES_FORMAT.format(x / 100000.0));
        return positionJSON;
    }
}
