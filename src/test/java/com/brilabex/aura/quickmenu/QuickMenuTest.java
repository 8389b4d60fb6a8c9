package com.brilabex.aura.quickmenu;

import static com.brilabex.aura.MainScreen.*;
import static org.junit.Assert.*;

import android.preference.PreferenceManager;

import com.brilabex.aura.CoreTests;
import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.blackbox.fragment.BlackBoxFragment;
import com.brilabex.aura.drive.fragment.DriveNoRouteFragment;
import com.brilabex.aura.drive.fragment.DriveWithRouteFragment;
import com.brilabex.aura.hud.HUDFragment;
import com.brilabex.aura.map.fragment.MapFragment;
import com.brilabex.aura.route.overview.RouteOverviewFragment;
import com.brilabex.aura.walk.fragment.WalkWithRouteFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cz.talriria.bor3.offlinemaps.R;
import engine.CoreWorld;
import engine.Engine;

/** The quick menu of the map, drive and navigation screens and its actions. */
@RunWith(RobolectricTestRunner.class)
public class QuickMenuTest {

	private NaviNativeActivity main;

	@Before
	public void setUp() {
		freshWorld();
	}

	@After
	public void tearDown() {
		CoreTests.closeApp();
	}

	/** On the map, "Driving mode" opens the drive screen. */
	@Test
	public void driveWithoutRoute() {
		main = start();
		awaitScreen(main, R.id.layer_base, MapFragment.class);

		chooseInQuickMenu(main, R.id.quickMenuButton, "Driving mode");

		awaitScreen(main, R.id.layer_base, DriveNoRouteFragment.class);
	}

	/** Driving, "Pedestrian mode" opens the map, which then stays put when the vehicle speeds up. */
	@Test
	public void walkWithoutRoute() {
		main = start();
		gpsFix(PRAGUE, 50, 0);
		awaitScreen(main, R.id.layer_base, DriveNoRouteFragment.class);

		chooseInQuickMenu(main, R.id.quickMenuButtonDrive, "Pedestrian mode");
		awaitScreen(main, R.id.layer_base, MapFragment.class);
		gpsFix(PRAGUE, 10, 0);
		gpsFix(PRAGUE, 50, 0);

		assertTrue(screen(main, R.id.layer_base) instanceof MapFragment);
	}

	/** Navigating, the mode items recompute the route on foot and by car and switch the screen. */
	@Test
	public void switchModeWithRoute() {
		main = continueRoute(PRAGUE, BRNO);

		chooseInQuickMenu(main, R.id.quickMenuImageButton, "Pedestrian mode");
		awaitScreen(main, R.id.layer_base, WalkWithRouteFragment.class);
		assertEquals(1, Engine.routeMode);
		chooseInQuickMenu(main, R.id.quickMenuImageButton, "Driving mode");

		awaitScreen(main, R.id.layer_base, DriveWithRouteFragment.class);
		assertEquals(0, Engine.routeMode);
		assertTrue(CoreWorld.hasRoute());
	}

	/** "Cancel route" drops the route and navigation ends on the map. */
	@Test
	public void cancelRoute() {
		main = continueRoute(PRAGUE, BRNO);

		chooseInQuickMenu(main, R.id.quickMenuImageButton, "Cancel route");

		awaitScreen(main, R.id.layer_base, MapFragment.class);
		assertFalse(CoreWorld.hasRoute());
	}

	/** "Route info" shows the route overview over navigation. */
	@Test
	public void routeInfo() {
		main = continueRoute(PRAGUE, BRNO);

		chooseInQuickMenu(main, R.id.quickMenuImageButton, "Route info");

		awaitScreen(main, R.id.layer_overlay, RouteOverviewFragment.class);
	}

	/** Walking through a waypoint, "Skip waypoint" computes the route on to the destination without it. */
	@Test
	public void skipWaypoint() {
		main = start();
		routeHome(main);
		addWaypoint(main, KOLIN);
		tapText(screen(main, R.id.layer_base).getView(), "Start");
		awaitScreen(main, R.id.layer_base, WalkWithRouteFragment.class);

		chooseInQuickMenu(main, R.id.quickMenuImageButton, "Skip waypoint");

		await(() -> Engine.routePoints.equals(java.util.Arrays.asList(PRAGUE, BRNO)), "the waypoint was not skipped");
		assertTrue(Engine.navigating);
	}

	/** Without premium the HUD is offered as a premium feature; with it, the HUD opens. */
	@Test
	public void hud() {
		main = start();
		chooseInQuickMenu(main, R.id.quickMenuButton, "HUD");
		await(() -> withText(screen(main, R.id.layer_base).getView(), "The HUD is a premium feature.") != null, "no offer");

		Engine.premium = true;
		chooseInQuickMenu(main, R.id.quickMenuButton, "HUD");

		awaitScreen(main, R.id.layer_dashboard, HUDFragment.class);
	}

	/** The dash cam opens with its licence. */
	@Test
	public void dashCam() {
		main = start();
		chooseInQuickMenu(main, R.id.quickMenuButton, "Dash cam");
		await(() -> withText(screen(main, R.id.layer_base).getView(), "The dash cam is a premium feature.") != null, "no offer");

		Engine.licences.add("blackbox");
		chooseInQuickMenu(main, R.id.quickMenuButton, "Dash cam");

		awaitScreen(main, R.id.layer_top_overlay, BlackBoxFragment.class);
	}

	/** Sounds, "Alerts only" turns the voice instructions off and says so. */
	@Test
	public void alertsOnly() {
		main = start();
		chooseInQuickMenu(main, R.id.quickMenuButton, "Sounds");

		await(() -> withText(screen(main, R.id.layer_base).getView(), "Alerts only") != null, "no sounds submenu");
		tapText(screen(main, R.id.layer_base).getView(), "Alerts only");

		assertEquals(Integer.valueOf(0), Engine.settings.get("eVoiceInstr"));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(main)
				.getBoolean(main.getString(R.string.settings_sound_voice_instructions), true));
		android.view.ViewGroup toast = (android.view.ViewGroup) ShadowToast.getLatestToast().getView();
		assertEquals("Voice instructions are off", ((android.widget.TextView) toast.getChildAt(1)).getText().toString());
	}
}
