package com.brilabex.aura.map.fragment;

import static com.brilabex.aura.MainScreen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.View;

import com.brilabex.aura.CoreTests;
import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.drive.fragment.DriveNoRouteFragment;
import com.brilabex.aura.drive.fragment.DriveWithRouteFragment;
import com.brilabex.aura.map.MapControlsManager;
import com.brilabex.aura.map.zoomcontrols.ZoomControlsMapViewModeButton;
import com.brilabex.aura.map.zoomcontrols.ZoomControlsMenu;
import com.brilabex.aura.map.zoomcontrols.ZoomControlsZoomInButton;
import com.brilabex.aura.route.fragment.RouteSelectionBaseFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cz.talriria.bor3.offlinemaps.R;
import engine.CoreWorld;
import engine.Engine;

/** The map screen the app starts with, its lock button and the offer to restore a route. */
@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {

	@Before
	public void setUp() {
		freshWorld();
	}

	@After
	public void tearDown() {
		CoreTests.closeApp();
	}

	/** The walking map in 2D, browsing, zoomed out to 700 m at least; driving off switches to the drive screen. */
	@Test
	public void walkingMapUntilDrivingStarts() {
		Engine.viewDistance = 300;
		NaviNativeActivity main = start();
		awaitScreen(main, R.id.layer_base, MapFragment.class);

		assertEquals(MapControlsManager.NAVI_TYPE_PEDESTRIAN, Engine.naviType);
		assertTrue(Engine.view2D);
		assertEquals(MapControlsManager.EProfileType.EProfileBrowse.ordinal(), Engine.mapProfile);
		assertEquals(700, Engine.viewDistance, 0);

		gpsFix(PRAGUE, 50, 90);

		awaitScreen(main, R.id.layer_base, DriveNoRouteFragment.class);
	}

	/** The centre button locks the map to the vehicle, then turns it with the heading; dragging the map unlocks it. */
	@Test
	public void centreButtonLocksTheMap() {
		NaviNativeActivity main = start();
		View map = awaitScreen(main, R.id.layer_base, MapFragment.class).getView();
		assertEquals(0, Engine.vehicleLockedState);

		tap(map.findViewById(R.id.centerButton));
		assertEquals(1, Engine.vehicleLockedState);
		tap(map.findViewById(R.id.centerButton));
		assertEquals(2, Engine.vehicleLockedState);
		assertFalse(map.findViewById(R.id.controlCompass).isShown());

		dragMap(main, 160, 200, 100, 150);
		await(() -> Engine.vehicleLockedState == 0, "the map stays locked");
		tap(map.findViewById(R.id.centerButton));
		assertEquals(1, Engine.vehicleLockedState);
	}

	/** With the setting on, the zoom menu opens; a press zooms in at least threefold, the mode button turns 3D. */
	@Test
	public void zoomControls() {
		NaviNativeActivity main = start();
		View map = awaitScreen(main, R.id.layer_base, MapFragment.class).getView();
		assertFalse(map.findViewById(R.id.zoomControlsMenu).isShown());

		PreferenceManager.getDefaultSharedPreferences(main).edit()
				.putBoolean(main.getString(R.string.settings_map_zoom_controls), true).commit();
		ZoomControlsMenu menu = (ZoomControlsMenu) map.findViewById(R.id.zoomControlsMenu);
		assertTrue(menu.isShown());
		press(menu.getChildAt(menu.getChildCount() - 1));
		await(() -> find(menu, ZoomControlsZoomInButton.class) != null, "the zoom menu did not open");
		float distance = Engine.viewDistance;

		press(find(menu, ZoomControlsZoomInButton.class));
		assertEquals(distance / 3, Engine.viewDistance, 1);
		press(find(menu, ZoomControlsMapViewModeButton.class));
		assertFalse(Engine.view2D);
	}

	/** The zoom menu sits above the centre button, then above the reporting button; the speed view moves with the quick menu button. */
	@Test
	public void controlsFollowTheirButtons() {
		NaviNativeActivity main = start();
		PreferenceManager.getDefaultSharedPreferences(main).edit()
				.putBoolean(main.getString(R.string.settings_map_zoom_controls), true).commit();
		View map = awaitScreen(main, R.id.layer_base, MapFragment.class).getView();
		await(() -> map.getHeight() > 0, "the map is not laid out");
		assertAbove(map.findViewById(R.id.centerButton), map.findViewById(R.id.zoomControlsMenu));

		gpsFix(PRAGUE, 50, 0);
		View drive = awaitScreen(main, R.id.layer_base, DriveNoRouteFragment.class).getView();
		await(() -> drive.getHeight() > 0, "the drive screen is not laid out");
		assertAbove(drive.findViewById(R.id.reportingButton), drive.findViewById(R.id.zoomControlsMenu));
		drive.findViewById(R.id.quickMenuButtonDrive).setTranslationY(-100);
		await(() -> drive.findViewById(R.id.speedLimitView).getTranslationY() == -100, "the speed view stays");
	}

	/** In the window, the menu's top left corner is the zoom controls' offset above the button's. */
	private static void assertAbove(View button, View menu) {
		int[] buttonAt = new int[2];
		int[] menuAt = new int[2];
		button.getLocationInWindow(buttonAt);
		menu.getLocationInWindow(menuAt);
		int offset = button.getResources().getDimensionPixelSize(R.dimen.zoomControlMapAndFreeDriveOffsetY);
		assertArrayEquals(new int[] { buttonAt[0], buttonAt[1] - offset }, menuAt);
	}

	/** An interrupted route is offered at start; continuing navigates it by car. */
	@Test
	public void interruptedRouteIsContinued() {
		interruptedRoute(PRAGUE, BRNO);
		NaviNativeActivity main = start();
		awaitScreen(main, R.id.layer_base, RestoreRouteFragment.class);

		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(offer.isShowing());
		assertTrue(((android.widget.TextView) offer.findViewById(android.R.id.message)).getText().toString()
				.contains("Náměstí Svobody, Brno"));
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		awaitScreen(main, R.id.layer_base, DriveWithRouteFragment.class);
		assertTrue(Engine.navigating);
	}

	/** Continued with GPS off, route selection plans the interrupted route again. */
	@Test
	public void interruptedRouteWithoutGps() {
		interruptedRoute(PRAGUE, BRNO);
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		NaviNativeActivity main = start();

		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		awaitScreen(main, R.id.layer_base, RouteSelectionBaseFragment.class);
		await(() -> CoreWorld.hasRoute() && !Engine.routeComputing, "the route was not planned again");
		assertEquals(BRNO, Engine.routePoints.get(Engine.routePoints.size() - 1));
	}

	/** Cancelling the offer drops the route and shows the map. */
	@Test
	public void interruptedRouteIsCancelled() {
		interruptedRoute(PRAGUE, BRNO);
		NaviNativeActivity main = start();
		awaitScreen(main, R.id.layer_base, RestoreRouteFragment.class);

		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

		awaitScreen(main, R.id.layer_base, MapFragment.class);
		assertFalse(CoreWorld.hasRoute());
	}
}
