package com.brilabex.aura;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.drive.fragment.DriveWithRouteFragment;
import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.poi.detail.PoiDetailActions;
import com.brilabex.aura.route.fragment.RouteSelectionBaseFragment;
import com.brilabex.aura.search.fragment.FullTextSearchFragment;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import cz.talriria.bor3.BorApplication;
import cz.talriria.bor3.offlinemaps.R;
import engine.CoreWorld;
import engine.Engine;
import engine.StoreItem;

/**
 * The app's main screen as the tests of the map, route and navigation screens open it: installed
 * with the Czech map (Prague, Kolín, Brno), the device at the Old Town Square in Prague with location
 * permission and GPS on, home remembered in Brno; the launcher starts it once the engine runs.
 */
public final class MainScreen {

	public static final LongPosition PRAGUE = new LongPosition(1442087, 5008753);
	public static final LongPosition BRNO = new LongPosition(1660862, 4919503);
	public static final LongPosition KOLIN = new LongPosition(1520048, 5002814);
	/** Halfway on the straight line from Prague to Brno. */
	public static final LongPosition HALFWAY = new LongPosition((PRAGUE.getX() + BRNO.getX()) / 2, (PRAGUE.getY() + BRNO.getY()) / 2);

	private static ActivityController<NaviNativeActivity> sStarted;

	private MainScreen() {
	}

	/** A fresh engine and device: the world above, the app not started yet. */
	public static void freshWorld() {
		ReflectionHelpers.setStaticField(BrilabexMain.class, "sInstance", null);
		CoreTests.freshDevice();
		CoreTests.installMapData();
		BorApplication app = CoreTests.app();
		StoreItem map = StoreItem.component("cz", "Czech Republic", null, 0, 1000, "cz", false);
		map.installed = true;
		map.version = "1";
		Engine.store.add(map);
		Engine.places.add(new CoreWorld.Place("Old Town Square", "cz", "Czech Republic", "Praha", "Staroměstské náměstí",
				PRAGUE, 1, 0, false));
		Engine.places.add(new CoreWorld.Place(null, "cz", "Czech Republic", "Brno", "Náměstí Svobody", BRNO, 2, 0, true));
		Engine.places.add(new CoreWorld.Place(null, "cz", "Czech Republic", "Kolín", "Karlovo náměstí", KOLIN, 3, 0, true));
		CoreWorld.addMemo(MemoItem.EMemoType.memoHome, BRNO, "Home", 0, 0);
		Engine.position = PRAGUE;
		Engine.lastValidPosition = PRAGUE;
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	/** The main screen as the launcher starts it, once the engine runs and the map screen shows. */
	public static NaviNativeActivity start() {
		sStarted = CoreTests.launch();
		NaviNativeActivity activity = sStarted.get();
		await(() -> Engine.running && screen(activity, R.id.layer_base) != null, "the map screen did not open");
		return activity;
	}

	/** The engine kept a route through the points from an earlier run. */
	public static void interruptedRoute(LongPosition... points) {
		Engine.routePoints.addAll(Arrays.asList(points));
		Engine.routeLength = Math.round(CoreWorld.pathLength(Engine.routePoints));
		Engine.routeTime = CoreWorld.travelTime(Engine.routeLength, 0);
	}

	/** The engine kept a route from an earlier run: at start the user continues it and car navigation opens. */
	public static NaviNativeActivity continueRoute(LongPosition... points) {
		interruptedRoute(points);
		NaviNativeActivity activity = start();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		awaitScreen(activity, R.id.layer_base, DriveWithRouteFragment.class);
		return activity;
	}

	/** From the map, the user searches and picks home: route selection opens with the route planned. */
	public static RouteSelectionBaseFragment routeHome(NaviNativeActivity activity) {
		tap(screen(activity, R.id.layer_base).getView().findViewById(R.id.searchContainer));
		await(() -> screen(activity, R.id.layer_overlay) != null && withText(screen(activity, R.id.layer_overlay).getView(), "Home") != null,
				"the search shows no home");
		tapText(screen(activity, R.id.layer_overlay).getView(), "Home");
		RouteSelectionBaseFragment selection = awaitScreen(activity, R.id.layer_base, RouteSelectionBaseFragment.class);
		await(() -> CoreWorld.hasRoute() && !Engine.routeComputing, "no route was planned");
		return selection;
	}

	/** On the base screen, the user opens the quick menu with its button and chooses the item. */
	public static void chooseInQuickMenu(NaviNativeActivity activity, int buttonId, String item) {
		View screen = screen(activity, R.id.layer_base).getView();
		tap(screen.findViewById(buttonId));
		await(() -> withText(screen, item) != null, "the quick menu shows no " + item);
		tapText(screen, item);
	}

	/** The first visible view of the class under root (root included). */
	public static <T extends View> T find(View root, Class<T> type) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The device's GPS gives a fix there, going at the speed (km/h) with the heading (degrees). */
	public static void gpsFix(LongPosition at, double speed, float bearing) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(at.getDoubleY());
		fix.setLongitude(at.getDoubleX());
		fix.setSpeed((float) (speed / 3.6));
		fix.setBearing(bearing);
		fix.setAccuracy(5);
		fix.setTime(System.currentTimeMillis());
		ShadowLocationManager gps = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
		gps.simulateLocation(fix);
		ShadowLooper.idleMainLooper();
	}

	/**
	 * The user allows what the system's permission dialog asks for the app: the main screen
	 * pauses while the dialog shows and resumes with the answer.
	 */
	public static void allowPermissionRequest() {
		ShadowActivity.PermissionsRequest request = shadowOf(sStarted.get()).getLastRequestedPermission();
		assertNotNull("no permission was asked for", request);
		sStarted.pause();
		int[] results = new int[request.requestedPermissions.length];
		for (int i = 0; i < results.length; i++) {
			shadowOf(sStarted.get().getApplication()).grantPermissions(request.requestedPermissions[i]);
			results[i] = PackageManager.PERMISSION_GRANTED;
		}
		sStarted.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
		sStarted.resume();
		ShadowLooper.idleMainLooper();
	}

	/** A finger drags over the map from one point to another. */
	public static void dragMap(NaviNativeActivity activity, float fromX, float fromY, float toX, float toY) {
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, toY, 0));
		ShadowLooper.idleMainLooper();
	}

	/** A finger presses the view and lifts. */
	public static void press(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 1, 1, 0));
		ShadowLooper.idleMainLooper();
	}

	/**
	 * In route selection, "Add waypoint" opens the search; the search's result screen hands the
	 * place over as a waypoint (as its travel-via action does) and closes the search.
	 */
	public static void addWaypoint(NaviNativeActivity activity, LongPosition place) {
		RouteSelectionBaseFragment selection = (RouteSelectionBaseFragment) screen(activity, R.id.layer_base);
		((Toolbar) selection.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_add_waypoint, 0);
		await(() -> screen(activity, R.id.layer_overlay) instanceof FullTextSearchFragment, "no search to add a waypoint");
		activity.onPoiDetailFragmentResult(PoiDetailActions.ACTION_TRAVEL_VIA, MapSelection.createSelectionFromPosition(place));
		Fragments.clearBackStack(activity, "full_text_search", true, 1);
		await(() -> screen(activity, R.id.layer_overlay) == null && !Engine.routeComputing, "the search did not close");
	}

	/** The screen shown in the layer. */
	public static Fragment screen(NaviNativeActivity activity, int layer) {
		return activity.getSupportFragmentManager().findFragmentById(layer);
	}

	/** Waits for the screen of the class to show in the layer. */
	public static <T extends Fragment> T awaitScreen(NaviNativeActivity activity, int layer, Class<T> type) {
		await(() -> type.isInstance(screen(activity, layer)) && screen(activity, layer).getView() != null,
				type.getSimpleName() + " did not open, shown: " + screen(activity, layer));
		return type.cast(screen(activity, layer));
	}

	/** Runs the main looper until the condition holds; the app does some of its work on other threads. */
	public static void await(BooleanSupplier condition, String failure) {
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail(failure);
	}

	/** Taps the view; it must be shown. */
	public static void tap(View view) {
		assertNotNull(view);
		if (!view.isShown()) {
			fail(view + " is not shown");
		}
		view.performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Taps the shown text where it reacts: on itself or on the row or button holding it. */
	public static void tapText(View root, String text) {
		View view = withText(root, text);
		assertNotNull("\"" + text + "\" is not shown", view);
		while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		tap(view);
	}

	/** The first visible view under root (root included) whose text is the given one. */
	public static View withText(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = withText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
