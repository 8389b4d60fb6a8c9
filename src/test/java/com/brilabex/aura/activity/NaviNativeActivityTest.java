package com.brilabex.aura.activity;

import static com.brilabex.aura.CoreTests.closeApp;
import static com.brilabex.aura.CoreTests.onEngineThread;
import static com.brilabex.aura.activity.UiFrameTests.await;
import static com.brilabex.aura.activity.UiFrameTests.freshDevice;
import static com.brilabex.aura.activity.UiFrameTests.grantLocation;
import static com.brilabex.aura.activity.UiFrameTests.idle;
import static com.brilabex.aura.activity.UiFrameTests.installMap;
import static com.brilabex.aura.activity.UiFrameTests.screen;
import static com.brilabex.aura.activity.UiFrameTests.startMainScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.view.inputmethod.InputMethodManager;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.EventReceivers.ComponentEventsReceiver;
import com.brilabex.aura.helper.EventReceivers.MapEventsReceiver;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.map.fragment.MapFragment;
import com.brilabex.aura.map.fragment.RestoreRouteFragment;
import com.brilabex.aura.poi.detail.PoiDetailActions;
import com.brilabex.aura.poi.detail.PoiDetailFragmentResultCallback;
import com.brilabex.aura.poi.detail.VehiclePoiDetailFragment;
import com.brilabex.aura.route.fragment.OldRouteSelectionFragment;
import com.brilabex.aura.search.fragment.FullTextSearchFragment;
import com.brilabex.aura.settings.first_run.fragments.FirstRunWizardStartNaviFragment;
import com.brilabex.aura.store.data.ComponentEntry;
import com.brilabex.aura.views.QuickMenuView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cz.talriria.bor3.offlinemaps.R;
import engine.Engine;

/**
 * The app's main activity: its first screen, Back handed to the screens, the keyboard helpers,
 * the notification of map downloads and the place chosen in a detail screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NaviNativeActivityTest {

	@Before
	public void setUp() {
		freshDevice();
	}

	@After
	public void tearDown() {
		closeApp();
	}

	@Test
	public void firstScreenIsTheMapWithTheWizardOverItOnTheFirstRun() {
		Engine.firstRun = true;
		NaviNativeActivity main = startMainScreen().get();

		assertTrue(screen(main, R.id.layer_base) instanceof MapFragment);
		assertEquals("fragment_walk_map", screen(main, R.id.layer_base).getTag());
		await(() -> screen(main, R.id.layer_dashboard) instanceof FirstRunWizardStartNaviFragment, "no first-run wizard");
	}

	@Test
	public void anInterruptedRouteIsOfferedInsteadOfTheMap() {
		Engine.routePoints.addAll(Arrays.asList(new LongPosition(1443000, 5008000), new LongPosition(1460000, 4920000)));
		Engine.routeLength = 98000;
		grantLocation();
		NaviNativeActivity main = startMainScreen().get();

		assertTrue(screen(main, R.id.layer_base) instanceof RestoreRouteFragment);
		assertNull(screen(main, R.id.layer_dashboard));
	}

	@Test
	public void backClosesTheOpenQuickMenuFirstThenLeaves() {
		NaviNativeActivity main = startMainScreen().get();
		QuickMenuView menu = (QuickMenuView) main.findViewById(R.id.quickMenuBottomSheet);
		main.findViewById(R.id.quickMenuButton).performClick();
		idle(1000);
		assertEquals(BottomSheetBehavior.STATE_EXPANDED, menu.getSheetBehavior().getState());

		main.onBackPressed();
		idle(1000);
		assertEquals(BottomSheetBehavior.STATE_COLLAPSED, menu.getSheetBehavior().getState());
		assertFalse(main.isFinishing());

		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void searchShowsTheKeyboardAndBackHidesIt() {
		installMap("cz", "Czechia");
		NaviNativeActivity main = startMainScreen().get();
		InputMethodManager keyboard = (InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE);

		main.findViewById(R.id.searchContainer).performClick();
		await(() -> screen(main, R.id.layer_overlay) instanceof FullTextSearchFragment, "no search screen");
		assertTrue(shadowOf(keyboard).isSoftInputVisible());

		main.onBackPressed();
		idle(500);
		assertNull(screen(main, R.id.layer_overlay));
		assertFalse(shadowOf(keyboard).isSoftInputVisible());
		assertFalse(main.isFinishing());
	}

	@Test
	public void mapDownloadsAreShownInTheNotificationBar() {
		NaviNativeActivity main = startMainScreen().get();
		NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		ArrayList<ComponentEntry> maps = new ArrayList<>();
		maps.add(new ComponentEntry("cz", "Czechia", null, 0, 0, 400L << 20, "cz", ComponentEntry.InstallStatus.IsNotInstalled, false));

		main.registerDownloadProgressNotification(maps, true, "Map download", 400L << 20);
		ComponentEventsReceiver.onDownloadProgressUpdated("cz", (short) 50, 200L << 20, 400L << 20);
		idle(100);
		Notification progress = shadowOf(notifications).getNotification(1);
		assertEquals("Downloading Czechia", shadowOf(progress).getContentTitle().toString());
		assertEquals("50%", shadowOf(progress).getContentText().toString());

		ComponentEventsReceiver.onInstallFinished("cz");
		idle(100);
		Notification done = shadowOf(notifications).getNotification(1);
		assertEquals("Maps downloaded", shadowOf(done).getContentTitle().toString());
		assertEquals("Czechia", shadowOf(done).getContentText().toString());
	}

	@Test
	public void aPlaceToDriveToOpensRouteSelectionFromTheVehicleToIt() {
		LongPosition vehicle = new LongPosition(1443000, 5008000);
		LongPosition place = new LongPosition(1460000, 4920000);
		Engine.lastValidPosition = vehicle;
		NaviNativeActivity main = startMainScreen().get();

		((PoiDetailFragmentResultCallback) main).onPoiDetailFragmentResult(PoiDetailActions.ACTION_DRIVE_TO,
				MapSelection.createSelectionFromPosition(place));
		idle(1000);

		assertTrue(screen(main, R.id.layer_base) instanceof OldRouteSelectionFragment);
		assertEquals("search", screen(main, R.id.layer_base).getArguments().getString("source"));
		assertEquals(Arrays.asList(vehicle, place), Engine.routePoints);
	}

	@Test
	public void tappingTheVehicleOpensTheDetailOfItsPosition() {
		NaviNativeActivity main = startMainScreen().get();

		onEngineThread(() -> MapEventsReceiver.onVehicleClick(MapSelection.createSelectionFromPosition(new LongPosition(1443000, 5008000)), "Karlova 1, Praha"));
		await(() -> screen(main, R.id.layer_overlay) instanceof VehiclePoiDetailFragment, "no detail of the vehicle's position");
		assertEquals("Karlova 1, Praha", screen(main, R.id.layer_overlay).getArguments().getString("poi_title"));
	}
}
