package com.brilabex.widget.helpers;

import java.util.Locale;

/**
 * Builds the URIs by which widgets, shortcuts and notifications open a place in the app.
 */
public final class NaviHelper {

    private NaviHelper() {
    }

    /**
     * A geo URI, "geo:lat,lon" with five decimals (about a metre), which the main activity opens.
     */
    public static String createStringUriFromPosition(float lat, float lon) {
        return String.format(Locale.US, "geo:%.5f,%.5f", lat, lon);
    }
}
