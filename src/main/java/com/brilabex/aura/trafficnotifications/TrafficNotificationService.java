/*
 * Background worker that, for a fired traffic alarm, asks a routing server for the trip's travel
 * time and traffic delay and posts a notification. onCreate builds the Retrofit adapter from the
 * server setting. onHandleIntent runs handleGetTraffic on the worker thread and then releases the
 * wake lock taken by the alarm receiver. handleGetTraffic reads the trip's stored coordinates,
 * sends the request and blocks on a latch until the callback has finished, so the wake lock covers
 * the whole exchange.
 */
package com.brilabex.aura.trafficnotifications;

import android.Manifest;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.support.v7.app.NotificationCompat;

import com.squareup.okhttp.OkHttpClient;
import com.brilabex.aura.utils.PermissionUtils;
import com.brilabex.widget.helpers.NaviHelper;
import com.brilabex.widget.location.ComparableLocation;
import com.brilabex.widget.tomtom.PlacePoint;

import cz.talriria.bor3.offlinemaps.R;

import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class TrafficNotificationService extends IntentService {

    /**
     * Built once per service instance in onCreate and used for each request that instance handles.
     */
    private RestAdapter mTomTomRestAdapter;

    public TrafficNotificationService() {
        super("TrafficNotifications");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The base URL ends at calculateRoute, so TomTomApi only appends the point pair and the
        // query. The server address is a setting.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // When the setting is absent, the default server string resource is used.
        String endpoint = sp.getString(getString(R.string.settings_route_traffic_notifications_server), getString(R.string.traffic_notifications_server_default));
        mTomTomRestAdapter = new RestAdapter.Builder().setEndpoint(endpoint).setClient(new OkClient(new OkHttpClient())).build();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    /**
     * IntentService runs this on its worker thread one intent at a time; because handleGetTraffic
     * returns only after the response is handled or on an early return, the wake lock is not
     * released mid-request.
     */
    @Override
    protected void onHandleIntent(final Intent intent) {
        // start traffic updating service
        handleGetTraffic(intent);
        // release CPU after work is done
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * An unknown action, a missing destination, or a missing start with neither location
     * permission nor a last known position each end the method before any request is sent.
     */
    private void handleGetTraffic(Intent intent) {
        // update traffic for action
        String action = intent.getAction();
        float startLat;
        float startLon;
        float endLat;
        float endLon;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

        // get start and destination position for specified action
        if (TrafficAlarmReciever.ACTION_TRAFFIC_HOME_TO_WORK.equals(action)) {
            // home => work
            startLat = sp.getFloat(getString(R.string.settings_route_traffic_notifications_home_lat), -181);
            startLon = sp.getFloat(getString(R.string.settings_route_traffic_notifications_home_lon), -181);
            endLat = sp.getFloat(getString(R.string.settings_route_traffic_notifications_work_lat), -181);
            endLon = sp.getFloat(getString(R.string.settings_route_traffic_notifications_work_lon), -181);
        } else if (TrafficAlarmReciever.ACTION_TRAFFIC_WORK_TO_HOME.equals(action)) {
            // work => home
            startLat = sp.getFloat(getString(R.string.settings_route_traffic_notifications_work_lat), -181);
            startLon = sp.getFloat(getString(R.string.settings_route_traffic_notifications_work_lon), -181);
            endLat = sp.getFloat(getString(R.string.settings_route_traffic_notifications_home_lat), -181);
            endLon = sp.getFloat(getString(R.string.settings_route_traffic_notifications_home_lon), -181);
        } else
            return;

        final Location startLocation = new ComparableLocation("Brilabex");
        final Location endLocation = new ComparableLocation("Brilabex");

        // fill destination location
        if (endLat != -181 && endLon != -181) {
            endLocation.setLatitude(endLat);
            endLocation.setLongitude(endLon);
        } else {
            // destination location is invalid
            return;
        }

        // fill start location
        if (startLat != -181 && startLon != -181) {
            startLocation.setLatitude(startLat);
            startLocation.setLongitude(startLon);
        } else {
            // starting location is not specified => get current position
            if (PermissionUtils.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) || PermissionUtils.checkPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                // The passive provider returns the last fix produced for any app without starting
                // a new one, so it may be stale or null.
                Location lastKnown = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                if (lastKnown == null) {
                    // no known current position => cannot use it as starting point
                    return;
                }
                startLocation.setLatitude(lastKnown.getLatitude());
                startLocation.setLongitude(lastKnown.getLongitude());
            } else {
                // GPS permission is not granted => cannot get current position as starting point
                return;
            }
        }

        // A count of one, because the callback counts down exactly once, on success or on failure,
        // which releases the await below.
        final CountDownLatch responseLatch = new CountDownLatch(1);
        Callback<TomTomRouteSummaryReponse> tomTomRouteSummaryCallback = new Callback<TomTomRouteSummaryReponse>() {
            @Override
            public void success(TomTomRouteSummaryReponse routeSummaryResponse, Response response) {
                // countDown sits in finally so an exception while building the notification still
                // frees the waiting thread; an empty route list gives no notification, and only
                // the first route is used.
                try {
                    // process result from TomTom server - show notification
                    if (!routeSummaryResponse.routes.isEmpty()) {
                        TomTomRoute tomTomRoute = routeSummaryResponse.routes.get(0);
                        showNotification(tomTomRoute.routeSummary.travelTimeInSeconds, tomTomRoute.routeSummary.trafficDelayInSeconds, endLocation);
                    }
                } finally {
                    responseLatch.countDown();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // error in retrieving data from server
                responseLatch.countDown();
            }
        };

        // send query to TomTom server with parameters and response callback
        mTomTomRestAdapter.create(TomTomApi.class).getRouteSummary(
                PlacePoint.getStringPositionOfPoint(startLocation.getLatitude(), startLocation.getLongitude()),
                PlacePoint.getStringPositionOfPoint(endLocation.getLatitude(), endLocation.getLongitude()),
                true, "car", sp.getString(getString(R.string.settings_route_traffic_notifications_server_key), ""), tomTomRouteSummaryCallback);
        // keep the worker thread (and wake lock) until the response has been handled
        try {
            responseLatch.await();
        } catch (InterruptedException e) {
            // Restoring the interrupt flag keeps the interruption visible to the caller; the
            // method then returns without waiting for the response.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Each call posts under the fixed id 7, so a new notification replaces the previous one;
     * tapping it opens an ACTION_VIEW intent for the destination URI built by NaviHelper and
     * dismisses it.
     */
    private void showNotification(int travelTime, int trafficDelay, Location endLocation) {
        // creating notification with traffic info and action
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        // Example: 3725 s of travel and a 90 s delay give the title "Travel time 1h 02m 5s with
        // 01m 30s delay".
        mBuilder.setContentTitle("Travel time " + getFormattedTime(travelTime) + " with " + getFormattedTime(trafficDelay) + " delay")
                .setAutoCancel(true)
                .setContentText("Traffic delay info")
                .setSmallIcon(R.drawable.notification_icon);

        Intent mainIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(NaviHelper.createStringUriFromPosition((float) endLocation.getLatitude(), (float) endLocation.getLongitude())));

        // The destination URI takes part in intent matching, so each destination gets its own
        // PendingIntent, while the same destination reuses one under FLAG_UPDATE_CURRENT.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 1, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // set action for notification
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(7, mBuilder.build());
    }

    /**
     * Splits the total into hours, minutes and seconds and drops leading zero units: 3725 gives
     * "1h 02m 5s", 90 gives "01m 30s", and 45 and 0 give "45s" and "0s".
     */
    private String getFormattedTime(int secondsTotal) {
        int hours = secondsTotal / 3600;
        int minutes = (secondsTotal % 3600) / 60;
        int seconds = secondsTotal % 60;

        if (hours > 0)
            return String.format(Locale.getDefault(), "%dh %02dm %ds", hours, minutes, seconds);
        else if (minutes > 0)
            return String.format(Locale.getDefault(), "%02dm %ds", minutes, seconds);
        else
            return String.format(Locale.getDefault(), "%ds", seconds);
    }
}
