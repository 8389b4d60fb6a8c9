package fenronor.pd.internal;

import fenronor.pd.service.MobilityService;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The OS geofences (Play services) of the module. Each fence is known by an int id; its
 * transitions start MobilityService. The fences are also kept in private preferences, one entry
 * per id, as Play services does not list them back.
 */
public final class GeoFenceManager {

    private GeoFenceManager() {
    }

    /** Registers a circular fence watched for enter and exit; an older fence of the same id is replaced. */
    public static void addGeoFence(Context context, double latitude, double longitude, double radius, int id) {
        GeofencingRequest request = new GeofencingRequest.Builder()
                .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
                .addGeofence(geofence(id, latitude, longitude, radius))
                .build();
        LocationServices.getGeofencingClient(context).addGeofences(request, transitionIntent(context));
        fences(context).edit().putString(String.valueOf(id), latitude + "," + longitude + "," + radius).apply();
    }

    /** The fences registered under the id: one, or none. */
    public static ArrayList<Geofence> getGeoFenceList(Context context, int id) {
        ArrayList<Geofence> list = new ArrayList<>();
        String fence = fences(context).getString(String.valueOf(id), null);
        if (fence != null) {
            String[] values = fence.split(",");
            list.add(geofence(id, Double.parseDouble(values[0]), Double.parseDouble(values[1]), Double.parseDouble(values[2])));
        }
        return list;
    }

    public static void removeGeoFence(Context context, int id) {
        LocationServices.getGeofencingClient(context).removeGeofences(Collections.singletonList(String.valueOf(id)));
        fences(context).edit().remove(String.valueOf(id)).apply();
    }

    private static Geofence geofence(int id, double latitude, double longitude, double radius) {
        return new Geofence.Builder()
                .setRequestId(String.valueOf(id))
                .setCircularRegion(latitude, longitude, (float) radius)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                .build();
    }

    private static PendingIntent transitionIntent(Context context) {
        return PendingIntent.getService(context, 0, new Intent(context, MobilityService.class), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static SharedPreferences fences(Context context) {
        return context.getSharedPreferences(GeoFenceManager.class.getName(), Context.MODE_PRIVATE);
    }
}
