/*
 * Stand-in for Google Play services analytics (play-services-analytics is not served here).
 * Keeps the hits it was sent in memory; dispatching hands them on to nothing but the list of sent hits.
 */
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoogleAnalytics {

	private static GoogleAnalytics sInstance;

	private final List<Map<String, String>> mLocalHits = new ArrayList<>();
	private final List<Map<String, String>> mDispatchedHits = new ArrayList<>();

	public static synchronized GoogleAnalytics getInstance( Context context ) {
		if( sInstance == null ) {
			sInstance = new GoogleAnalytics();
		}
		return sInstance;
	}

	public Tracker newTracker( String propertyId ) {
		return new Tracker( this, propertyId );
	}

	public synchronized void dispatchLocalHits() {
		mDispatchedHits.addAll( mLocalHits );
		mLocalHits.clear();
	}

	synchronized void addHit( Map<String, String> hit ) {
		mLocalHits.add( hit );
	}
}
