package cz.talriria.bor3;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import cz.talriria.bor3.audio.ApplicationMixerControl;
import cz.talriria.bor3.audio.MixerControl;
import cz.talriria.bor3.audio.ServiceNotFoundException;
import cz.talriria.bor3.audio.SystemMixerControl;
import cz.talriria.bor3.data.DataManager;
import cz.talriria.bor3.offlinemaps.R;
import cz.talriria.bor3.ui.BlockingDialog;
import cz.talriria.bor3.ui.SpeedcamToast;
import cz.talriria.bor3.util.CertificateExporter;
import cz.talriria.bor3.util.Config;
import cz.talriria.bor3.util.ContactUtil;
import cz.talriria.bor3.util.NonbreakingSpan;
import cz.talriria.bor3.util.Spanner;
import cz.talriria.bor3.util.Util;
import cz.talriria.bor3.util.WifiUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.Thread.UncaughtExceptionHandler;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class BorApplication extends Application implements UncaughtExceptionHandler, SystemInfo {

	public static final Log sLog = new Log( BorApplication.class.getSimpleName() );

	public static final int APPLICATION_QUIT = 0;
	public static final int BOR_STARTED = 1;
	public static final int BOR_ROUTING = 2;
	public static final int BOR_IDLE = 3;

	private static final String ANALYTICS_PROPERTY_ID = "UA-XXXXXXXX-X";

	// Keys for extension data passed via intent
	public static final String WEB_CONTENT_URL = "com.brilabex.com.bor.web_content_url";
	public static final String SHOW_CHECKBOX = "com.brilabex.com.bor.show_checkbox";

	public static final String PREMIUM_URL = "https://eshop.vendor.example/en/inn-app?paycode=17001";

	private static BorApplication borApplicationInstance = null;

	private static final String SCREEN_BRIGHTNESS_MODE = "screen_brightness_mode";
	private static final int SCREEN_BRIGHTNESS_MODE_MANUAL = 0;
	private static final int SCREEN_BRIGHTNESS_MODE_AUTOMATIC = 1;

	private static final int DIALOG_ICON_INFO = 20;

	public static final int MESSAGE_BOX_QUIT = 1;

	private boolean errorMessageShown;
	private boolean started;
	private static Object createdLock = new Object();
	private boolean initialized;

	static {
		System.loadLibrary("bor30");
	}

	private Handler handler;

	private BorActivity activity = null;
	private BorView view = null;
	private EventMessage eventMessage;

	private SystemBroadcastReceiver sysReceiver = null;
	private NetworkBroadcastReceiver netReceiver = null;
	private MediaBroadcastReceiver mediaReceiver = null;
	private MixerControl mixerControl = null;
	private DataManager dataManager = null;
	private Spanner mSpanner = new Spanner();
	public int mWidth;
	public int mHeight;
	//! device info provider
	private DeviceInfo mDeviceInfo = new DeviceInfo( this );
	private AndroidTTS mTTS = new AndroidTTS();

	private boolean created = false;
	private boolean mViewIsConfigured = false;
	private SpeedcamToast  speedcamToast = null;

	private LogWriter mFileLogWriter = null;

	private String contactListCache = new String();
	private AsyncTask<Boolean, Void, String> contactListTask = null;

	private boolean mandatoryError = false;

	public BorView getView() { return view; }
	public void setActivity(BorActivity act, BorView view) {
		this.activity = act;
		this.view = view;
	}
	
	public void createListeners() {
		// Enable Network Broadcast signals
		IntentFilter netFilter = new IntentFilter( "bor.events." + NetworkBroadcastReceiver.class.getSimpleName() );
		netFilter.addAction( "android.net.conn.CONNECTIVITY_CHANGE" );
		netFilter.addAction( "android.net.wifi.STATE_CHANGE" );
		netReceiver = new NetworkBroadcastReceiver( this );
		this.regReceiver( netReceiver, netFilter );

		// Enable System Broadcast signals
		IntentFilter sysFilter = new IntentFilter( "bor.events." + SystemBroadcastReceiver.class.getSimpleName() );
		sysFilter.addAction( "android.intent.action.BATTERY_LOW" );
		sysFilter.addAction( "android.intent.action.BATTERY_CHANGED" );
		sysFilter.addAction( "android.intent.action.DEVICE_STORAGE_LOW" );
		sysFilter.addAction( "android.intent.action.DEVICE_STORAGE_OK" );
		sysFilter.addAction( "android.intent.action.SCREEN_OFF" );
		sysFilter.addAction( "android.intent.action.SCREEN_ON" );
		sysFilter.addAction( "android.intent.action.USER_PRESENT" );
		sysReceiver = new SystemBroadcastReceiver( this );
		this.regReceiver( sysReceiver, sysFilter );

		// Enable Media Broadcast signals
		IntentFilter mediaFilter = new IntentFilter( "bor.events." + MediaBroadcastReceiver.class.getSimpleName() );
		mediaFilter.addAction( "android.intent.action.MEDIA_BAD_REMOVAL" );
		mediaFilter.addAction( "android.intent.action.MEDIA_EJECT" );
		mediaFilter.addAction( "android.intent.action.MEDIA_MOUNTED" );
		mediaFilter.addAction( "android.intent.action.MEDIA_REMOVED" );
		mediaFilter.addAction( "android.intent.action.MEDIA_SHARED" );
		mediaFilter.addAction( "android.intent.action.MEDIA_UNMOUNTED" );
		// Media broadcasts carry a file: URI of the mount point. A filter without this data scheme
		// would not match them.
		mediaFilter.addDataScheme( "file" );
		mediaReceiver = new MediaBroadcastReceiver( this );
		this.regReceiver( mediaReceiver, mediaFilter );
	}

	public BorApplication() {
	}

	public static BorApplication getInstance() {
		if( borApplicationInstance == null ) {
			borApplicationInstance = new BorApplication();
		}
		return borApplicationInstance;
	}

	public BorActivity getActivity() { return activity; }

	/**
	 * Created lazily under the object lock. It falls back to application-level volume control when
	 * the audio service is missing.
	 */
	public synchronized MixerControl getMixerControl() {

		if( null == mixerControl ) {
			try {
				mixerControl = new SystemMixerControl( this );
				sLog.d( "Audio mixer control initiated. Using system." );
			}
			catch( ServiceNotFoundException exception ) {
				sLog.e( "Failed to get AudioManager service, going to use application audio volume control." );
				mixerControl = new ApplicationMixerControl();
				sLog.d( "Audio mixer control initiated. Using application." );
			}
		}

		return mixerControl;
	}

	public DataManager getDataManager() {
		return this.dataManager;
	}

	/** Searchable spanning element used to mark texts that only allows line breaks at end of the
	 * text with nonbreaking spans. */
	public Spanner getSpanner() {
		return mSpanner;
	}

	public AndroidTTS getTTS() {
		return mTTS;
	}

	public EventMessage getEventMessage() {
		return this.eventMessage;
	}

	/**
	 * Get orientation of HUD mode stored in INI file.
	 * @return Android orientation constant.
	 */
	public int getOrientationFromINI() {
		return natGetOrientationFromINI();
	}

	/**
	 * Get auto rotation state of HUD mode stored in INI file.
	 * @return An integer; the auto rotation state.
	 */
	public int getAutoRotationFromINI() {
		return natGetAutoRotationFromINI();
	}

	/**
	 * Get HUD mode flip state.
	 * @return An integer; the flip state stored in App INI file.
	 */
	public int getHUDFlipState() {
		return natGetHUDFlipState();
	}

	public void setApplicationFullscreen(final boolean fullscreen) {
		// The work is posted to the main-thread handler because window changes must run on the UI
		// thread. activity is checked at run time because it can be cleared by then.
		handler.post( new Runnable() {

			@Override
			public void run() {
				if( null != activity ) {
					activity.setWindowFullscreen( fullscreen );
				}
			}
		});
	}

	public void enterHudFullscreen() {
		handler.post( new Runnable() {

			@Override
			public void run() {
				if( null != activity ) {
					activity.enterHudFullscreen();
				}
			}
		});
	}

	public void leaveHudFullscreen() {
		handler.post( new Runnable() {

			@Override
			public void run() {
				if( null != activity ) {
					activity.leaveHudFullscreen();
				}
			}
		});
	}

	@Override
	public void onConfigurationChanged( Configuration newConfig ) {
		final int keyboard = newConfig.keyboard;
		final int keyboardHidden = newConfig.hardKeyboardHidden;
		final int orientation = newConfig.orientation;

		sLog.v( "onConfigChanged: keyboard: " + keyboard + " keyboardHidden: " + keyboardHidden + " orientation: " + orientation );

		// The configuration event is sent to native code before the platform's own handling.
		Bundle b = this.getEventMessage().getBundle( EventMessageType.CONFIG_UPDATE );

		b.putInt( "keyboard", keyboard );
		b.putInt( "keyboardHidden", keyboardHidden );
		b.putInt( "orientation", orientation );

		this.sendEventMessage( b );

		super.onConfigurationChanged( newConfig );
	}

	@Override
	public void onCreate() {

		// The crash handler is attached to the current thread before super.onCreate(), so an
		// uncaught exception in the rest of onCreate is routed to reportCrash().
		if( CrashReportActivity.isEnabled( this ) ) {
			registerThreadUncaughtExceptions();
			sLog.i( "Crash handler registered." );
		}

		super.onCreate();

		this.dataManager = new DataManager( this.getText( Config.r_string.default_dir ), this );

		NonbreakingSpan.registerTo( this.mSpanner );

		// install TLS socket factory with the platform's default trust managers
		setSslTrustManager();

		this.errorMessageShown = false;
		this.started = false;
		synchronized( BorApplication.createdLock ) {
			this.created = false;
		}
		this.initialized = false;
		// The handler is bound to the main thread because Application.onCreate runs there. It must
		// exist before terminateNotificationService() and every other post below.
		this.handler = new Handler();
		// From here on getInstance() returns this application object instead of creating one.
		borApplicationInstance = this;
		this.eventMessage = new EventMessage();
		this.mViewIsConfigured = false;

		// The terminate request is posted, not sent directly, so it runs only after onCreate has
		// returned.
		this.terminateNotificationService( 0 );

		this.createListeners();

		// Mandatory files are copied synchronously on the main thread during onCreate, before any
		// activity is set.
		this.copyMandatory();

		sLog.d( "BorApplication created." );
	}

	@Override
	public void onLowMemory() {
		sLog.d( "onLowMemory" );
		sendEventMessage( EventMessageType.LOW_MEMORY );
		super.onLowMemory();
	}

	public void applicationCreationFinished() {
		synchronized( BorApplication.createdLock ) {
			// notifyAll wakes threads blocked in waitForCreated().
			this.created = true;
			BorApplication.createdLock.notifyAll();
		}
		startNativeApplicationIfReady();
	}

	public void viewCreationFinished() {
		// The view size is handed to native code before the configured flag is set. The start
		// triggered below therefore always sees a configured screen.
		sLog.d( "Screen sizes " + this.view.getWidth() + "x" + this.view.getHeight() );
		this.natConfigureScreenSize( this.view.getWidth(), this.view.getHeight() );
		this.mViewIsConfigured = true;
		startNativeApplicationIfReady();
	}

	/**
	 * Start native application if all conditions are met, one should check
	 * conditions only once in this method and in other methods use conditions
	 * (isReadyToStart(), ...)
	 * 
	 * @return true if application was started
	 */
	public boolean startNativeApplicationIfReady() {
		// Both applicationCreationFinished() and viewCreationFinished() end here. Whichever
		// finishes second starts native code, and the started flag keeps it from starting twice.
		boolean ready = isReadyToStart();
		if( ready ) startNativeApplication();
		return ready;
	}

	public boolean isReadyToStart() {
		return isViewConfigured() && isCreated() && ! isStarted();
	}

	/**
	 * 
	 * @return true once the view size has been configured
	 */
	public boolean isViewConfigured() { return this.mViewIsConfigured; }

	/**
	 * Return value of variable that remembers if application creation finished
	 * 
	 * @return true after call of applicationCreationFinished
	 */
	public boolean isCreated() { synchronized( BorApplication.createdLock ) { return this.created; } }

	public void startNativeApplication() {
		// started is set before the native start so that any isReadyToStart() check made during it
		// already returns false.
		this.started = true;
		if( null != this.activity ) this.activity.initAutoRotation();
		this.natStartBorApp();
	}

	public void quitApp(int exitCode) {
		sLog.i( "quitApp with exitCode " + exitCode );

		// Which exit code quits depends on the error flag. With no error box shown, only
		// APPLICATION_QUIT ends the process. After printErrorMessage succeeded, only
		// MESSAGE_BOX_QUIT does. Any other code returns without effect.
		if( !errorMessageShown ) {
			if( APPLICATION_QUIT == exitCode ) {
				if( null != this.activity ) activity.finish();
				// The activity is finished and native code is shut down before System.exit, which
				// does not return.
				this.natQuitApp();
				System.exit( exitCode );
			}
		} else {
			if( exitCode == MESSAGE_BOX_QUIT ) {
				if( null != this.activity ) activity.finish();
				this.natQuitApp();
				System.exit( exitCode );
			}
		}
	}

	private void mainAppThreadFinishing() {
		this.handler.post( new Runnable() {

			@Override
			public void run() {
				// The native main thread is joined first, then quitApp is called. When an error
				// box has been shown, that quitApp call does nothing.
				BorApplication.this.natJoinMainAppThread();
				BorApplication.this.quitApp( APPLICATION_QUIT );
			}
		});
	}

	/**
	 * Invoked after the native main initialization has finished.
	 */
	private void appInitialized() {
		this.handler.post( new Runnable() {

			@Override
			public void run() {
				// initialized is set on the main thread. The view accepts input only from this
				// point.
				BorApplication.this.initialized = true;
				if( null != BorApplication.this.activity ) BorApplication.this.activity.initAutoRotation();
				if( null != BorApplication.this.view ) BorApplication.this.view.setAcceptInput( true );
			}
		});
	}

	public void regReceiver(BroadcastReceiver recv, IntentFilter filter) {
		this.registerReceiver( recv, filter );
	}

	public void sendEventMessage(EventMessageType fEvent) {
		this.sendEventMessage( this.eventMessage.getBundle( fEvent ) );
	}

	public void sendEventMessage( final Bundle bundle ) {
		/* Try to send message through JNI. */
		try
		{
			// Exceptions thrown through JNI are logged and swallowed, so callers never see a send
			// failure.
			natSendEventMessage( bundle );
		}
		catch ( Exception fEx )
		{
			sLog.e( "Exception during sendMessage() call.", fEx );
		}
	}

	/**
	 * Start logging of the logging messages from application into a file.
	 * @param filename The name of the logging file in the default data directory.
	 */
	public void startLoggingIntoFile(final String filename){
		AsyncTask<Void, Void, Void> async = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {

				// Only one file writer is ever installed. Later calls do nothing, even when given
				// a different filename.
				if (BorApplication.this.mFileLogWriter == null) {
					File logFile = new File( BorApplication.this.dataManager.getDefaultDataDirectory(), filename );
				FileOutputStream fileStream = null;
				try {
						// Open log stream in appending mode
						fileStream = new FileOutputStream(logFile, true);
						BorApplication.this.mFileLogWriter = new LogTextWriter( new OutputStreamWriter( fileStream, "UTF8" ) );
						Log.addLogWriter( BorApplication.this.mFileLogWriter );
				} catch (IOException e) {
						BorApplication.this.mFileLogWriter = null;
						if (fileStream != null) {
							try {
								fileStream.close();
							} catch (IOException unexpected) {
								unexpected.printStackTrace();
							}

					}
							sLog.e( "Failed to open log file for writing." );
				}
				}
				return null;
			}
		};

		async.execute();
	}

	public boolean isStarted() {
		return this.started;
	}

	public boolean isInitialized() {
		return this.initialized;
	}

	public static void waitForCreated() throws InterruptedException {
		synchronized(BorApplication.createdLock) {
			// A while loop rather than an if, so that a spurious wakeup goes back to waiting until
			// created is really true.
			while (!BorApplication.getInstance().created)
				BorApplication.createdLock.wait();
		}
	}

	/**
	 * Get device IMEI.
	 * 
	 * @return IMEI number.
	 * @see SystemInfo
	 */
	@Override
	public String getImei() {
		return mDeviceInfo.getImei();
	}

	/**
	 * Get device HW serial number.
	 * 
	 * @return HW serial number.
	 * @see SystemInfo
	 */
	@Override
	public String getHwSerialNumber() {
		return mDeviceInfo.getHwSerial();
	}

	/**
	 * Get code of this application package.
	 * 
	 * @return Package code.
	 */
	@Override
	public String getPackageCode() {
		String sData;

		AssetManager am = getResources().getAssets();
		try {
			// The whole asset is read in 4096-character chunks. A missing package.dat yields ""
			// rather than an error.
			InputStreamReader fReader = new InputStreamReader( am.open( "package.dat" ) );
			try {
				final char[] fBuffer = new char[4096];
				StringBuilder fDataBuilder = new StringBuilder();

				int fIndex = 0;

				while ( ( fIndex = fReader.read( fBuffer ) ) != -1 ) {
					fDataBuilder.append( fBuffer, 0, fIndex );
				}

				sData = fDataBuilder.toString();
			}
			finally {
				try {
					fReader.close();
				}
				catch ( Throwable e ) {
				}
			}
		}
		catch ( FileNotFoundException e ) {
			sData = "";
		}
		catch ( IOException e ) {
			sLog.e( "Could not open asset \"package.dat\"", e );
			sData = "";
		}

		return sData;
	}

	/**
	 * Set display backlight to given position.
	 * 
	 * @param fPosition
	 *        A float; the backlight position from 0.0 to 1.0.
	 */
	public void setBacklight(final float fPosition) {

		if( null != this.activity ) {

			this.handler.post( new Runnable() {

				@Override
				public void run() {
					try {
						WindowManager.LayoutParams fLayout = BorApplication.this.activity.getWindow().getAttributes();

						// Positions from 0.0 up to but not including 0.1 are raised to 0.10 so the
						// screen never goes fully dark. For example 0.05 becomes 0.10 while 0.5
						// stays 0.5. Negative values pass through unchanged, and the window treats
						// them as "no override".
						if( 0.0f <= fPosition && 0.1 > fPosition ) {
							fLayout.screenBrightness = 0.10f;
						}
						else {
							fLayout.screenBrightness = fPosition;
						}

						// Every brightness change also keeps the screen on.
						fLayout.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

						BorApplication.this.activity.getWindow().setAttributes( fLayout );
					}
					catch ( NullPointerException e ) {
						sLog.d( e.getMessage() );
					}
				}
			});
		}
	}

	/**
	 * Get current device backlight.
	 * 
	 * @return An integer; the backlight value form 0 to 255.
	 */
	public int getBacklight() {
		// 255 is returned when the setting cannot be read.
		int fBrightness = 255;

		try {
			fBrightness = Settings.System.getInt(	this.activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS );
		}
		catch ( Resources.NotFoundException e ) {
			sLog.e( "getBacklight: NotFoundException", e );
		}
		catch ( Settings.SettingNotFoundException e ) {
			sLog.e( "getBacklight: SettingNotFoundException", e );
		}

		return fBrightness;
	}

	/**
	 * Get current device mode of setting backlight.
	 * 
	 * @return An integer; one of SCREEN_BRIGHTNESS_MODE_* constants.
	 */
	public int getBacklightMode() {
		int fMode = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
		
		try {
			// The getInt overload with a default never throws SettingNotFoundException. A missing
			// value yields manual mode.
			fMode = Settings.System.getInt(	this.activity.getContentResolver(), SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL );
		}
		catch ( Resources.NotFoundException e ) {
			sLog.e( "getBacklightMode: NotFoundException", e );
		}
		
		return fMode;
	}

	/**
	 * Get string representing current application version.
	 * 
	 * @return Current application version.
	 */
	public String getFileVersion() {
		return this.getString( Config.r_string.version );
	}

	public void setApplicationStateChange(final int state) {
		sLog.d( "setApplicationStateChange: " + state );

		// State 6 dismisses a pending speedcam toast with commit before native code is told of the
		// new state.
		if (state == 6 && speedcamToast != null ) {
			speedcamToast.dismissWithCommit();
			speedcamToast = null;
		}

		natApplicationStateChanged( state );
	}

	public boolean postRunnable(Runnable r) {
		return this.handler.post( r );
	}

	public boolean checkGeoIntent( Intent sIntent ) {
		return Intent.ACTION_VIEW.equals( sIntent.getAction() ) && null != sIntent.getData() && "geo".equalsIgnoreCase( sIntent.getData().getScheme() );
	}

	/**
	 * Check if given intent is a Google maps URL intent.
	 * 
	 * @param fIntent
	 *        An {@link Intent}.
	 * @return True if given intent is maps URL intent. False otherwise.
	 */
	public boolean checkGMapsIntent( Intent fIntent ) {
		// getScheme() returns the data URI's scheme, so it is non-null only when data is set.
		// getData() is therefore non-null once "http" has matched. "https" links do not match.
		return "http".equals( fIntent.getScheme() ) && "maps.google.com".equals( fIntent.getData().getHost() );
	}

	/**
	 * Assuming given intent is maps URL intent, this method extracts the redirection
	 * address from it and returns it as a string with data scheme.
	 * 
	 * @param fIntent
	 *        An {@link Intent} to parse for the redirection address.
	 * @return A string; the redirection address as data scheme.
	 */
	public String parseGMapsIntent( Intent fIntent ) {
		Uri fData = fIntent.getData();
		String sData = "";

		try {
			// Only daddr is kept, e.g. "...?daddr=Brno" gives "geo:Brno". Without daddr the result
			// is "geo:". Any parsing exception leaves "".
			sData = "geo:" + ( fData.getQueryParameter( "daddr" ) != null ? fData.getQueryParameter( "daddr" ) : "" );
		}
		catch ( Exception fEx ) {}

		return sData;
	}

	public String parseContactGeoIntent( Intent sIntent ) {
		if( null != sIntent.getData() && "content".equalsIgnoreCase( sIntent.getData().getScheme() ) ) {

			ContentResolver cr = this.getContentResolver();
			Cursor cursor = cr.query( sIntent.getData(), new String[] { ContactsContract.CommonDataKinds.StructuredPostal.DATA }, null, null, null );
			// Only the first postal address row is used.
			if( null != cursor ) {
				try {
					if( 0 != cursor.getCount() ) {
						cursor.moveToNext();
						// Address lines are flattened: "Main St 1\r\nTown" becomes "geo:0,0?q=Main St 1
						// ,Town".
						return ( "geo:0,0?q=" + cursor.getString(0) ).replace( '\r', ' ' ).replace( '\n', ',' );
					}
				}
				finally {
					cursor.close();
				}
			}
		}

		return "";
	}

	public boolean getContactListAsync(final boolean useCache) {

		// A new task is created only when none exists or the previous one finished. While one is
		// pending or running, no new task is made.
		if( null == this.contactListTask || this.contactListTask.getStatus() == AsyncTask.Status.FINISHED ) {
			this.contactListTask = new AsyncTask<Boolean, Void, String>() {

				@Override
				protected String doInBackground(Boolean... params) {
					String contactlist;
					if( params.length == 1 ) {
						final boolean useCache = params[0];
						// A cache hit returns "" on purpose. onPostExecute then leaves the cache
						// as it is and reports it.
						contactlist = ( useCache ) ? "" : ContactUtil.getContactsList( BorApplication.this.getApplicationContext() );
					}
					else {
						contactlist = "";
					}

					return contactlist;
				}

				@Override
				protected void onPostExecute(String result) {

					// An empty result never overwrites the cache, so an empty contact list from
					// the device keeps the previous cache.
					if( 0 != result.length() ) {
						BorApplication.this.contactListCache = result;
					}

					BorApplication.this.natSetContactListResult( BorApplication.this.contactListCache );
				}
			};
		}

		if( AsyncTask.Status.PENDING == this.contactListTask.getStatus() ) {
			// The cache is used only when asked for and non-empty. The call returns false when a
			// task is already running.
			this.contactListTask.execute( Boolean.valueOf( useCache && 0 != this.contactListCache.length() ) );
			return true;
		}
		else {
			return false;
		}
	}

	public void showGpsSettings() {
		final Intent processIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		processIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(processIntent);
	}

	/**
	 * Show a popup window with a proposal to rate the application.
	 * 
	 * @return An integer; the user choice being one of the {@link BlockingDialog} values. 
	 */
	public int showRateDialog() {
		// RESULT_NEGATIVE is returned if the dialog throws. In that case the switch is skipped and
		// no mail is opened.
		int fResult = BlockingDialog.RESULT_NEGATIVE;

		R.drawable fDrawable = Config.r_drawable;
		try {
			fResult =
				messageBox(	fDrawable.icon,
							getString( Config.r_string.rate_title ),
							getString( Config.r_string.rate_message ),
							getString( Config.r_string.rate_now ),
							getString( Config.r_string.rate_later ),
							getString( Config.r_string.rate_no )
						);

			Log.d( "BOR3", "Result from messagebox: " + fResult );

			switch (fResult) {
			case BlockingDialog.RESULT_POSITIVE:
				String fPackage = this.getPackageName();

				try {
					this.activity.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "market://details?id=" + fPackage ) ) );
				}
				catch ( ActivityNotFoundException anfe ) {
					// When no app handles market: URIs, the web store page is opened instead.
					this.activity.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "http://play.google.com/store/apps/details?id=" + fPackage) ) );
				}
				break;
			case BlockingDialog.RESULT_NEGATIVE:
				try {
					this.activity.startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:support@vendor.example?subject=BOR%20customer%20feedback")) );
				}
				catch ( ActivityNotFoundException anfe ) {
				}
				break;
			}

		}
		catch ( Exception e ) {
			sLog.d( e.getMessage() );
		}

		return fResult;
	}
	
	/**
	 * Show a short notification message (toast) about speedcam report.
	 */
	public void showSpeedcamToast() {
		if (speedcamToast == null) speedcamToast = new SpeedcamToast(view);
		try {
			activity.runOnUiThread( new Runnable() {
				@Override
				public void run() {
					speedcamToast.show(view);
				}
			});
		} catch (Exception e) {
			sLog.d(e.getMessage());
		}
	}

	public void showExternApp(String packageName) {
		final PackageManager pm = this.getPackageManager();
		final Intent intent = pm.getLaunchIntentForPackage(packageName);

		try {
			// A package that is not installed has no launch intent.
			if (intent == null) throw new ActivityNotFoundException();
			this.activity.startActivity(intent);
		} catch (ActivityNotFoundException anf) {
			this.printErrorMessage("Activity " + packageName + " not found");
		}
	}

	public void printErrorMessage(String fMessage) {
		this.printErrorMessage( this.getName(), fMessage );
	}

	public void setErrorMessageShown( boolean state ) {
		this.errorMessageShown = state;
	}

	public void printErrorMessage(String title, String message) {
		sLog.d( title + ": " + message );

		sLog.d( "Starting sub-activity" );

		try {
			MessageBoxActivity.showForResult( this.activity, MESSAGE_BOX_QUIT, title, message );
			// The flag is set only if the message box started. It changes which exit code quitApp
			// accepts.
			errorMessageShown = true;
		}
		catch ( Exception e ) { sLog.d( e.getMessage() ); }

		sLog.d( "Sub-activity should run now." );
	}

	/**
	 * Start {@link CrashReportActivity} to display dialog with crash report offer.
	 */
	public void reportCrash() {
		final Intent intent = new Intent( this, CrashReportActivity.class )
								.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK )
								.setAction( Intent.ACTION_BUG_REPORT );
		intent.putExtra( "pid", android.os.Process.myPid() );
		startActivity( intent );
	}

	//
	// Unhandled exceptions registration
	//

	private static UncaughtExceptionHandler systemUncaughtHandler = null;

	/**
	 * Apply {@link CrashReportActivity} exception handler to current thread.
	 * This should be used on the beginning of the thread {@link Runnable#run()}}
	 * method to be able to catch unhandled exceptions.
	 */
	public void registerThreadUncaughtExceptions() {
		try {
			// The platform default handler is saved once. Registration changes only the per-thread
			// handler and leaves the default in place.
			if( systemUncaughtHandler == null ) {
				systemUncaughtHandler = Thread.getDefaultUncaughtExceptionHandler();
			}
			Thread currentThread = Thread.currentThread();
			currentThread.setUncaughtExceptionHandler( this );
			sLog.d( "Registering thread " + currentThread.getId() );
		}
		catch( SecurityException se ) {
			sLog.e( "Registering unhandled exceptions failed.", se );
		}
	}
	public void unregisterThreadUncaughtExceptions() {
		try {
			// Restore system uncaught exception handler for this thread
			final Thread currentThread = Thread.currentThread();
			// The thread gets back the default handler saved at registration time.
			currentThread.setUncaughtExceptionHandler( systemUncaughtHandler );
		}
		catch( SecurityException se ) {
			sLog.e( "Unable to reset uncaught handler", se );
		}
	}

	@Override
	public void uncaughtException( Thread thread, Throwable ex ) {

		// First offer the crash report
		reportCrash();

		// Then report exception in log and pass it to the default exception handler
		sLog.e( "Uncaught exception reported on thread " + thread.getId(), ex );
		// The default handler is still the platform's, since registration only set per-thread
		// handlers, so this does not call back into itself.
		UncaughtExceptionHandler systemHandler = Thread.getDefaultUncaughtExceptionHandler();
		systemHandler.uncaughtException( thread, ex );
	}

	private void enableGSensor() {
		if( null != this.activity ) this.activity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR );
	}

	private void disableGSensor() {
		if( null != this.activity ) {
			// With a view, the view's orientation is locked in. Otherwise the INI value is used,
			// and -1 falls back to landscape.
			if( null != this.view ) this.activity.setRequestedOrientation( this.view.getOrientation() );
			else {
				int screenOrientation = this.getOrientationFromINI();
				if( -1 == screenOrientation ) screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				this.activity.setRequestedOrientation( screenOrientation );
			}
		}
	}

	private boolean directSetNotificationServiceState( int fState, String fStatus ) {
		final Intent service = NotificationService.getServiceIntent( this, fState, fStatus );
		try {
			final ComponentName result = this.startService( service );
			sLog.v( "Sending status command to NotificationService: " + result.getClassName() + " state=" + fState );
			return true;
		}
		catch (SecurityException e) {
			sLog.e( "Failed to start routing service", e );
			return false;
		}
	}

	private boolean setNotificationServiceState( final int fState, final String fStatus ) {
		return this.postRunnable(new Runnable() {
			@Override
			public void run() {
				BorApplication.this.directSetNotificationServiceState( fState, fStatus );
			}
		});
	}

	private boolean terminateNotificationService( final int fSerial ) {
		return this.postRunnable(new Runnable() {
			@Override
			public void run() {
				// Posted to the main-thread handler, like setNotificationServiceState.
				BorApplication.this.directSetNotificationServiceState( 123, "Terminated." );
			}
		});
	}

	private boolean ping( final int serial, final long started ) {

		sLog.d( "Ping #" + serial + " received at " + System.currentTimeMillis() );

		return this.postRunnable(new Runnable() {
			@Override
			public void run() {
				final Bundle bundle = BorApplication.this.getEventMessage().getBundle(EventMessageType.PING);
				// started comes from the caller and received is stamped on the main thread, so
				// their difference measures the delay through JNI and the handler queue.
				bundle.putLong( "started", started );
				bundle.putLong( "received", System.currentTimeMillis() );
				bundle.putInt("serial", serial);
				BorApplication.this.sendEventMessage(bundle);
			}
		});
	}

	private void memoryCheck() {

		final Runtime runtime = Runtime.getRuntime();

		sLog.i( "Java memory stats before GC> free: " + ( runtime.freeMemory() / 1024 ) + " kB" +
										"  total: " + ( runtime.totalMemory() / 1024 ) + " kB" +
										"  max:" + ( runtime.maxMemory() / 1024 ) + " kB ");

		// elapsedRealtime is monotonic, so the measured GC time is not affected by wall-clock
		// changes.
		final long start = SystemClock.elapsedRealtime();

		runtime.gc();
		
		final long end = SystemClock.elapsedRealtime();
		
		sLog.i( "Java memory stats after GC> free: " + ( runtime.freeMemory() / 1024 ) + " kB" +
				"  total: " + ( runtime.totalMemory() / 1024 ) + " kB" +
				"  max:" + ( runtime.maxMemory() / 1024 ) + " kB  gc took " + (end - start) + " ms" );
	}

	private void setSslTrustManager() {
		try {
			SSLContext sc = SSLContext.getInstance("TLS");
			// null trust managers select the platform default certificate validation
			sc.init(null, null, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			sLog.e("setSslTrustManager init error", e);
		}
	}

	/**
	 * Show a message box with given parameters and wait for user to listen and respond.
	 * Positive parameter is recognized if its string is not <code>null</code>.
	 * @param icon The icon resource ID.
	 * @param title The title of a window. If <code>null</code> the title is not set.
	 * @param message The message body. If <code>null</code> the message is not set.
	 * @param positiveButton The label of the positive button.
	 * @param negativeButton The label of the negative button.
	 * @param neutralButton The label of the neutral button.
	 * @return An integer; the user choice being one of the {@link BlockingDialog#RESULT_POSITIVE}
	 *         or {@link BlockingDialog#RESULT_NEGATIVE} values. 
	 * @throws InterruptedException in case of asynchronous call interruption.
	 */
	public int messageBox( int icon, String title, String message, String positiveButton, String negativeButton, String neutralButton ) throws InterruptedException {

		BlockingDialog.Builder builder = new BlockingDialog.Builder();

		switch (icon) {
		// Icon value 20 is mapped to the platform info icon. Any other value is used as a drawable
		// resource id.
		case DIALOG_ICON_INFO: icon = android.R.drawable.ic_dialog_info;
			builder.setIcon(icon);
			break;
		default: builder.setIcon(icon);
			break;
		}

		if (title != null) builder.setTitle(title);
		if (message != null) builder.setMessage(Util.spannedFromHtml(message));
		if (positiveButton != null) builder.setPositiveButton(positiveButton);
		if (negativeButton != null) builder.setNegativeButton(negativeButton);
		if (neutralButton != null) builder.setNeutralButton(neutralButton);

		BlockingDialog dialog = builder.create();
		return this.showMessageBox( dialog );
	}

	/**
	 * Show a message box in application.
	 * @param dialog The message box already created.
	 * @return An integer; the user choice being one of the {@link BlockingDialog#RESULT_POSITIVE}
	 *         or {@link BlockingDialog#RESULT_NEGATIVE} values. 
	 * @throws InterruptedException in case of asynchronous call interruption.
	 */
	public int showMessageBox(final BlockingDialog dialog) throws InterruptedException {
		FragmentActivity act = this.getActivity();
		// With no activity the dialog is not shown and 0 is returned at once.
		return ( null == act ? 0 : dialog.showAndWait( act.getSupportFragmentManager(), "dialog" ) );
	}

	public String getName() {
		return this.getResources().getString( Config.r_string.app_name);
	}

	public String getUpdaterName() {
		return this.getResources().getString(Config.r_string.updater_app_name);
	}

	public String getGeoIntentString() {
		String fResult = null;
		Intent fIntent = this.activity.getIntent();

		if( this.checkGeoIntent( fIntent ) ) {
			fResult = fIntent.getDataString();
		}
		else if( this.checkGMapsIntent( fIntent ) ) {
			fResult = this.parseGMapsIntent(fIntent);
		}
		else {

			fResult = this.parseContactGeoIntent(fIntent);
			// The contact parser returns "" when it finds nothing. That is turned into null, which
			// callers read as "no geo target". The Maps branch can still return "geo:".
			if ( fResult == null || fResult.equals( "" )) {
				fResult = null; // Null means parsing did not succeed
			}
		}

		return fResult;
	}

	/**
	 * Get current system volume level.
	 * @return An integer; the volume level.
	 */
	@Override
	public int getSystemVolume() {
		// 15 is returned when AudioManager is unavailable. Before a mixer control exists, the
		// music stream is queried.
		int volume = 15;
		Object service = getSystemService( Context.AUDIO_SERVICE );
		if( null != service && service instanceof AudioManager ) {
			AudioManager audioManager = (AudioManager)service;
			volume = audioManager.getStreamVolume( ( null != mixerControl ? mixerControl.getStreamType() : AudioManager.STREAM_MUSIC ) );
		}
		return volume;
	}

	@Override
	public String getDeviceInfoString() {
		// Example: "Maker;Model;4.4", with fields separated by semicolons.
		return android.os.Build.MANUFACTURER + ";" + android.os.Build.MODEL + ";" + android.os.Build.VERSION.RELEASE;
	}

	public void openUrl( String url ) {
		Uri deviceUri = Uri.parse( url );
		// FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-activity context
		// such as this Application.
		startActivity( new Intent( Intent.ACTION_VIEW, deviceUri ).addFlags( Intent.FLAG_ACTIVITY_NEW_TASK ) );	
	}
	
	/**
	 * Show WEB page in styled activity as dialog.
	 * @param url address of the page to be opened
	 */
	public void ShowWebContent(String url) {
		Intent intent = new Intent(this, WebContentActivity.class);
		intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
		// NO_HISTORY keeps the page out of the back stack once the user leaves it.
		intent.addFlags( Intent.FLAG_ACTIVITY_NO_HISTORY );
		intent.putExtra(WEB_CONTENT_URL, url);
		startActivity(intent);
	}

	/**
	 * Show Premium upgrade dialog.
	 * @param checkboxVisible show checkbox button in dialog which allows to disable dialog afterwards
	 */
	public void ShowPremiumDialog(boolean checkboxVisible) {
		Intent intent = new Intent(this, PremiumDialogActivity.class);
		intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
		intent.addFlags( Intent.FLAG_ACTIVITY_NO_HISTORY );
		intent.putExtra(SHOW_CHECKBOX, checkboxVisible);
		startActivity(intent);
	}

	/**
	 * Activate SMS application with the message.
	 * @param number Number to send the message to.
	 * @param text Text of the message to send.
	 * @return <code>true</code> if SMS application started, <code>false</code> otherwise.
	 */
	public boolean sendSms(final String number, final String text) {
		// The number goes into the URI, e.g. "sms:12345". The text travels in the sms_body extra.
		Uri uri = Uri.parse( "sms:" + number );
		Intent i = new Intent( Intent.ACTION_VIEW, uri );
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("sms_body", text);
		try {
			startActivity(i);
			return true;
		} catch (ActivityNotFoundException anfe) {
			sLog.e( "Failed to create SMS: ActivityNotFoundException", anfe);
			return false;
		}
	}

	/**
	 * Set the audio stream type used for sound output and for the activity volume control.
	 */
	public void setSoundStreamType( int streamType ) {
		getMixerControl().setStreamType( streamType );
		activity.setSoundStreamControl( streamType );
	}
	
	@Override
	public int getSoundStreamType() { return getMixerControl().getStreamType(); }

	/**
	 * Send current battery state as a system event.
	 */
	public void refreshBatteryInfo() {
		Bundle b = this.getEventMessage().getBundle( EventMessageType.SYSTEM_EVENT );
		b.putString( "action", "android.intent.action.BATTERY_CHANGED" );

		// A null receiver registers nothing. It only returns the last sticky battery intent.
		Intent intent = this.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		SystemBroadcastReceiver.parseBatteryChangedIntent( intent, b );

		this.sendEventMessage( b );
	}

	//
	// SystemInfo implementation
	//

	@Override
	public boolean isWifiConnected() {
		return WifiUtil.checkWifi( this.getApplicationContext() );
	}

	@Override
	public String getDeviceLocalization() {
		sLog.i("Localization of the phone is " + Locale.getDefault().toString());
		return Locale.getDefault().toString();
	}


	//
	// Mandatory data
	//

	public void copyMandatory() {

		List<String> mandatoryNames = this.getMandatoryFileNames();
		if( null != mandatoryNames ) this.copyMandatoryFilesIfNeeded( mandatoryNames );
	}

	private List<String> getMandatoryFileNames() {

		String langName = null;
		String shortLangName = null;
		String defaultLangName = null;
		final AssetManager assetManager = this.getAssets();
		List<String> assets = new ArrayList<String>( 3 );
		try {
			// An empty path lists the root of the assets directory.
			final String[] list = assetManager.list( "" );
			final String language = this.getDeviceLocalization();
			final String fullLanguage = language + ".mo";
			// The short name keeps the first two characters of the locale, e.g. "cs_CZ" gives full
			// "cs_CZ.mo" and short "cs.mo".
			final String shortLanguage = language.substring( 0, 2 ) + ".mo";
			for( int i = 0; i < list.length; i++ ) {
				final String item = list[i];
				if( item.endsWith( ".skin" ) ) assets.add( item );
				else if( item.endsWith( ".ttf" ) ) assets.add( item );
				else if( item.endsWith( ".xml" ) ) assets.add( item );
				else if( item.endsWith( ".html" ) ) assets.add( item );
				else if( item.endsWith( fullLanguage ) ) langName = item;
				else if( item.endsWith( shortLanguage ) ) shortLangName = item;
				else if( item.endsWith( "en.mo" ) ) defaultLangName = item;
			}

			// We need just one language: add localized/default localization
			if( langName == null ) {
				if( shortLangName == null ) {
					if( defaultLangName != null ) assets.add( defaultLangName );
				}
				else assets.add( shortLangName );
			}
			else assets.add( langName );
		}
		catch( IOException e ) {
			sLog.e( "getMandatoryFileNames got IOException: ", e );
			assets = null;
		}
		return assets;
	}


	private File getMandatoryVersionFile() {
		final File targetDir = this.getFilesDir();
		return new File( targetDir, "mandatory.version" );
	}

	private boolean isMandatoryCurrent() {

		boolean result = false;
		final File mandatoryVersion = this.getMandatoryVersionFile();
		FileReader mandatoryReader = null;
		int read = 0;
		String mandatoryRtn;
		try {
			final char[] possible = new char[256];
			mandatoryReader = new FileReader( mandatoryVersion );
			// At most 256 characters are compared. A longer stored version never equals
			// getFileVersion(), which forces a recopy.
			read = mandatoryReader.read( possible );
			mandatoryReader.close();
			mandatoryRtn = this.getFileVersion();
			final String usedVersion = new String( possible, 0, Math.max( read, 0 ) );

			if( mandatoryRtn.equals( usedVersion ) ) {
				sLog.d( "Mandatory data are up-to-date" );
				result = true;
			}
			else {
				sLog.d( "Mandatory data '" + usedVersion + "' are older than '" + mandatoryRtn + "'" );
			}
		}
		catch( IOException e ) {
			sLog.w( "No mandatory version found.", e );
		}
		finally {
			if( null != mandatoryReader ) {
				try {
					mandatoryReader.close();
				}
				catch( IOException e ) {
				}
			}
		}
		return result;
	}

	private void writeCurrentMandatory() throws IOException {

		final File mandatoryVersionFile = this.getMandatoryVersionFile();
		FileWriter mandatoryWriter = null;
		String rtn = this.getFileVersion();
		try {
			mandatoryWriter = new FileWriter( mandatoryVersionFile );
			mandatoryWriter.write( rtn );
			mandatoryWriter.flush();
			mandatoryWriter.close();
			sLog.d( "Written mandatory version " + rtn );
		}
		catch( IOException e ) {
			if( null != mandatoryWriter ) {
				try {
					mandatoryWriter.close();
				}
				catch( IOException e2 ) {}
			}
			sLog.e( "Mandatory version failed." );
			throw e;
		}
	}

	private void copyMandatoryFilesIfNeeded( List<String> assets) {

		final AssetManager assetManager = this.getAssets();
		final File targetDir = this.getFilesDir();
		boolean modified = false;
		String targetPath = null;
		File targetFile = null;

		// The version check runs once for the whole batch. When the stored version differs, every
		// listed file is copied again. When it matches, only files missing from the files dir are
		// copied.
		final boolean isMandatoryCurrent = this.isMandatoryCurrent();
		InputStream in = null;
		OutputStream out = null;
		try {
			Iterator<String> assetsIterator = assets.iterator();
			while( assetsIterator.hasNext() ) {
				final String asset = assetsIterator.next();
				targetFile = new File( targetDir, asset );
				if( targetFile.exists() && isMandatoryCurrent ) {
					sLog.d( "Mandatory file " + asset + " is recent." );
				}
				else {
					modified = true;
					targetPath = asset;
					sLog.d( "Copying mandatory file " + targetPath );
					final byte[] cache = new byte[8192];
					int read;
					in = assetManager.open( targetPath );
					out = new FileOutputStream( targetFile );
					while( ( read = in.read( cache ) ) != -1 ) out.write( cache, 0, read );
					in.close();
					out.flush();
					out.close();
				}
			}
			// Clearing targetFile before the version write stops the catch block from deleting a
			// fully copied file if only the version write fails. The "version" path labels that
			// failure in the log.
			targetFile = null;
			targetPath = "version";
			// The version stamp is written only after all copies succeed. An exception in the loop
			// skips it, so the next start sees stale data and copies again.
			if( modified ) this.writeCurrentMandatory();
		}
		catch( IOException e ) {

			sLog.e( "Copy of file " + targetPath + " to mandatory failed.", e );
			// A partially written file is removed. Without this, targetFile.exists() could pass on
			// the next run if the version file matched.
			if( null != targetFile && targetFile.exists() ) targetFile.delete();

			if( null != this.activity ) {
				this.activity.showDialog( BorActivity.DIALOG_MANDATORY_ERROR );
			}
			else {
				// There is no activity yet to display dialog, hold it until activity is set
				this.mandatoryError = true;
			}
		}
		finally {
			try {
				if( null != in ) in.close();
				if( null != out ) out.close();
			}
			catch( IOException e ) {
				sLog.e( "Cannot close unfinished stream " + targetPath );
			}
		}
	}

	/**
	 * true only when a copy failed while no activity was attached.
	 */
	public boolean getMandatoryCopyError() { return this.mandatoryError; }

	public String getMandatoryDataDirectoryPath() {
		return this.getFilesDir().getAbsolutePath();
	}

	/** Send a message to user using some "sharing" application in device, it could be e-mail,
	 * Facebook, SMS etc. Application selection is always determined by the user.
	 * @param subject The subject of the message.
	 * @param body The body of the message.
	 */
    public void sendMessage(String subject, String body) {
    	Intent sendIntent = new Intent( android.content.Intent.ACTION_SEND );
        sendIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        sendIntent.setType( "text/plain" );
        sendIntent.addCategory( Intent.CATEGORY_DEFAULT );

        sendIntent.putExtra( Intent.EXTRA_SUBJECT, subject ); 
        sendIntent.putExtra( Intent.EXTRA_TEXT, body );

        startActivity( sendIntent );
    }


//-------------------------------------------------------------------------------------------------
// Google Analytics Module
//-------------------------------------------------------------------------------------------------


	public static enum TrackerName {
		APP_TRACKER, // Tracker used only in this app.
	}

	public native void natInitBorAppINI();

	public native void natConfigureDataPaths(String defaultDir, String mandatoryDir);

	public native void natInitDeviceInfo();

	public native void natExecLogin();

	public native int natNewGeoIntent(String geoUrl);

	private native boolean natConfigureScreenSize(int width, int height);

	private native void natStartBorApp();

	private native void natQuitApp();

	private native void natApplicationStateChanged(int state);

	public native void natAbortSpeedcamReport();
	public native void natCommitSpeedcamReport();
	public native void natDisablePremiumDialog();

	private native void natSendEventMessage( Bundle fBundleMessage );

	private native int natGetOrientationFromINI();

	private native int natGetAutoRotationFromINI();

	private native int natGetHUDFlipState();

	private native void natSetVolumeNow(int volume);

	public native void natSetContactListResult(String contactList);

	private native void natJoinMainAppThread();

	private native void natPurchasePremium();



//-------------------------------------------------------------------------------------------------
// Google Analytics Method
//-------------------------------------------------------------------------------------------------

	synchronized Tracker getTracker( TrackerName trackerId ) {
		// Trackers are created lazily, once per name, under the method's lock.
		if( !mTrackers.containsKey( trackerId ) ) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance( this );

			Tracker t;

			t = analytics.newTracker( ANALYTICS_PROPERTY_ID );

			t.enableAdvertisingIdCollection( true );
			mTrackers.put( trackerId, t );
		}
		return mTrackers.get( trackerId );
	}

	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	private void AnalyticsDispatch() {
		GoogleAnalytics.getInstance( getActivity().getApplicationContext() ).dispatchLocalHits();
	}

	public void EventTrack(String category, String action, String label)
	{
		sLog.d( "Event tracking category: " + category + " action: " + action +
						" label: " + label );

		Tracker t = getTracker( TrackerName.APP_TRACKER );
		// Every event hit also starts a new analytics session.
		t.send(new HitBuilders.EventBuilder()
				.setCategory( category )//For ex. "Top Menu"
				.setAction( action ) //For ex. "Summary Option Changed"
				.setLabel( label )// For ex. "Fastest Route"
				.setNewSession( )
				.build());
	}



	public void ScreenNameTrack(String name)
	{
		sLog.d( "Screen name tracking: " + name );
		Tracker t = getTracker( TrackerName.APP_TRACKER );
		t.setScreenName(name);
		t.send( new HitBuilders.ScreenViewBuilder().build() );
	}

	/**
	 * Get export sub-path from application path to path containing system
	 * certificates needed for SSL connection.
	 * @return A string value; the path to a directory where system certificates
	 *         are saved from system app partition.
	 */
	public String getExportedSystemCertificatesPath() {

		String result = null;

		// System certificates are exported only below API level 14
		if( android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH ) {

			final File dir = dataManager.getDefaultDataDirectory();
			if( null == dir ) {
				sLog.e( "Default data directory not available" );
			}
			else {
				final File file = new File( dir, "cacerts" );
				result = file.getAbsolutePath();
				if( !CertificateExporter.exportSystemCertificates( result ) ) {
					sLog.e( "Failed to export system certificates" );
					result = null;
				}
			}
		}

		return result;
	}

	/**
	 * Get user agent string for use with HTTP connection.
	 * @return The user agent string.
	 */
	public String getUserAgentString() {
		// Produces "BeOnRoad/<version> (Android <release>)".
		return "BeOnRoad/" + this.getFileVersion() + " (Android " + android.os.Build.VERSION.RELEASE + ")";
	}

	/** Start the premium purchase in native code. */
	public void purchasePremium() {
		this.natPurchasePremium();
	}

	public void purchasePremiumUsingEshop() {
		final String url = PREMIUM_URL;
		this.ShowWebContent( url );
	}

	public static final String GOOGLE_PLAY_URL = "https://play.google.com/store/apps/details?id=com.google.android.gms";

	/**
	 * Pop up dialog telling the user Google Play Services are not available.
	 */
	public void showGooglePlayMissingDialog() {
		// The engine calls from its own thread; the dialog is built on the main thread.
		if( Looper.myLooper() != Looper.getMainLooper() ) {
			this.handler.post( new Runnable() {

				@Override
				public void run() {
					BorApplication.this.showGooglePlayMissingDialog();
				}
			});
			return;
		}

		// The dialog needs the activity as context. An application context cannot host a window.
		final AlertDialog.Builder builder = new AlertDialog.Builder( this.getActivity() );
		builder.setTitle( Config.r_string.google_play_not_available_title );
		builder.setMessage( Config.r_string.google_play_not_available_message );
		builder.setNeutralButton(
				Config.r_string.google_play_not_available_button,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {

						final Intent fIntent = new Intent( Intent.ACTION_VIEW, Uri.parse( GOOGLE_PLAY_URL ) );
						fIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
						BorApplication.this.startActivity( fIntent );
				}
			});
		builder.show();
	}
}
