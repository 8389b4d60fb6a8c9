/*
 * Retrofit interface for the route-summary request; the void return with a Callback makes each
 * call asynchronous, delivering the parsed response or a RetrofitError to the callback.
 */
package com.brilabex.aura.trafficnotifications;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface TomTomApi {
    @GET("/{locStart}:{locEnd}/json")
    public void getRouteSummary(@Path("locStart") String locStart, @Path("locEnd") String locEnd, @Query("traffic")boolean traffic, @Query("travelMode") String travelMode, @Query("key") String key, Callback<TomTomRouteSummaryReponse> callback);
}
