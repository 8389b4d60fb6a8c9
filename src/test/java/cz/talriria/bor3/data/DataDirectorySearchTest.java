package cz.talriria.bor3.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import engine.Engine;

/**
 * The rules of the map data directory search and of the storage list: where the directory is
 * looked for first, and how /proc/mounts and the volume daemon's files are read.
 */
@RunWith(RobolectricTestRunner.class)
public class DataDirectorySearchTest {

	private static final String DATA = "OfflineMaps";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Context context;
	private File root;

	@Before
	public void setUp() {
		Engine.reset();
		context = RuntimeEnvironment.getApplication();
		root = folder.getRoot();
	}

	/** Application storage first, then the shared storage, then mount points; any letter case is found. */
	@Test
	public void dataDirectoryIsLookedForInOrder() throws IOException {
		mountExternalFilesDirs(Environment.MEDIA_MOUNTED);
		File appStorage = new File(context.getExternalFilesDirs("")[0], DATA);
		File shared = new File(root, "sdcard/" + DATA);
		File onCard = new File(root, "my card/offlineMAPS");
		appStorage.mkdirs();
		shared.mkdirs();
		onCard.mkdirs();
		Device device = new Device(
				"/dev/block/vold/179:1 " + root + "/my\\040card vfat rw,noatime 0 0\n",
				null, null);

		assertEquals(appStorage, device.dataManager.getDefaultDataDirectory());
		assertEquals(appStorage.getAbsolutePath(), Engine.dataDir);

		appStorage.delete();
		device.dataManager.refresh();
		assertEquals(shared, device.dataManager.getDefaultDataDirectory());

		shared.delete();
		device.dataManager.refresh();
		assertEquals(onCard, device.dataManager.getDefaultDataDirectory());
		assertEquals(onCard.getAbsolutePath(), Engine.dataDir);
	}

	/** Without application storage, the storages are the mounted volumes of vold.fstab. */
	@Test
	public void storagesComeFromVoldFstab() throws IOException {
		mountExternalFilesDirs(Environment.MEDIA_REMOVED);
		Device device = new Device(
				"/dev/block/vold/179:1 " + root + "/sdcard vfat rw 0 0\n"
						+ "/dev/block/vold/179:9 " + root + "/extsd vfat rw 0 0\n",
				"# Vold 2.0 fstab\n"
						+ "dev_mount sdcard " + root + "/sdcard:auto 20 /devices/platform/msm_sdcc.1/mmc_host\n"
						+ "dev_mount usb " + root + "/usbdisk auto /devices/platform/usb # not plugged in\n"
						+ "\n"
						+ "dev_mount extsd " + root + "/extsd auto /devices/platform/msm_sdcc.2/mmc_host # slot 2\n",
				"volume_sdcard {\n    mount_point    " + root + "/wrong\n}\n");

		assertEquals(storages(root + "/extsd", "extsd", root + "/sdcard", "sdcard"), storages(device));
	}

	/** Without vold.fstab, the former vold.conf gives the volumes. */
	@Test
	public void storagesComeFromVoldConfWithoutFstab() throws IOException {
		mountExternalFilesDirs(Environment.MEDIA_REMOVED);
		Device device = new Device(
				"/dev/block/mmcblk0p1 " + root + "/sdcard vfat rw 0 0\n",
				null,
				"## vold configuration\n"
						+ "volume_sdcard {\n"
						+ "    ## the SD slot\n"
						+ "    media_path     /devices/platform/msm_sdcc.2/mmc_host/mmc1\n"
						+ "    media_type     mmc\n"
						+ "    mount_point    " + root + "/sdcard\n"
						+ "    ums_path       /devices/platform/usb_mass_storage/lun0\n"
						+ "}\n"
						+ "volume_emmc {\n"
						+ "    media_type     mmc\n"
						+ "    mount_point    " + root + "/emmc\n"
						+ "}\n");

		assertEquals(storages(root + "/sdcard", "sdcard"), storages(device));
	}

	/** With two application storages, each is named by its root, where their paths differ. */
	@Test
	public void applicationStoragesAreNamedByTheirRoots() throws IOException {
		final File internal = new File(root, "storage/emulated/0/Android/data/cz.talriria.bor3.offlinemaps/files");
		final File card = new File(root, "storage/1234-ABCD/Android/data/cz.talriria.bor3.offlinemaps/files");
		for (File dir : new File[] { internal, card }) {
			dir.mkdirs();
			ShadowEnvironment.setExternalStorageState(dir, Environment.MEDIA_MOUNTED);
		}
		// The device has a memory card beside its own storage.
		context = new ContextWrapper(context) {
			@Override
			public File[] getExternalFilesDirs(String type) {
				return new File[] { internal, card };
			}
		};
		Device device = new Device("", null, null);

		assertEquals(storages(internal.getPath(), root + "/storage/emulated/0", card.getPath(), root + "/storage/1234-ABCD"),
				storages(device));
	}

	private void mountExternalFilesDirs(String state) {
		for (File dir : context.getExternalFilesDirs("")) {
			ShadowEnvironment.setExternalStorageState(dir, state);
		}
	}

	private static Map<String, String> storages(String... pathsAndLabels) {
		Map<String, String> storages = new TreeMap<>();
		for (int i = 0; i < pathsAndLabels.length; i += 2) {
			storages.put(pathsAndLabels[i], pathsAndLabels[i + 1]);
		}
		return storages;
	}

	private static Map<String, String> storages(Device device) {
		Map<String, String> storages = new TreeMap<>();
		for (mmc storage : device.dataManager.getExternalStoragePaths()) {
			storages.put(storage.path, storage.label);
		}
		return storages;
	}

	/** The device's files the search reads: /proc/mounts, vold.fstab, vold.conf and its shared storage. */
	private final class Device {
		final DataManager dataManager;

		Device(String procMounts, String voldFstab, String voldConf) throws IOException {
			final File mounts = write("mounts", procMounts);
			final File fstab = voldFstab == null ? new File(root, "no-vold.fstab") : write("vold.fstab", voldFstab);
			final File conf = voldConf == null ? new File(root, "no-vold.conf") : write("vold.conf", voldConf);
			final File shared = new File(root, "sdcard");
			dataManager = new DataManager(DATA, context) {
				@Override
				protected ProcMountsReader getProcMountsReader() throws FileNotFoundException {
					return new ProcMountsReader(mounts);
				}

				@Override
				protected File getVoldConfigurationFile() {
					return fstab;
				}

				@Override
				protected File getVoldFormerConfigurationFile() {
					return conf;
				}

				@Override
				protected File getDefaultExternalStorageDirectory() {
					return shared;
				}
			};
		}

		private File write(String name, String text) throws IOException {
			File file = new File(root, name);
			Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
			return file;
		}
	}
}
