/*
 * Stand-in for Google Play services analytics: a tracker that stamps each hit with its property id
 * and screen name and keeps it in its GoogleAnalytics instance.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

	private final GoogleAnalytics mAnalytics;
	private final Map<String, String> mParams = new HashMap<>();

	Tracker( GoogleAnalytics analytics, String propertyId ) {
		mAnalytics = analytics;
		mParams.put( "&tid", propertyId );
	}

	public void enableAdvertisingIdCollection( boolean enabled ) {
		mParams.put( "&ate", enabled ? "1" : "0" );
	}

	public void setScreenName( String screenName ) {
		mParams.put( "&cd", screenName );
	}

	public void send( Map<String, String> hit ) {
		Map<String, String> stamped = new HashMap<>( mParams );
		stamped.putAll( hit );
		mAnalytics.addHit( stamped );
	}
}
