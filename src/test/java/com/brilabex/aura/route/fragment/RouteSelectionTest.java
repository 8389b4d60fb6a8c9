package com.brilabex.aura.route.fragment;

import static com.brilabex.aura.CoreTests.analyticsAt;
import static com.brilabex.aura.CoreTests.analyticsCount;
import static com.brilabex.aura.MainScreen.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import com.brilabex.aura.CoreTests;
import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.drive.fragment.DriveNoRouteFragment;
import com.brilabex.aura.drive.smart_bluetooth.SmartBluetoothDriveDialogFragment;
import com.brilabex.aura.drive.smart_bluetooth.SmartBluetoothTeasingDialogFragment;
import com.brilabex.aura.favorites.fragment.FavoritesFragment;
import com.brilabex.aura.generated.features.BrilabexFeatures;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.map.fragment.MapFragment;
import com.brilabex.aura.poi.detail.PoiDetailActions;
import com.brilabex.aura.route.data.RouteNavigateData;
import com.brilabex.aura.route.overview.RouteOverviewFragment;
import com.brilabex.aura.search.fragment.FullTextSearchFragment;
import com.brilabex.aura.search.model.data.RouteListItem;
import com.brilabex.aura.share.ShareRouteFragment;
import com.brilabex.aura.views.ExtendedFloatingActionButton;
import com.brilabex.aura.walk.fragment.WalkWithRouteFragment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cz.talriria.bor3.offlinemaps.R;
import engine.CoreWorld;
import engine.Engine;

/** Route selection as it opens after a search for home on the map screen. */
@RunWith(RobolectricTestRunner.class)
public class RouteSelectionTest {

	private NaviNativeActivity main;

	@Before
	public void setUp() {
		freshWorld();
		main = start();
	}

	@After
	public void tearDown() {
		CoreTests.closeApp();
		BrilabexFeatures.FEATURE_ROUTE_SELECTION_BOTTOM_SHEET = false;
	}

	/** From the walking map, a walking route from the position to home is planned and fitted under the toolbar. */
	@Test
	public void routeFromPositionToHomeIsPlanned() {
		Fragment selection = routeHome(main);

		assertTrue(selection instanceof OldRouteSelectionFragment);
		assertEquals(asList(PRAGUE, BRNO), Engine.routePoints);
		assertEquals(CoreWorld.travelTime(Engine.routeLength, 1), Engine.routeTime);
		assertNotNull(withText(selection.getView(), "Route"));
		assertFalse(Engine.voiceInstructions);
		assertNotEquals(PRAGUE, Engine.viewPosition);
	}

	/** Without a position yet, route selection waits for one, then plans the route from it. */
	@Test
	public void routeWaitsForThePosition() {
		Engine.position = null;
		Engine.lastValidPosition = null;
		tap(screen(main, R.id.layer_base).getView().findViewById(R.id.searchContainer));
		await(() -> withText(screen(main, R.id.layer_overlay).getView(), "Home") != null, "the search shows no home");
		tapText(screen(main, R.id.layer_overlay).getView(), "Home");
		await(() -> main.getSupportFragmentManager().findFragmentByTag("GettingPositionDialog") != null, "not waiting for a position");

		gpsFix(KOLIN, 0, 0);

		await(CoreWorld::hasRoute, "no route from the new position");
		assertEquals(asList(KOLIN, BRNO), Engine.routePoints);
		assertNull(main.getSupportFragmentManager().findFragmentByTag("GettingPositionDialog"));
	}

	/** The driving toggle recomputes the route by car. */
	@Test
	public void drivingModeRecomputesByCar() {
		Fragment selection = routeHome(main);

		tapText(selection.getView(), "Driving mode");

		await(() -> Engine.routeMode == 0 && !Engine.routeComputing, "not recomputed by car");
		assertEquals(CoreWorld.travelTime(Engine.routeLength, 0), Engine.routeTime);
	}

	/** A place the search opened by "Add waypoint" picks becomes a waypoint; the route is computed through it. */
	@Test
	public void waypointFromSearch() {
		Fragment selection = routeHome(main);

		addWaypoint(main, KOLIN);

		assertSame(selection, screen(main, R.id.layer_base));
		assertEquals(asList(PRAGUE, KOLIN, BRNO), Engine.routePoints);
		assertFalse(Engine.routeSelectionMapClick);
	}

	/** The start set in the search to Kolín labels the start button "Demonstration"; set back to the position, "Start". */
	@Test
	public void startButtonFollowsTheStart() {
		Fragment selection = routeHome(main);
		View startButton = selection.getView().findViewById(R.id.startButton);

		// as the search's result screen hands over its place
		setStartInSearch(selection, () -> main.onPoiDetailFragmentResult(PoiDetailActions.ACTION_SET_AS_START,
				MapSelection.createSelectionFromPosition(KOLIN)));
		assertNotNull("the start button does not say Demonstration", withText(startButton, "Demonstration"));

		setStartInSearch(selection, () -> RouteNavigateData.getInstance(main).changeStart());
		assertNotNull("the start button does not say Start", withText(startButton, "Start"));
	}

	/** Opens the search that sets the start, makes the choice in it, and closes it. */
	private void setStartInSearch(Fragment selection, Runnable choice) {
		((Toolbar) selection.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_set_start, 0);
		awaitScreen(main, R.id.layer_overlay, FullTextSearchFragment.class);
		choice.run();
		Fragments.clearBackStack(main, "full_text_search", true, 1);
		await(() -> screen(main, R.id.layer_overlay) == null && !Engine.routeComputing, "the search did not close");
	}

	/** A saved route picked in the favourites opens with its own points and mode. */
	@Test
	public void savedRouteFromFavourites() throws IOException {
		File trip = new File(main.getFilesDir(), "trip.itn");
		Files.write(trip.toPath(), ("mode 1\n" + KOLIN.getX() + " " + KOLIN.getY() + "\n" + BRNO.getX() + " " + BRNO.getY())
				.getBytes(StandardCharsets.UTF_8));
		((Toolbar) screen(main, R.id.layer_base).getView().findViewById(R.id.toolbar)).getMenu()
				.performIdentifierAction(R.id.action_bookmark, 0);
		FavoritesFragment favourites = awaitScreen(main, R.id.layer_overlay, FavoritesFragment.class);

		// The favourites list hands the saved route the user picks to the map screen.
		favourites.finish(new RouteListItem("Trip", MapSelection.createSelectionFromPosition(BRNO), 5, trip.getPath()));

		Fragment selection = awaitScreen(main, R.id.layer_base, OldRouteSelectionFragment.class);
		await(() -> CoreWorld.hasRoute() && !Engine.routeComputing, "the saved route was not computed");
		assertEquals(asList(KOLIN, BRNO), Engine.routePoints);
		assertEquals(1, Engine.routeMode);
		assertTrue(((Checkable) withText(selection.getView(), "Pedestrian mode")).isChecked());
	}

	/** The overview names the destination and tells length and time. */
	@Test
	public void overviewTellsLengthAndTime() {
		Fragment selection = routeHome(main);

		tap(selection.getView().findViewById(R.id.routeInfoOverviewButton));

		RouteOverviewFragment overview = awaitScreen(main, R.id.layer_overlay, RouteOverviewFragment.class);
		assertEquals("Your position", text(overview, R.id.routeOverviewStart));
		assertEquals("Náměstí Svobody, Brno", text(overview, R.id.routeOverviewDestination));
		assertEquals("186.2 km · 37 h 14 min", text(overview, R.id.routeOverviewSummary));
	}

	/** Without the licence, sharing offers the premium licence; with it, the sharing screen opens. */
	@Test
	public void shareNeedsTheLicence() {
		Fragment selection = routeHome(main);
		View share = selection.getView().findViewById(R.id.shareButton);

		tap(share);
		await(() -> withText(main.getWindow().getDecorView(), "Sharing your route needs the premium licence.") != null, "no offer");
		assertNull(screen(main, R.id.layer_overlay));
		Engine.licences.add("locationShare");
		tap(share);

		awaitScreen(main, R.id.layer_overlay, ShareRouteFragment.class);
	}

	/** A demonstration started in the overview runs in navigation with the route preview. */
	@Test
	public void demonstrationFromOverview() {
		tap(routeHome(main).getView().findViewById(R.id.routeInfoOverviewButton));
		RouteOverviewFragment overview = awaitScreen(main, R.id.layer_overlay, RouteOverviewFragment.class);

		tap(overview.getView().findViewById(R.id.routeOverviewDemo));

		WalkWithRouteFragment navigation = awaitScreen(main, R.id.layer_base, WalkWithRouteFragment.class);
		assertTrue(Engine.demoRunning);
		assertTrue(navigation.getView().findViewById(R.id.routePreviewControls).isShown());
	}

	/**
	 * Driving, the speed cameras and the traffic delay on the route are shown on their buttons; switched to
	 * pedestrian and back, the buttons, the map and the "Journey" event follow each new route.
	 */
	@Test
	public void trafficAndSpeedCamerasOnTheRoute() throws JSONException {
		Engine.online = true;
		Engine.licences.add("traffic");
		Engine.licences.add("speedcam");
		Engine.speedCams.add(new CoreWorld.SpeedCam(HALFWAY, 90));
		Engine.trafficJams.add(new CoreWorld.TrafficJam(HALFWAY, 20 * 60, 2));
		chooseInQuickMenu(main, R.id.quickMenuButton, "Driving mode");
		awaitScreen(main, R.id.layer_base, DriveNoRouteFragment.class);

		Fragment selection = routeHome(main);

		assertEquals(0, Engine.routeMode);
		await(() -> withText(selection.getView(), "1x") != null && withText(selection.getView(), "20 min") != null,
				"the buttons do not show the speed camera and the delay");

		for (int mode : new int[] {1, 0}) {
			Engine.viewPosition = PRAGUE;
			int mark = analyticsCount();
			tapText(selection.getView(), mode == 0 ? "Driving mode" : "Pedestrian mode");

			await(() -> Engine.routeMode == mode && (withText(selection.getView(), "1x") != null) == (mode == 0)
					&& (withText(selection.getView(), "20 min") != null) == (mode == 0), "the buttons do not follow mode " + mode);
			assertEquals(HALFWAY, Engine.viewPosition);
			JSONObject journey = analyticsAt(mark, "crm/events");
			assertEquals("Journey", journey.get("type"));
			assertEquals("planned", journey.getJSONObject("properties").get("status"));
			assertEquals(Engine.routeTime, journey.getJSONObject("properties").getInt("calculated duration (s)"));
		}
	}

	/** On a trial, a route home offers Smart Bluetooth once. */
	@Test
	public void smartBluetoothIsOfferedOnce() {
		Engine.trialEnd = System.currentTimeMillis() + 10L * 24 * 3600 * 1000;
		routeHome(main);
		await(() -> main.getSupportFragmentManager().findFragmentByTag(SmartBluetoothTeasingDialogFragment.TAG) != null,
				"no Smart Bluetooth offer");
		tap(((SmartBluetoothTeasingDialogFragment) main.getSupportFragmentManager()
				.findFragmentByTag(SmartBluetoothTeasingDialogFragment.TAG)).getDialog().findViewById(R.id.dismiss_button));

		main.onBackPressed();
		awaitScreen(main, R.id.layer_base, MapFragment.class);
		routeHome(main);

		assertNull(main.getSupportFragmentManager().findFragmentByTag(SmartBluetoothTeasingDialogFragment.TAG));
	}

	/** Of two Smart Bluetooth drive offers made in turn, the first still shows its own title. */
	@Test
	public void smartBluetoothOfferKeepsItsOwnTitle() {
		SmartBluetoothDriveDialogFragment home = SmartBluetoothDriveDialogFragment.newInstance(
				R.string.anui_smart_bluetooth_home_title, R.drawable.img_smart_bluetooth_home);
		SmartBluetoothDriveDialogFragment.newInstance(R.string.anui_smart_bluetooth_work_title, R.drawable.img_smart_bluetooth_work);

		home.show(main.getSupportFragmentManager(), "smart_bluetooth");
		main.getSupportFragmentManager().executePendingTransactions();
		assertEquals(main.getString(R.string.anui_smart_bluetooth_home_title), text(home, R.id.smart_bluetooth_title));
	}

	/** Back leaves route selection for the map and drops the route. */
	@Test
	public void backCancelsTheRoute() {
		routeHome(main);

		main.onBackPressed();

		awaitScreen(main, R.id.layer_base, MapFragment.class);
		assertFalse(CoreWorld.hasRoute());
		assertTrue(Engine.voiceInstructions);
	}

	/** With the bottom sheet switched on, the sheet's button starts navigation. */
	@Test
	public void bottomSheetStartsNavigation() {
		BrilabexFeatures.FEATURE_ROUTE_SELECTION_BOTTOM_SHEET = true;
		Fragment selection = routeHome(main);
		assertTrue(selection instanceof RouteSelectionBottomSheetFragment);

		tap(find(selection.getView(), ExtendedFloatingActionButton.class));

		awaitScreen(main, R.id.layer_base, WalkWithRouteFragment.class);
	}

	private static String text(Fragment fragment, int id) {
		return ((TextView) fragment.getView().findViewById(id)).getText().toString();
	}
}
