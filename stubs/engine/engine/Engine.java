/*
 * The native navigation engine's stand-in (library "bor30" cannot be had here): the small world it
 * keeps in memory. The Robolectric shadows beside this file answer the app's native methods from it.
 */
package engine;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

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
	public static int applicationState;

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
	/** Every application state the host reported, oldest first (applicationState is the last). */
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
		applicationState = 0;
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
	}
}
