package com.brilabex.widget.location;

import android.location.Location;

/**
 * The Location type TrafficNotificationService makes the ends of its route with; it adds nothing
 * to Location.
 */
public class ComparableLocation extends Location {

    public ComparableLocation(String provider) {
        super(provider);
    }
}
