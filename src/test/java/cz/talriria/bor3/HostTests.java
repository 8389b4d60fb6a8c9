package cz.talriria.bor3;

import static com.brilabex.aura.CoreTests.await;
import static com.brilabex.aura.CoreTests.launch;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;

import com.brilabex.aura.activity.NaviNativeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import engine.Engine;

/**
 * What the host tests share: a freshly installed app on a device with mounted shared storage, the
 * main screen started from the launcher, the APK's assets, calls from the engine's thread and
 * waiting for the work the app does off the main thread.
 */
final class HostTests {

	private HostTests() {
	}

	static BorApplication application() {
		return (BorApplication) RuntimeEnvironment.getApplication();
	}

	/** The main screen as the launcher starts it, once the engine runs. */
	static ActivityController<NaviNativeActivity> startMainScreen() {
		ActivityController<NaviNativeActivity> controller = launch();
		await(() -> Engine.running && application().isInitialized(), "the engine did not start");
		return controller;
	}

	/** Waits for the work the app handed to AsyncTask so far; its tasks run one after another. */
	static void awaitBackgroundWork() {
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		try {
			assertTrue(done.await(5, TimeUnit.SECONDS));
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** The event messages the engine got of the given type, oldest first. */
	static List<Bundle> events(EventMessageType type) {
		List<Bundle> found = new ArrayList<>();
		for (Bundle event : Engine.events) {
			if (event.getInt("type") == type.getCode()) {
				found.add(event);
			}
		}
		return found;
	}

	/** The APK's assets: each file holds its own name. */
	static void installApkAssets(String... names) throws IOException {
		File apk = File.createTempFile("assets", ".apk");
		apk.deleteOnExit();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
			for (String name : names) {
				out.putNextEntry(new ZipEntry("assets/" + name));
				out.write(name.getBytes(StandardCharsets.UTF_8));
				out.closeEntry();
			}
		}
		AssetManager assets = application().getAssets();
		ReflectionHelpers.callInstanceMethod(assets, "addAssetPath", ClassParameter.from(String.class, apk.getAbsolutePath()));
		assertNotNull(assets.open(names[0]));
	}
}
