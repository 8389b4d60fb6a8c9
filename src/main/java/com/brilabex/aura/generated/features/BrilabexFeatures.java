/*
 * Holds feature switches as public static booleans, each read elsewhere to turn a part of the app
 * on or off. The fields are not final, so code can change a switch at runtime and every later
 * reader in the process sees the new value. Because they are not compile-time constants, a false
 * value does not remove the guarded code from the build.
 */
package com.brilabex.aura.generated.features;

/**
 * Declares only static fields; being final, it cannot be subclassed and keeps no per-instance
 * state.
 */
public final class BrilabexFeatures {

	public static boolean FEATURE_NEW_ONLINE_MANAGE_MAPS = true;

	public static boolean FEATURE_ADVANCED_ROUTE_OVERVIEW = false;

	public static boolean FEATURE_ROUTE_NOTIFICATION_AND_VOICE_GUIDANCE = true;

	public static boolean FEATURE_SIMPLE_LANE_ASSIST = false;

	public static boolean FEATURE_FRW_ANIMATION_ARGB_4444_BITMAP_FORMAT = false;

	public static boolean FEATURE_NIGHTLY_STATISTICS_TO_BRILABEX_SERVER = false;

	public static boolean FEATURE_FULL_TEXT_SEARCH = true;

	public static boolean FEATURE_DEMO_IN_SEARCH = false;

	public static boolean FEATURE_DEMO_IN_NAVI = false;

	public static boolean FEATURE_FULL_TEXT_SEARCH_VOICE_RECOGNITION = true;

	public static boolean FEATURE_SHOW_MAPSELS_ON_MAP = true;

	public static boolean FEATURE_FULL_TEXT_SEARCH_RESULT_PROTOTYPE = true;

	public static boolean FEATURE_CAMERA_API_2 = false;

	public static boolean FEATURE_SMART_BLUETOOTH = true;

	public static boolean FEATURE_FIX_OLD_SETTINGS = false;

	public static boolean FEATURE_SPEEDUP = true;

	public static boolean FEATURE_CHECK_MAP_LICENCE = false;

	public static boolean FEATURE_HAS_EXTENDED_TRIAL = false;

	public static boolean FEATURE_BOTTOMSHEET_MAP_BUBBLES = true;

	public static boolean FEATURE_HIDE_MONETIZATION_IN_TRIAL = true;

	public static boolean FEATURE_SEND_DRIVING_EVENT_TO_PS = true;

	public static boolean FEATURE_NEW_DOWNLOAD_MAP_FLOW = false;

	public static boolean FEATURE_ROUTE_SELECTION_BOTTOM_SHEET = false;

	public static boolean FEATURE_STORE_CACHE = false;

	public static boolean FEATURE_INCIDENTS = false;

	public static boolean FEATURE_INCIDENTS_LEVEL = false;

	public static boolean FEATURE_TRAFFIC_NOTIFICATIONS = false;

	public static boolean FEATURE_SEARCH_AUTOCOMPLETE = false;
}
