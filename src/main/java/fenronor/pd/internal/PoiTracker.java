package fenronor.pd.internal;

import fenronor.pd.service.poi.POI;

import android.location.Location;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

/**
 * Turns the transitions of the module's geofences (see GeoFenceManager) into POI enters and exits.
 */
public final class PoiTracker {

    public interface Listener {
        void poiEntered(POI poi, float accuracy);

        void poiExited(POI poi);
    }

    private final Listener listener;

    public PoiTracker(Listener listener) {
        this.listener = listener;
    }

    /** Passes on one event from Play services; an intent that holds none gives a null or empty event. */
    public void onGeofencingEvent(GeofencingEvent event) {
        if (event == null || event.hasError() || event.getTriggeringGeofences() == null) {
            return;
        }
        Location location = event.getTriggeringLocation();
        float accuracy = location == null ? 0f : location.getAccuracy();
        for (Geofence fence : event.getTriggeringGeofences()) {
            POI poi = new POI(Integer.parseInt(fence.getRequestId()), fence.getLatitude(), fence.getLongitude(), fence.getRadius());
            if (event.getGeofenceTransition() == Geofence.GEOFENCE_TRANSITION_ENTER) {
                listener.poiEntered(poi, accuracy);
            } else if (event.getGeofenceTransition() == Geofence.GEOFENCE_TRANSITION_EXIT) {
                listener.poiExited(poi);
            }
        }
    }
}
