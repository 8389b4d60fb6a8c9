package com.brilabex.aura.trafficnotifications;

import com.google.gson.annotations.SerializedName;

/**
 * One route of a TomTom routing reply; only its summary is read.
 */
public class TomTomRoute {

    @SerializedName("summary")
    public TomTomRouteSummary routeSummary;
}
