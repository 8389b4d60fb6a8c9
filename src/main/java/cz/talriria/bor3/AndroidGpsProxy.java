/*
 * Bridges Android location services to native code: start stores the LocationManager in lm and
 * posts a runnable that registers this object for GPS fixes and GPS status events, and stop clears
 * lm and posts a runnable that removes both. Location fixes and the newest last-known fix are each
 * packed into a native call with a flags byte that marks which optional values are present.
 * Satellite-status events rebuild the native satellite list only while lm is set, so lm acts as
 * the started marker shared by both callback paths. The listenersAdded flag keeps repeated start
 * calls from registering twice.
 */
package cz.talriria.bor3;

import android.app.Activity;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class AndroidGpsProxy implements LocationListener, GpsStatus.Listener
{
    private static final Log sLog = new Log(AndroidGpsProxy.class.getSimpleName(), false, false);

    /**
     * Minimum time between GPS fixes in milliseconds, passed as minTime to requestLocationUpdates;
     * the distance of 0 metres means updates are limited only by time.
     */
    private static final int LOCATION_UPDATE_INTERVAL = 1000;
    private static final int LOCATION_UPDATE_DISTANCE = 0;

    /**
     * Never reset, so the GPS settings prompt appears at most once for the life of this object,
     * even across stop and start.
     */
    boolean settingsShown = false;
    /**
     * Set by the posted registration runnable and cleared by the posted removal runnable, so its
     * value follows the order in which those runnables run.
     */
    boolean listenersAdded = false;

    public AndroidGpsProxy()
    {
    }

    public void startLocationListener()
    {
        final LocationManager locManager = (LocationManager) BorApplication.getInstance().getSystemService(Activity.LOCATION_SERVICE);
        // Assigned before the runnable is posted; onGpsStatusChanged and
        // getLastKnownCoarseLocation read this field.
        lm = locManager;

        sLog.d("Posting request to start LocationListeners: " + locManager.getAllProviders());
        try
        {
            // The prompt is shown only when the GPS provider is disabled, but registration is
            // still posted either way.
            if (!locManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !settingsShown)
            {
                settingsShown = true;
                BorApplication.getInstance().showGpsSettings();
            }
            BorApplication.getInstance().postRunnable(
                    new Runnable()
                    {
                        public void run()
                        {
                            try
                            {
                                try
                                {
                                    sLog.d("AndroidGpsProxy to register LocationListeners");
                                    if (!listenersAdded)
                                    {
                                        LocationManager lm = (LocationManager) BorApplication.getInstance().getSystemService(Activity.LOCATION_SERVICE);

                                        // Fix updates are requested only if the device has a GPS
                                        // provider, while the status listener is added in every
                                        // case.
                                        if (lm.getAllProviders().contains(LocationManager.GPS_PROVIDER))
                                        {
                                            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, LOCATION_UPDATE_INTERVAL, LOCATION_UPDATE_DISTANCE, AndroidGpsProxy.this);
                                        }

                                        lm.addGpsStatusListener(AndroidGpsProxy.this);
                                        sLog.d("GpsStatusListener added");
                                        // Set only after both registrations succeed; if either
                                        // throws, the flag stays false and the next start tries
                                        // again.
                                        listenersAdded = true;
                                    }
                                    sLog.i("listeners added");
                                }
                                catch (Exception e)
                                {
                                    sLog.e(e.getMessage());
                                }
                            }
                            catch (Throwable t)
                            {
                                throw t;
                            }
                        }
                    });
        }
        catch (Exception e)
        {
            sLog.e("Exception in requestLocationUpdates: " + e.getMessage());
        }
    }

    public void stopLocationListener()
    {
        // Cleared before the removal runs, so satellite-status events that arrive in between
        // return early without reaching native code.
        lm = null;
        sLog.d("Posting request to stop LocationListeners");
        BorApplication.getInstance().postRunnable(
                new Runnable()
                {
                    public void run()
                    {
                        listenersAdded = false;
                        sLog.i("AndroidGpsProxy removing all LocationListeners");
                        LocationManager lm = (LocationManager) BorApplication.getInstance().getSystemService(Activity.LOCATION_SERVICE);
                        lm.removeGpsStatusListener(AndroidGpsProxy.this);
                        lm.removeUpdates(AndroidGpsProxy.this);
                    }
                });
    }

    /**
     * Picks the newer of the network and GPS fixes by getTime. For example, a network fix at 1000
     * and a GPS fix at 2000 give the GPS fix. If only one exists, that one is used; if neither
     * exists, nothing is sent. It falls back to the system service when lm is null, before start
     * or after stop.
     */
    public void getLastKnownCoarseLocation()
    {
        LocationManager locManager = lm;
        if (locManager == null)
        {
            locManager = (LocationManager) BorApplication.getInstance().getSystemService(Activity.LOCATION_SERVICE);
        }

        Location lastFromNetwork = locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        Location lastFromGps = locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        Location location = lastFromNetwork;

        if (lastFromGps != null)
        {
            // A tie in time keeps the network fix.
            if (location == null || location.getTime() < lastFromGps.getTime())
            {
                location = lastFromGps;
            }
        }

        if (location != null)
        {
            sLog.d("Last known coarse location latitude: " + location.getLatitude() + " longitude: " + location.getLongitude());
            // Bit layout: 1 means accuracy, 2 altitude, 4 bearing and 8 speed. A fix with accuracy
            // and speed gives 1|8 = 9; native code receives it as valuesAvailable.
            byte flags = 0;
            flags |= location.hasAccuracy()  ? 1 : 0;
            flags |= location.hasAltitude()  ? 2 : 0;
            flags |= location.hasBearing()   ? 4 : 0;
            flags |= location.hasSpeed()     ? 8 : 0;

            natLastKnownCoarseLocationReceived(location.getAltitude(),
                                               location.getLongitude(),
                                               location.getLatitude(),
                                               location.getBearing(),
                                               location.getAccuracy(),
                                               location.getSpeed(),
                                               location.getTime(),
                                               flags
            );
        }
        else
        {
            sLog.d("No last known coarse location available");
        }
    }

    // android.location.GpsStatus.Listener

    @Override
    public void onGpsStatusChanged(int event)
    {
        switch (event)
        {
            case GpsStatus.GPS_EVENT_FIRST_FIX:
            {
                sLog.d("onGpsStatusChanged - GPS_EVENT_FIRST_FIX");
                break;
            }

            case GpsStatus.GPS_EVENT_STARTED:
            {
                sLog.d("onGpsStatusChanged - GPS_EVENT_STARTED");
                break;
            }

            case GpsStatus.GPS_EVENT_STOPPED:
            {
                sLog.d("onGpsStatusChanged - GPS_EVENT_STOPPED");
                break;
            }

            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
            {
                // With lm null the method returns here, so native code gets neither the satellite
                // data nor the event code. Passing the old status lets getGpsStatus refill that
                // object rather than build a new one.
                if (lm != null)
                {
                    status = lm.getGpsStatus(status);

                    Iterable<GpsSatellite> satellites = status.getSatellites();
                    
                    int satellitesUsed = 0;
                    int satellitesCount = 0;
                    
                    // Every satellite-status event sends this call with PRN -1 before the
                    // per-satellite entries.
                    natAddSatData(0, 0, -1, 0, false);
                    
                    for(GpsSatellite sat : satellites)
                    {
                        // Azimuth, elevation and SNR are truncated to int, so an azimuth of 123.7
                        // is sent as 123.
                        natAddSatData((int)sat.getAzimuth(), (int)sat.getElevation(), sat.getPrn(), (int)sat.getSnr(), sat.usedInFix());                                                
                        satellitesCount++;
                        
                        if (sat.usedInFix())
                            satellitesUsed++;                        
                    } 
                    
                    // Only satellites that report usedInFix are counted here.
                    natSetUsedSatelliteCount(satellitesUsed);
                }
                else return;
            }
        }

        // First-fix, started and stopped events, plus satellite-status events while started, all
        // forward the raw event code.
        natOnStatusChanged(event);
    }

    // android.location.LocationListener

    @Override public void onLocationChanged(Location location)
    {
        sLog.d("onLocationChanged: provider " + location.getProvider());

        byte flags = 0;
        flags |= location.hasAccuracy()  ? 1 : 0;
        flags |= location.hasAltitude()  ? 2 : 0;
        flags |= location.hasBearing()   ? 4 : 0;
        flags |= location.hasSpeed()     ? 8 : 0;

        Bundle extras = location.getExtras();
        if (extras != null)
        {
            // Bundle.getInt returns 0 when the key is absent; the value is only logged and is not
            // passed to native code.
            int satellites = extras.getInt("satellites");
            sLog.d("satellites used for position: " + satellites);
        }

        // Uses the same flags layout as getLastKnownCoarseLocation.
        natOnLocationReceived(location.getAltitude(),
                              location.getLongitude(),
                              location.getLatitude(),
                              location.getBearing(),
                              location.getAccuracy(),
                              location.getSpeed(),
                              location.getTime(),
                              flags
        );
    }

    @Override public void onProviderDisabled(String provider)
    {
        sLog.d("onProviderDisabled: " + provider);
    }

    @Override public void onProviderEnabled(String provider)
    {
        sLog.d("onProviderEnabled: " + provider);
    }

    @Override public void onStatusChanged(String provider, int status, Bundle extras)
    {
        sLog.d("onStatusChanged: " + provider + ", " + status);
    }

    private LocationManager lm = null;
    /**
     * Kept between events so each satellite-status call can refill the same GpsStatus object.
     */
    private GpsStatus status = null;

    /**
     * The argument order is altitude, longitude, latitude, which callers must match exactly.
     */
    private static native void natLastKnownCoarseLocationReceived(double altitude, double longitude, double latitude,
            double bearing, double horizontalAccuracy, float speed, long time, byte valuesAvailable);

    private static native void natOnLocationReceived(double altitude, double longitude, double latitude,
            double bearing, double horizontalAccuracy, float speed, long time, byte valuesAvailable);

    private static native void natOnStatusChanged(int event);
    
    private static native void natAddSatData(int azimuth, int elevation, int prn, int snr, boolean ensl);
    private static native void natSetUsedSatelliteCount(int value);
}
