/*
 * The native engine's stand-in for ComponentManager's native methods (Robolectric shadow): the map
 * store of Engine.store. Lists, downloads and uninstalls are answered through the component
 * events the engine sends (ComponentEventsReceiver, StoreBaseEventsReceiver); a download runs at
 * once, reported in quarters of the component's size. The store needs the engine to be online.
 */
package engine;

import com.brilabex.aura.analytics.dataclass.AbTest;
import com.brilabex.aura.helper.EventReceivers.ComponentEventsReceiver;
import com.brilabex.aura.helper.EventReceivers.NetworkEventsReceiver;
import com.brilabex.aura.helper.EventReceivers.StoreBaseEventsReceiver;
import com.brilabex.aura.network.ComponentManager;
import com.brilabex.aura.store.data.ComponentEntry;
import com.brilabex.aura.store.data.FolderEntry;
import com.brilabex.aura.store.data.OfflineMapEntry;
import com.brilabex.aura.store.data.StoreEntry;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

@Implements(ComponentManager.class)
public class ShadowComponentManager {

	/** The list of the maps the engine offers for the country the device is in. */
	static final String PRESELECTED_MAPS = "preselected-maps";
	/** The list the first-run wizard offers the maps from: the store's top list. */
	static final String WIZARD_MAPS = "-2";

	@Implementation
	protected static int nativeGetInstalledMapCount() {
		return installedMapCount();
	}

	@Implementation
	protected static boolean nativeInvokeManageMaps() {
		return requestList(null);
	}

	@Implementation
	protected static boolean nativeRequestList(String listId) {
		return requestList(listId);
	}

	@Implementation
	protected static boolean nativeInstall(Object[][] install, Object[][] uninstall) {
		if (!Engine.online) {
			return false;
		}
		if (uninstall != null) {
			for (Object[] row : uninstall) {
				if (row != null && row.length > 0) {
					uninstall(find((String) row[0]));
				}
			}
		}
		if (install != null) {
			for (Object[] row : install) {
				if (row != null && row.length > 0) {
					install(find((String) row[0]));
				}
			}
		}
		return true;
	}

	@Implementation
	protected static boolean nativeUninstall(String id, int index) {
		return uninstall(find(id));
	}

	@Implementation
	protected static void nativeRequestInitClient() {
		if (Engine.online) {
			Engine.initClientDone = true;
			final HashSet<AbTest> abTests = new HashSet<>();
			for (Map.Entry<String, String> test : Engine.abTests.entrySet()) {
				abTests.add(new AbTest(test.getKey(), test.getValue()));
			}
			NetworkEventsReceiver.onInitClientDone(abTests);
		} else {
			NetworkEventsReceiver.onInitClientError();
		}
	}

	static int installedMapCount() {
		int count = 0;
		for (StoreItem item : Engine.store) {
			if (item.isMap() && (item.installed || item.updateAvailable)) {
				count++;
			}
		}
		return count;
	}

	static StoreItem find(String id) {
		for (StoreItem item : Engine.store) {
			if (item.id.equals(id)) {
				return item;
			}
		}
		return null;
	}

	/** The entries of a folder (null: the top list), or the preselected maps. */
	private static boolean requestList(String listId) {
		if (!Engine.online) {
			return false;
		}
		if (WIZARD_MAPS.equals(listId)) {
			listId = null;
		}
		final ArrayList<StoreEntry> list = new ArrayList<>();
		if (PRESELECTED_MAPS.equals(listId)) {
			// the mandatory parts first, then the maps of the country the device is in
			for (StoreItem item : Engine.store) {
				if (!item.folder && item.mandatory) {
					list.add(toEntry(item));
				}
			}
			for (StoreItem item : Engine.store) {
				if (item.isMap() && item.region != null && item.region.equalsIgnoreCase(Engine.countryIso)) {
					list.add(toEntry(item));
				}
			}
		} else {
			for (StoreItem item : Engine.store) {
				if (listId == null ? item.parentId == null : listId.equals(item.parentId)) {
					list.add(toEntry(item));
				}
			}
		}
		ComponentEventsReceiver.onListLoaded(list, Boolean.FALSE);
		StoreBaseEventsReceiver.onListLoaded(new ArrayList<>(list), Boolean.FALSE);
		return true;
	}

	private static StoreEntry toEntry(StoreItem item) {
		if (item.folder) {
			return new FolderEntry(item.id, item.title, item.iconUrl, 0);
		}
		final ComponentEntry.InstallStatus status = item.updateAvailable ? ComponentEntry.InstallStatus.IsUpdateAvailable
				: item.installed ? ComponentEntry.InstallStatus.IsInstalled : ComponentEntry.InstallStatus.IsNotInstalled;
		return new ComponentEntry(item.id, item.title, item.iconUrl, item.mandatory ? StoreEntry.FLAG_MANDATORY : 0,
				item.index, item.size, item.region, status, item.downloading);
	}

	private static void install(StoreItem item) {
		if (item == null || item.folder || (item.installed && !item.updateAvailable)) {
			return;
		}
		final boolean hadMaps = installedMapCount() > 0;
		item.downloading = true;
		ComponentEventsReceiver.onInstallWaiting(item.id);
		for (int quarter = 1; quarter <= 4; quarter++) {
			final long received = item.size * quarter / 4;
			ComponentEventsReceiver.onDownloadProgressUpdated(item.id, (short) (quarter * 25), received, item.size);
		}
		item.downloading = false;
		item.installed = true;
		item.updateAvailable = false;
		item.version = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
		ComponentEventsReceiver.onInstallFinished(item.id);
		if (item.isMap()) {
			ComponentEventsReceiver.onMapAdded(new OfflineMapEntry(item.region, item.title, item.size, true, item.iconUrl, item.id, item.index));
			if (!hadMaps) {
				ComponentEventsReceiver.onMapsAvailabilityChanged(Boolean.TRUE);
			}
		}
	}

	private static boolean uninstall(StoreItem item) {
		if (item == null || item.folder || !(item.installed || item.updateAvailable || item.downloading)) {
			return false;
		}
		final boolean hadMaps = installedMapCount() > 0;
		item.downloading = false;
		item.installed = false;
		item.updateAvailable = false;
		item.version = null;
		ComponentEventsReceiver.onUninstallFinished(item.id);
		if (hadMaps && installedMapCount() == 0) {
			ComponentEventsReceiver.onMapsAvailabilityChanged(Boolean.FALSE);
		}
		return true;
	}
}
