package fenronor.pd.service.poi;

/**
 * A place with a circular area around it, known by the id of the geofence that watches it.
 */
public final class POI {
    public final int id;
    public final double latitude;
    public final double longitude;
    /** Radius of the area, in metres. */
    public final double radius;

    public POI(int id, double latitude, double longitude, double radius) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }
}
