package fenronor.pd.service.util;

/**
 * A WGS84 position in degrees.
 */
public final class Point {
    public final double latitude;
    public final double longitude;

    public Point(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
