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
	}
}
