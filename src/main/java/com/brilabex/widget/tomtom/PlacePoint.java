package com.brilabex.widget.tomtom;

import java.util.Locale;

/**
 * A point as the TomTom APIs write it.
 */
public final class PlacePoint {

    private PlacePoint() {
    }

    /**
     * "lat,lon" in degrees with six decimals and a dot, e.g. "50.087451,14.420671".
     */
    public static String getStringPositionOfPoint(double lat, double lon) {
        return String.format(Locale.US, "%.6f,%.6f", lat, lon);
    }
}
