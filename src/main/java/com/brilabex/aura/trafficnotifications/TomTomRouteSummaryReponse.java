package com.brilabex.aura.trafficnotifications;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the TomTom routing API (calculateRoute), read by Gson: the routes found, best first.
 */
public class TomTomRouteSummaryReponse {

    public List<TomTomRoute> routes = new ArrayList<>();
}
