/*
 * Stand-in for the Infinario Android SDK (not served here). Keeps every command it is sent
 * (customer updates, events, session start and end) in memory; nothing leaves the device (the
 * address given to getInstance is not used).
 */
package com.infinario.android.infinariosdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Infinario {

	private static final String TAG = "Infinario";
	private static final String PREFS = "infinario";
	private static final String PREF_COOKIE = "cookie";
	private static final String PREF_REGISTERED = "registered";

	private static Infinario sInstance;

	private final Context mContext;
	private final String mToken;
	private final String mCookie;
	private String mRegistered;
	private long mSessionStart;

	private final List<JSONObject> mWaiting = new ArrayList<>();

	private Infinario( Context context, String token ) {
		mContext = context.getApplicationContext();
		mToken = token;
		SharedPreferences prefs = mContext.getSharedPreferences( PREFS, Context.MODE_PRIVATE );
		String cookie = prefs.getString( PREF_COOKIE, null );
		if( cookie == null ) {
			cookie = UUID.randomUUID().toString();
			prefs.edit().putString( PREF_COOKIE, cookie ).apply();
		}
		mCookie = cookie;
		mRegistered = prefs.getString( PREF_REGISTERED, null );
	}

	public static synchronized Infinario getInstance( Context context, String token, String target ) {
		if( sInstance == null ) {
			sInstance = new Infinario( context, token );
		}
		return sInstance;
	}

	public void identify( String customerId ) {
		synchronized( this ) {
			mRegistered = customerId;
		}
		mContext.getSharedPreferences( PREFS, Context.MODE_PRIVATE ).edit().putString( PREF_REGISTERED, customerId ).apply();
		update( null );
	}

	public void update( Map<String, Object> properties ) {
		JSONObject data = new JSONObject();
		try {
			data.put( "ids", customerIds() );
			data.put( "company_id", mToken );
			data.put( "properties", toJson( properties ) );
		} catch( JSONException e ) {
			Log.w( TAG, "update", e );
			return;
		}
		add( "crm/customers", data );
	}

	public void track( String type, Map<String, Object> properties ) {
		JSONObject data = new JSONObject();
		try {
			data.put( "customer_ids", customerIds() );
			data.put( "company_id", mToken );
			data.put( "type", type );
			data.put( "properties", toJson( properties ) );
			data.put( "timestamp", System.currentTimeMillis() / 1000.0 );
		} catch( JSONException e ) {
			Log.w( TAG, "track " + type, e );
			return;
		}
		add( "crm/events", data );
	}

	public void trackSessionStart( Map<String, Object> properties ) {
		synchronized( this ) {
			mSessionStart = System.currentTimeMillis();
		}
		track( "session_start", properties );
	}

	public void trackSessionEnd() {
		long start;
		synchronized( this ) {
			start = mSessionStart;
			mSessionStart = 0;
		}
		Map<String, Object> properties = new java.util.HashMap<>();
		if( start > 0 ) {
			properties.put( "duration", ( System.currentTimeMillis() - start ) / 1000.0 );
		}
		track( "session_end", properties );
	}

	private synchronized JSONObject customerIds() throws JSONException {
		JSONObject ids = new JSONObject();
		ids.put( "cookie", mCookie );
		if( mRegistered != null ) {
			ids.put( "registered", mRegistered );
		}
		return ids;
	}

	private static JSONObject toJson( Map<String, Object> properties ) throws JSONException {
		JSONObject json = new JSONObject();
		if( properties != null ) {
			for( Map.Entry<String, Object> entry : properties.entrySet() ) {
				json.put( entry.getKey(), JSONObject.wrap( entry.getValue() ) );
			}
		}
		return json;
	}

	private void add( String name, JSONObject data ) {
		JSONObject command = new JSONObject();
		try {
			command.put( "name", name );
			command.put( "data", data );
		} catch( JSONException e ) {
			return;
		}
		synchronized( this ) {
			mWaiting.add( command );
		}
	}
}
