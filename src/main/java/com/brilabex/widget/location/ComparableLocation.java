package com.brilabex.widget.location;

import android.location.Location;

/**
 * A location that orders by the time of its fix, oldest first.
 */
public class ComparableLocation extends Location implements Comparable<Location> {

    public ComparableLocation(String provider) {
        super(provider);
    }

    @Override
    public int compareTo(Location other) {
        return Long.compare(getTime(), other.getTime());
    }
}
