/*
 * The native navigation engine's stand-in (library "bor30" cannot be had here): the small world it
 * keeps in memory. The Robolectric shadows beside this file answer the app's native methods from it.
 */
package engine;

import android.os.Bundle;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.poi.fuelprices.FuelInfo;
import com.brilabex.aura.search.fts.data.SimpleSearchResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Engine {

	/** Data paths the host configured: the mandatory files directory and the map data directory. */
	public static String mandatoryDir;
	public static String dataDir;
	public static boolean iniLoaded;

	/** Orientation and auto-rotation kept in the engine's INI; -1 is "unset". */
	public static int iniOrientation = -1;
	public static int iniAutoRotation = 0;

	public static int screenWidth;
	public static int screenHeight;
	public static boolean running;

	/** Every event message the host sent, oldest first. */
	public static final List<Bundle> events = new ArrayList<>();
	public static final List<String> geoTargets = new ArrayList<>();
	public static String contactList;

	/** Speed camera reports the user confirmed or withdrew in the report toast. */
	public static int speedcamCommits;
	public static int speedcamAborts;
	/** Premium offers: purchases asked for, and whether the user turned the premium dialog off. */
	public static int premiumPurchases;
	public static boolean premiumDialogDisabled;
	/** HUD mirror state kept in the engine's INI. */
	public static int hudFlipState;

	/** Position fixes the GPS bridge handed over, oldest first, and the last known coarse one. */
	public static final List<Fix> fixes = new ArrayList<>();
	public static Fix lastKnownLocation;
	/** GpsStatus events, the satellites of the latest sky view and how many of them are used. */
	public static final List<Integer> gpsStatusEvents = new ArrayList<>();
	public static final List<Satellite> satellites = new ArrayList<>();
	public static int usedSatellites;
	/** Every application state the host reported, oldest first (the last is the current one). */
	public static final List<Integer> applicationStates = new ArrayList<>();

	/** A fix as the engine receives it; flags say which values are there: 1 accuracy, 2 altitude, 4 bearing, 8 speed. */
	public static final class Fix {
		public final double latitude;
		public final double longitude;
		public final double altitude;
		public final double bearing;
		public final double accuracy;
		public final float speed;
		public final long time;
		public final byte flags;

		public Fix(double latitude, double longitude, double altitude, double bearing, double accuracy, float speed,
				long time, byte flags) {
			this.latitude = latitude;
			this.longitude = longitude;
			this.altitude = altitude;
			this.bearing = bearing;
			this.accuracy = accuracy;
			this.speed = speed;
			this.time = time;
			this.flags = flags;
		}
	}

	public static final class Satellite {
		public final int prn;
		public final int azimuth;
		public final int elevation;
		public final int snr;
		public final boolean usedInFix;

		public Satellite(int prn, int azimuth, int elevation, int snr, boolean usedInFix) {
			this.prn = prn;
			this.azimuth = azimuth;
			this.elevation = elevation;
			this.snr = snr;
			this.usedInFix = usedInFix;
		}
	}

	// --- frame: the window manager (auto-close timer, toasts, map selection) ---
	/** Length of a full auto-close countdown and the ticks from which it is shown to the user. */
	public static int wndAutoCloseLength = 10;
	public static int wndAutoCloseVisibleThreshold = 5;
	/** The selection shown on the map (pin and bubble), null when none. */
	public static Object wndMapSelection;

	// --- services: settings, licence, account, network, map store, texts ---
	/** Engine settings by SettingsManager.ESettingsType name: 1 on, 0 off. */
	public static final Map<String, Integer> settings = new HashMap<>();
	public static boolean muted;
	public static boolean firstRun;
	public static boolean initClientDone;
	public static boolean debugEnabled;
	/** Miles and feet instead of kilometres and metres. */
	public static boolean imperialUnits;
	/** ISO codes of the app language and of the voice guidance; null when none is chosen. */
	public static String languageIso;
	public static String voiceLanguageIso;
	/** Translations of the app's texts by key (resource name); a missing key keeps the app's text. */
	public static final Map<String, String> texts = new HashMap<>();
	/** "%product%": null gives the app's name. */
	public static String productName;
	/** "%tmcVendor%": the traffic data provider, empty without one. */
	public static String tmcVendor;
	public static String helpUrl;
	/** Date (yyyyMMdd) of the speed-camera data, empty before the first update. */
	public static String speedcamsVersion;
	/** Premium licence bought. */
	public static boolean premium;
	/** End of the trial (ms since the epoch); 0 when no trial was started. */
	public static long trialEnd;
	/** Licences bought one by one: "traffic", "speedcam", "locationShare", "fuelPrices", "blackbox", "osm". */
	public static final Set<String> licences = new HashSet<>();
	/** The engine reaches its online services. */
	public static boolean online;
	/** E-mail of the logged-in account, null when logged out. */
	public static String accountEmail;
	/** The user's e-mail set in the settings. */
	public static String userMail;
	/** Newsletter sign-ups sent: {email, name, source}. */
	public static final List<String[]> newsletter = new ArrayList<>();
	/** A/B tests of this user: test name to variant. */
	public static final Map<String, String> abTests = new HashMap<>();
	/** The map store: folders and components. */
	public static final List<StoreItem> store = new ArrayList<>();
	/** Country (ISO) the engine finds the device in; its maps are the preselected ones. */
	public static String countryIso;
	/** Location fixes are coming (BrilabexMain.OnGpsStatus). */
	public static boolean gpsStatus;


	// --- core: position, places, memos, route, demonstration and map view (CoreWorld, Shadow*Manager) ---
	/** Where the vehicle is (core coordinates: degrees x 100000); null while there is no fix. */
	public static LongPosition position;
	/** The last position that was valid; null before the first fix. */
	public static LongPosition lastValidPosition;
	/** The fix is not out of date. */
	public static boolean positionFresh;
	public static boolean gpsSignalStrong;
	/** Speed of the vehicle and limit of its road, km/h (0: no limit known). */
	public static double vehicleSpeed;
	public static int speedLimit;
	/** Average speeds a route is timed with, km/h. */
	public static double carSpeed;
	public static double pedestrianSpeed;
	/** Places the engine knows (addresses, POIs, city centres). */
	public static final List<CoreWorld.Place> places = new ArrayList<>();
	/** Remembered places: home, work, favourites, recent destinations. */
	public static final List<CoreWorld.Memo> memos = new ArrayList<>();
	public static int nextMemoId;
	public static final List<CoreWorld.SpeedCam> speedCams = new ArrayList<>();
	public static final List<CoreWorld.TrafficJam> trafficJams = new ArrayList<>();
	/** The route: its points from start to destination (empty: no route), mode (ordinal) and result. */
	public static final List<LongPosition> routePoints = new ArrayList<>();
	public static int routeMode;
	public static boolean routeComputing;
	/** Length (m) and time (s) of the route, 0 without one. */
	public static long routeLength;
	public static int routeTime;
	public static boolean trafficProcessed;
	public static int trafficDelay;
	public static int trafficLevel;
	/** ISO codes of the countries the route must avoid. */
	public static final Set<String> avoidedCountries = new HashSet<>();
	public static boolean navigating;
	/** Index of the route point driven to next while navigating. */
	public static int nextRoutePoint;
	/** The route kept by nativeSaveItinerar: its points. */
	public static final List<LongPosition> savedItinerary = new ArrayList<>();
	public static boolean demoRunning;
	public static boolean demoPaused;
	public static int demoSpeed;
	/** The map view: centre, camera distance (m), rotation (degrees), 2D, vehicle lock (0/1/2). */
	public static LongPosition viewPosition;
	public static float viewDistance;
	public static float viewRotation;
	public static boolean view2D;
	public static int vehicleLockedState;
	public static boolean mapFlying;
	/** 1 walking, 2 driving. */
	public static int naviType;
	public static int mapProfile;
	public static int poiFilter;
	public static boolean voiceInstructions;
	public static boolean routeSelectionMapClick;
	/** The pin shown on the map, null when none. */
	public static MapSelection pin;
	/** Search results shown as pins. */
	public static final List<SimpleSearchResult> shownSearchResults = new ArrayList<>();

	// --- screens I: incident reports, the scout, route sharing, online POIs, the device's sensors ---
	/** Setting: address of the route-sharing service; null while none is set (sharing cannot start). */
	public static String shareServer;
	/** Id of the route sharing running; null while none runs. */
	public static String shareId;
	public static int nextShareId;
	/** Online POI searches by handle: the places found. */
	public static final Map<Long, List<CoreWorld.Place>> poiSearches = new HashMap<>();
	/** Ratings of online POIs by POI id: {rating 0-5, votes}. */
	public static final Map<Long, float[]> poiRatings = new HashMap<>();
	/** Fuel prices of filling stations by POI id. */
	public static final Map<Long, FuelInfo[]> fuelPrices = new HashMap<>();
	/** The device's GPS receiver: satellites in view and used in the fix. */
	public static int satellitesInView;
	public static int satellitesInFix;
	/** The device's compass heading (degrees). */
	public static float deviceAzimuth;
	/** The vehicle goes at driving speed (DRIVING_SPEED km/h or more). */
	public static boolean driving;

	// --- screens I, search: the searches the app created (CoreSearch) ---
	/** Live searches by handle. */
	public static final Map<Long, CoreSearch.Session> searches = new HashMap<>();
	/** The last handle given (not reset, so a search of an earlier engine never gets a live handle). */
	public static long lastSearchHandle;

	static {
		resetServices();
		resetCore();
		resetScreens1();
		resetSearch();
	}

	private Engine() {
	}

	/** Back to a freshly installed engine. */
	public static void reset() {
		mandatoryDir = null;
		dataDir = null;
		iniLoaded = false;
		iniOrientation = -1;
		iniAutoRotation = 0;
		screenWidth = 0;
		screenHeight = 0;
		running = false;
		events.clear();
		geoTargets.clear();
		contactList = null;
		speedcamCommits = 0;
		speedcamAborts = 0;
		premiumPurchases = 0;
		premiumDialogDisabled = false;
		hudFlipState = 0;
		fixes.clear();
		lastKnownLocation = null;
		gpsStatusEvents.clear();
		satellites.clear();
		usedSatellites = 0;
		applicationStates.clear();
		// frame
		wndAutoCloseLength = 10;
		wndAutoCloseVisibleThreshold = 5;
		wndMapSelection = null;
		// services
		resetServices();
		// core
		resetCore();
		// screens I
		resetScreens1();
		resetSearch();
	}

	private static void resetServices() {
		settings.clear();
		settings.put("eVoiceInstr", 1);
		settings.put("eStreets", 1);
		settings.put("eBatteryBack", 0);
		muted = false;
		firstRun = true;
		initClientDone = false;
		debugEnabled = false;
		imperialUnits = false;
		languageIso = null;
		voiceLanguageIso = null;
		texts.clear();
		productName = null;
		tmcVendor = "";
		helpUrl = null;
		speedcamsVersion = "";
		premium = false;
		trialEnd = 0;
		licences.clear();
		online = false;
		accountEmail = null;
		userMail = null;
		newsletter.clear();
		abTests.clear();
		store.clear();
		countryIso = null;
		gpsStatus = false;
	}

	private static void resetCore() {
		position = null;
		lastValidPosition = null;
		positionFresh = true;
		gpsSignalStrong = true;
		vehicleSpeed = 0;
		speedLimit = 0;
		carSpeed = 50;
		pedestrianSpeed = 5;
		places.clear();
		memos.clear();
		nextMemoId = 1;
		speedCams.clear();
		trafficJams.clear();
		routePoints.clear();
		routeMode = 0;
		routeComputing = false;
		routeLength = 0;
		routeTime = 0;
		trafficProcessed = false;
		trafficDelay = 0;
		trafficLevel = 0;
		avoidedCountries.clear();
		navigating = false;
		nextRoutePoint = 0;
		savedItinerary.clear();
		demoRunning = false;
		demoPaused = false;
		demoSpeed = 100;
		viewPosition = null;
		viewDistance = 1000;
		viewRotation = 0;
		view2D = false;
		vehicleLockedState = 1;
		mapFlying = false;
		naviType = 2;
		mapProfile = 0;
		poiFilter = 0;
		voiceInstructions = true;
		routeSelectionMapClick = false;
		pin = null;
		shownSearchResults.clear();
	}

	private static void resetScreens1() {
		shareServer = null;
		shareId = null;
		nextShareId = 0;
		poiSearches.clear();
		poiRatings.clear();
		fuelPrices.clear();
		satellitesInView = 0;
		satellitesInFix = 0;
		deviceAzimuth = 0;
		driving = false;
	}

	private static void resetSearch() {
		synchronized (searches) {
			searches.clear();
		}
	}
}
