package com.brilabex.aura.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brilabex.aura.CoreTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import cz.talriria.bor3.BorApplication;
import cz.talriria.bor3.MmcListActivity;
import cz.talriria.bor3.offlinemaps.R;
import engine.Engine;

/**
 * The app as a user starts it from the launcher: the Application, then NaviNativeActivity with the
 * map view and its layers. On a fresh install there is no map data directory yet, so the first
 * screen asks where to keep the maps; choosing a storage starts the engine. Prints what each screen
 * shows (README: the start command).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Before
	public void freshDevice() {
		// The device's shared storage is mounted.
		CoreTests.freshDevice();
	}

	@After
	public void tearDown() {
		CoreTests.closeApp();
	}

	@Test
	public void startsFromLauncherAndAsksWhereToKeepMaps() throws Exception {
		NaviNativeActivity main = CoreTests.launch().get();
		assertTrue(main.getApplication() instanceof BorApplication);
		assertNotNull(main.findViewById(R.id.layer_base));
		assertNotNull(main.findViewById(R.id.layer_top_overlay));
		print("Launcher screen", main);

		Intent picker = awaitStartedActivity(main);
		assertEquals(MmcListActivity.class.getName(), picker.getComponent().getClassName());

		MmcListActivity list = CoreTests.opened(Robolectric.buildActivity(MmcListActivity.class, picker)).setup().get();
		ListView storages = findList(list.getWindow().getDecorView());
		assertTrue(storages.getCount() > 0);
		print("First screen", list);

		storages.performItemClick(storages.getAdapter().getView(0, null, storages), 0, 0);
		assertTrue(list.isFinishing());
		shadowOf(main).receiveResult(picker, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		awaitEngineStart();
		assertTrue(Engine.running);
		assertNotNull(Engine.dataDir);
		ShadowLooper.idleMainLooper();
		assertNotNull(main.getSupportFragmentManager().findFragmentById(R.id.layer_base));
		print("Main screen", main);
	}

	/** The data directory is looked for off the main thread; waits for the activity that follows. */
	private static Intent awaitStartedActivity(Activity activity) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			ShadowLooper.idleMainLooper();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no screen followed the launcher");
	}

	private static void awaitEngineStart() throws InterruptedException {
		for (int i = 0; i < 100 && !Engine.running; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
	}

	private static ListView findList(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				ListView found = findList(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void print(String title, Activity activity) {
		StringBuilder out = new StringBuilder("== ").append(title).append(": ")
				.append(activity.getClass().getSimpleName()).append('\n');
		describe(activity.getWindow().getDecorView(), out, 1);
		System.out.print(out);
	}

	private static void describe(View view, StringBuilder out, int depth) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append("  ".repeat(depth)).append('"').append(((TextView) view).getText()).append("\"\n");
		} else if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
			out.append("  ".repeat(depth)).append('[')
					.append(view.getResources().getResourceEntryName(view.getId())).append("]\n");
		}
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				describe(list.getAdapter().getView(i, null, list), out, depth + 1);
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				describe(group.getChildAt(i), out, depth + 1);
			}
		}
	}
}
