package com.brilabex.aura.managemaps;

import static com.brilabex.aura.AppScreens.shown;
import static com.brilabex.aura.AppScreens.tapDialogButton;
import static com.brilabex.aura.AppScreens.tapMenu;
import static com.brilabex.aura.AppScreens.tapNavigation;
import static com.brilabex.aura.AppScreens.tapRow;
import static com.brilabex.aura.AppScreens.texts;
import static com.brilabex.aura.AppScreens.withText;
import static com.brilabex.aura.CoreTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.brilabex.aura.AppScreens;
import com.brilabex.aura.CoreTests;
import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.dashboard.fragment.DashboardFragment;
import com.brilabex.aura.helper.EventReceivers.ComponentEventsReceiver;
import com.brilabex.aura.managemaps.fragment.OfflineManageMapsFragment;
import com.brilabex.aura.managemaps.fragment.OnlineManageMapsFragment;
import com.brilabex.aura.resources.ResourceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cz.talriria.bor3.offlinemaps.R;
import engine.Engine;
import engine.StoreItem;

/**
 * The maps, opened from the dashboard's menu: the maps on the device with the free space
 * and the map store with its downloads told in a notification.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageMapsTest {

	private StoreItem mCzechia;
	private StoreItem mGermany;
	private StoreItem mWorld;

	@Before
	public void setUp() {
		AppScreens.freshDevice();
		CoreTests.installMapData();
		Engine.online = true;
		Engine.store.add(StoreItem.folder("europe", "Europe", null));
		Engine.store.add(mWorld = StoreItem.component("world", "World overview", null, 0, 40L << 20, null, false));
		Engine.store.add(mCzechia = StoreItem.component("cz", "Czechia", "europe", 1, 300L << 20, "CZE", false));
		Engine.store.add(mGermany = StoreItem.component("de", "Germany", "europe", 2, 900L << 20, "DEU", false));
		mCzechia.installed = true;
	}

	@After
	public void tearDown() {
		CoreTests.closeApp();
	}

	/** The maps on the device are listed under the free space; one is deleted after confirming. */
	@Test
	public void installedMapIsDeleted() {
		NaviNativeActivity main = openMaps();
		View maps = shown(main, OfflineManageMapsFragment.class).getView();
		await(() -> withText(maps, "Czechia") != null, "the installed map is not listed");
		assertNull(withText(maps, "Germany"));
		assertTrue(texts(maps).contains(main.getString(R.string.anui_manage_maps_free_space).replace("%s", "")));

		tapRow(withText(maps, "Czechia"));
		tapDialogButton(main, "map_delete_confirmation", AlertDialog.BUTTON_POSITIVE);
		assertFalse(mCzechia.installed);
		await(() -> withText(maps, "Czechia") == null, "the deleted map is still listed");
	}

	/**
	 * A map of a store folder is downloaded over mobile data, its progress notified;
	 * the store follows a download already under way, also after Back from the folder.
	 */
	@Test
	public void storeDownloadsAMap() {
		mWorld.downloading = true;
		NaviNativeActivity main = openMaps();
		tapMenu(shown(main, OfflineManageMapsFragment.class).getView(), R.id.action_add_maps);
		View store = shown(main, OnlineManageMapsFragment.class).getView();
		await(() -> withText(store, "Europe") != null, "the store is not listed");
		ComponentEventsReceiver.onDownloadProgressUpdated("world", (short) 25, 10L << 20, 40L << 20);
		View world = (View) withText(store, "World overview").getParent();
		await(() -> ((ProgressBar) world.findViewById(R.id.mapRowProgressBar)).getProgress() == 25, "the first progress step is not drawn");
		tapRow(withText(store, "Europe"));
		View europe = main.getSupportFragmentManager().findFragmentByTag("Europe").getView();
		await(() -> withText(europe, "Germany") != null, "the folder is not listed");

		tapRow(withText(europe, "Germany"));
		tapDialogButton(main, "wifi_warning", AlertDialog.BUTTON_POSITIVE);
		assertTrue(mGermany.installed);
		await(() -> actionIcon(europe, "Germany") == null, "the map is not shown installed");

		NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification done = shadowOf(notifications).getNotification(1);
		assertEquals(main.getString(R.string.anui_settings_info_progress_notification_complete_msg),
				done.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Germany", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		main.onBackPressed();
		mWorld.downloading = false;
		mWorld.installed = true;
		ComponentEventsReceiver.onInstallFinished("world");
		await(() -> actionIcon(store, "World overview") == null, "the store stops following downloads after the folder");
	}

	/** A map with an update, listed after a folder, is deleted from the store. */
	@Test
	public void mapAfterAFolderIsDeletedFromTheStore() {
		mWorld.updateAvailable = true;
		NaviNativeActivity main = openMaps();
		tapMenu(shown(main, OfflineManageMapsFragment.class).getView(), R.id.action_add_maps);
		View store = shown(main, OnlineManageMapsFragment.class).getView();
		await(() -> withText(store, "World overview") != null, "the store is not listed");

		tapRow(withText(store, "World overview"));
		tapDialogButton(main, "map_delete_confirmation", AlertDialog.BUTTON_POSITIVE);
		await(() -> !mWorld.updateAvailable, "the map was not deleted");
		await(() -> actionIcon(store, "World overview") != null, "the map is not offered again");
	}

	/** A download in progress is cancelled at a tap, although a mandatory part doesn't fit. */
	@Test
	public void downloadIsCancelledWhenAMandatoryPartDoesNotFit() {
		Engine.store.add(StoreItem.component("fonts", "Fonts", "europe", 3, 5000L << 20, null, true));
		mGermany.downloading = true;
		NaviNativeActivity main = openMaps();
		tapMenu(shown(main, OfflineManageMapsFragment.class).getView(), R.id.action_add_maps);
		View store = shown(main, OnlineManageMapsFragment.class).getView();
		await(() -> withText(store, "Europe") != null, "the store is not listed");
		tapRow(withText(store, "Europe"));
		View europe = main.getSupportFragmentManager().findFragmentByTag("Europe").getView();
		await(() -> withText(europe, "Germany") != null, "the folder is not listed");

		tapRow(withText(europe, "Germany"));
		String noSpace = ResourceManager.getCoreString(main, R.string.anui_error_notEnoughSpace).split("%size%")[0];
		assertFalse("the download was not cancelled", mGermany.downloading);
		assertFalse("not enough space was shown", texts(main.getWindow().getDecorView()).contains(noSpace));
	}

	/** The action icon of the row of the map shown with that title. */
	private static Object actionIcon(View list, String title) {
		View row = (View) withText(list, title).getParent();
		return ((ImageView) row.findViewById(R.id.mapRowActionIcon)).getDrawable();
	}

	/** The dashboard's menu item for the maps, tapped on the main screen. */
	private static NaviNativeActivity openMaps() {
		NaviNativeActivity main = AppScreens.startMainScreen();
		tapNavigation(main.findViewById(R.id.layer_base));
		tapMenu(shown(main, DashboardFragment.class).getView(), R.id.action_dashboard_maps);
		return main;
	}
}
