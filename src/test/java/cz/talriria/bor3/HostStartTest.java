package cz.talriria.bor3;

import static com.brilabex.aura.CoreTests.await;
import static com.brilabex.aura.CoreTests.installMapData;
import static com.brilabex.aura.CoreTests.launch;
import static cz.talriria.bor3.HostTests.application;
import static cz.talriria.bor3.HostTests.installApkAssets;
import static cz.talriria.bor3.HostTests.startMainScreen;
import static device.ExitTrap.exitStatusOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import com.brilabex.aura.CoreTests;
import com.brilabex.aura.activity.NaviNativeActivity;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import cz.talriria.bor3.offlinemaps.R;
import engine.Engine;

/**
 * The host's start: the application, the mandatory data copied from the APK, the map
 * data directory found or chosen and the logging switches of Config.
 */
@RunWith(RobolectricTestRunner.class)
public class HostStartTest {

	@Before
	public void setUp() {
		CoreTests.freshDevice();
	}

	@After
	public void tearDown() {
		CoreTests.closeApp();
	}

	/** The crash handler, the end of an earlier run's notification and the broadcast receivers. */
	@Test
	public void applicationPreparesTheHost() {
		BorApplication app = application();
		assertSame(app, BorApplication.getInstance());
		assertSame(app, Thread.currentThread().getUncaughtExceptionHandler());

		ShadowLooper.idleMainLooper();
		Intent terminate = shadowOf(app).getNextStartedService();
		assertEquals(NotificationService.class.getName(), terminate.getComponent().getClassName());
		assertEquals(123, terminate.getIntExtra("state", 0));
		assertEquals("Terminated.", terminate.getStringExtra("status"));

		assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));
		assertTrue(shadowOf(app).hasReceiverForIntent(new Intent("android.net.conn.CONNECTIVITY_CHANGE")));
		assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_MEDIA_MOUNTED).setData(android.net.Uri.parse("file:///mnt/sdcard"))));
	}

	/** The skins, fonts, XML and HTML files and the one translation for the device language. */
	@Test
	public void mandatoryDataAreCopiedForTheDeviceLanguage() throws IOException {
		installApkAssets("city.skin", "sans.ttf", "ui.xml", "help.html", "en_US.mo", "en.mo", "cs.mo", "notes.txt");

		application().copyMandatory();

		File files = application().getFilesDir();
		for (String copied : new String[] { "city.skin", "sans.ttf", "ui.xml", "help.html", "en_US.mo" }) {
			assertEquals(copied, read(new File(files, copied)));
		}
		for (String left : new String[] { "en.mo", "cs.mo", "notes.txt" }) {
			assertFalse(left, new File(files, left).exists());
		}
		assertEquals(application().getString(R.string.version), read(new File(files, "mandatory.version")));
	}

	/** With a current stamp only missing files are copied; a stale or empty stamp copies all again. */
	@Test
	public void copiedFilesAreRenewedOnlyWhenTheStampIsNotCurrent() throws IOException {
		installApkAssets("city.skin", "help.html");
		BorApplication app = application();
		File files = app.getFilesDir();
		app.copyMandatory();

		Files.write(new File(files, "city.skin").toPath(), "edited".getBytes(StandardCharsets.UTF_8));
		new File(files, "help.html").delete();
		app.copyMandatory();
		assertEquals("edited", read(new File(files, "city.skin")));
		assertEquals("help.html", read(new File(files, "help.html")));

		// A stamp left empty by an interrupted write.
		Files.write(new File(files, "mandatory.version").toPath(), new byte[0]);
		app.copyMandatory();
		assertEquals("city.skin", read(new File(files, "city.skin")));
		assertEquals(app.getString(R.string.version), read(new File(files, "mandatory.version")));
	}

	/** A copy that fails before the main screen exists is told on it, and closing the box ends it. */
	@Test
	public void failedCopyIsShownOnTheMainScreen() throws IOException {
		installApkAssets("city.skin");
		// The device storage cannot take the file: a directory stands in its way.
		new File(new File(application().getFilesDir(), "city.skin"), "in-the-way").mkdirs();
		application().copyMandatory();
		installMapData();

		NaviNativeActivity main = launch().get();

		AlertDialog box = (AlertDialog) shadowOf(main).getDialogById(BorActivity.DIALOG_MANDATORY_ERROR);
		assertTrue(box.isShowing());
		assertTrue(((TextView) box.findViewById(android.R.id.message)).getText().toString().startsWith("Unable to extract data"));
		box.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(main.isFinishing());
		assertFalse(Engine.running);
	}

	/** The map data directory is found on the shared storage; the engine gets it and starts. */
	@Test
	public void engineStartsOnTheMapDataFound() {
		File data = installMapData();

		NaviNativeActivity main = startMainScreen().get();

		assertEquals(application().getFilesDir().getAbsolutePath(), Engine.mandatoryDir);
		assertEquals(data.getAbsolutePath(), Engine.dataDir);
		assertTrue(Engine.iniLoaded);
		BorView view = application().getView();
		assertTrue(view.getWidth() > 0);
		assertEquals(view.getWidth(), Engine.screenWidth);
		assertEquals(view.getHeight(), Engine.screenHeight);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/** Leaving the storage picker without a choice quits the app. */
	@Test
	public void leavingTheStoragePickerQuitsTheApp() {
		NaviNativeActivity main = launch().get();
		await(() -> shadowOf(main).peekNextStartedActivity() != null, "the storage picker was not shown");
		Intent picker = shadowOf(main).getNextStartedActivity();
		MmcListActivity list = CoreTests.opened(Robolectric.buildActivity(MmcListActivity.class, picker)).setup().get();

		list.onBackPressed();

		Integer status = exitStatusOf(() -> shadowOf(main).receiveResult(picker, shadowOf(list).getResultCode(), null));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());
		assertEquals(Integer.valueOf(0), status);
		assertTrue(main.isFinishing());
		assertFalse(Engine.running);
	}

	/** With Config's switches the host writes its debug messages but not its verbose ones. */
	@Test
	public void hostLogsFollowTheConfigSwitches() {
		final List<Integer> priorities = new CopyOnWriteArrayList<>();
		final List<String> messages = new CopyOnWriteArrayList<>();
		final boolean[] listening = { true };
		cz.talriria.bor3.Log.addLogWriter((priority, tag, message) -> {
			if (listening[0]) {
				priorities.add(priority);
				messages.add(tag + ": " + message);
			}
		});
		try {
			installMapData();
			startMainScreen();
		} finally {
			listening[0] = false;
		}
		assertTrue(messages.contains("BorActivity: BorActivity::onResume()"));
		assertTrue(priorities.contains(Log.DEBUG));
		assertFalse(priorities.contains(Log.VERBOSE));
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
