package com.brilabex.aura.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brilabex.aura.CoreTests;
import com.brilabex.aura.service.MoveDataDirService;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cz.talriria.bor3.offlinemaps.R;

/** The map data moves to the storage the user chose once the map screen is gone, then the map comes back. */
@RunWith(RobolectricTestRunner.class)
public class DataTransferActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private File maps;

	@Before
	public void mapDataOnSharedStorage() throws Exception {
		CoreTests.freshDevice();
		maps = new File(app.getExternalFilesDirs("")[0], app.getString(R.string.default_dir));
		Files.createDirectories(new File(maps, "maps").toPath());
		Files.write(new File(maps, "maps/cze.map").toPath(), new byte[]{1, 2, 3});
		Files.write(new File(maps, "settings.ini").toPath(), new byte[]{4});
	}

	@After
	public void tearDown() {
		CoreTests.closeApp();
	}

	@Test
	public void movesTheMapsAndReturnsToTheMap() throws Exception {
		File target = new File(app.getFilesDir(), app.getString(R.string.default_dir));
		DataTransferActivity screen = startMove(target);
		await(() -> screen.isFinishing());
		Intent map = shadowOf(app).getNextStartedActivity();
		assertEquals(NaviNativeActivity.class.getName(), map.getComponent().getClassName());
		assertTrue((map.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertEquals("Moving files: 2 of 2", ((TextView) screen.findViewById(R.id.tv_progress_text)).getText().toString());
		assertEquals(100, ((ProgressBar) screen.findViewById(R.id.progress)).getProgress());
		assertEquals(3, new File(target, "maps/cze.map").length());
		assertFalse(maps.exists());
	}

	@Test
	public void aFailedMoveAsksToRetryOrCancel() {
		// a place inside the data directory itself: the move fails
		DataTransferActivity screen = startMove(new File(maps, "inside"));
		await(() -> screen.getSupportFragmentManager().findFragmentByTag("move_error_dialog") != null);
		AlertDialog dialog = (AlertDialog) ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("move_error_dialog")).getDialog();
		assertNotNull(dialog);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(screen.isFinishing());
		assertTrue(new File(maps, "maps/cze.map").exists());
	}

	/** The storage settings start the screen, then the map screen goes (its onDestroy broadcast). */
	private DataTransferActivity startMove(File target) {
		Intent intent = new Intent(app, DataTransferActivity.class).putExtra(Intent.EXTRA_INTENT, target.getAbsolutePath());
		DataTransferActivity screen = CoreTests.opened(Robolectric.buildActivity(DataTransferActivity.class, intent)).setup().get();
		shadowOf(app).clearStartedServices();
		LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(NaviNativeActivity.ACTION_ON_DESTROY_FINISHED));
		ShadowLooper.idleMainLooper();
		Intent move = shadowOf(app).getNextStartedService();
		assertEquals(MoveDataDirService.class.getName(), move.getComponent().getClassName());
		Robolectric.buildService(MoveDataDirService.class, move).create().startCommand(0, 1);
		return screen;
	}

	private static void await(BooleanSupplier condition) {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue(condition.getAsBoolean());
	}
}
