package com.brilabex.aura.trafficnotifications;

/**
 * Summary of a TomTom route: its travel time, and how much of that time traffic adds.
 */
public class TomTomRouteSummary {

    public int travelTimeInSeconds;
    public int trafficDelayInSeconds;
}
