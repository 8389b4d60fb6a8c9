package fenronor.pd.internal;

import fenronor.pd.service.util.Point;

import android.location.Location;

/**
 * Distances on the WGS84 ellipsoid.
 */
public final class GeoDistance {

    private GeoDistance() {
    }

    /** Metres from the location to the point. */
    public static double distance(Location location, Point point) {
        float[] results = new float[1];
        Location.distanceBetween(location.getLatitude(), location.getLongitude(), point.latitude, point.longitude, results);
        return results[0];
    }
}
