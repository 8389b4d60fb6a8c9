/*
 * Stand-in for the Infinario Android SDK (not served here). Keeps every command it is sent
 * (customer updates, events, session start and end) in memory and, when the setting
 * PREF_TARGET of the default shared preferences holds a server address, posts the waiting ones
 * there as one bulk request ("<address>/bulk") on its own thread. The address given to
 * getInstance is not used: without the setting nothing leaves the device.
 */
package com.infinario.android.infinariosdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Infinario {

	/** Key in the default shared preferences of the server address, e.g. "http://127.0.0.1:8080". */
	public static final String PREF_TARGET = "infinario_target";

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
	private final ExecutorService mSender = Executors.newSingleThreadExecutor();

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
		final String target = PreferenceManager.getDefaultSharedPreferences( mContext ).getString( PREF_TARGET, null );
		if( !TextUtils.isEmpty( target ) ) {
			mSender.execute( new Runnable() {
				@Override
				public void run() {
					flush( target );
				}
			} );
		}
	}

	/**
	 * Posts the waiting commands; they stop waiting on a 2xx answer and wait for the next command
	 * otherwise.
	 */
	private void flush( String target ) {
		List<JSONObject> batch;
		synchronized( this ) {
			if( mWaiting.isEmpty() ) {
				return;
			}
			batch = new ArrayList<>( mWaiting );
		}
		HttpURLConnection connection = null;
		try {
			JSONObject body = new JSONObject();
			body.put( "commands", new JSONArray( batch ) );
			connection = (HttpURLConnection) new URL( target.replaceAll( "/+$", "" ) + "/bulk" ).openConnection();
			connection.setConnectTimeout( 10000 );
			connection.setReadTimeout( 10000 );
			connection.setDoOutput( true );
			connection.setRequestMethod( "POST" );
			connection.setRequestProperty( "Content-Type", "application/json" );
			OutputStream out = connection.getOutputStream();
			out.write( body.toString().getBytes( "UTF-8" ) );
			out.close();
			int code = connection.getResponseCode();
			if( code >= 200 && code < 300 ) {
				synchronized( this ) {
					mWaiting.removeAll( batch );
				}
			} else {
				Log.w( TAG, "Server answered " + code );
			}
		} catch( IOException | JSONException e ) {
			Log.w( TAG, "Sending failed", e );
		} finally {
			if( connection != null ) {
				connection.disconnect();
			}
		}
	}
}
