package com.brilabex.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.map.MemoManager;
import com.brilabex.aura.map.data.MemoItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import cz.talriria.bor3.offlinemaps.R;
import device.Platform;
import engine.Engine;

/** The home-screen widget and its data provider: home and work as the map keeps them, a tap opens one. */
@RunWith(RobolectricTestRunner.class)
public class TrafficWidgetTest {

	private static final int WIDGET = 7;

	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

	@Before
	public void widgetOnTheHomeScreen() {
		Engine.reset();
		widgets.bindAppWidgetId(WIDGET, new ComponentName(app, TrafficWidgetProvider.class));
	}

	@Test
	public void widgetShowsHomeAndWorkAndATapOpensThem() {
		MemoManager.nativeAddPlugin(app, new LongPosition(1442067, 5008745), "Home", MemoItem.EMemoType.memoHome);
		update();

		TextView home = (TextView) widgets.getViewFor(WIDGET).findViewById(R.id.widget_home);
		TextView work = (TextView) widgets.getViewFor(WIDGET).findViewById(R.id.widget_work);
		assertEquals("Home", home.getText().toString());
		assertEquals("Work: not set", work.getText().toString());

		home.performClick();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("geo:50.08745,14.42067", opened.getDataString());
		assertEquals(app.getPackageName(), opened.getPackage());
		// an unset place opens the app
		work.performClick();
		assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_LAUNCHER));
	}

	@Test
	public void providerFollowsTheMapsHomeAndWork() {
		MemoManager.nativeAddPlugin(app, new LongPosition(1450000, 5010000), "Office", MemoItem.EMemoType.memoWork);
		try (Cursor work = query(MemoItem.EMemoType.memoWork)) {
			assertEquals(1, work.getCount());
			work.moveToFirst();
			assertEquals("Office", work.getString(work.getColumnIndexOrThrow("name")));
			assertEquals(50.1f, work.getFloat(work.getColumnIndexOrThrow("lat")), 1e-5f);
			assertEquals(14.5f, work.getFloat(work.getColumnIndexOrThrow("lon")), 1e-5f);
		}
		MemoManager.nativeRemoveAllMemoByType(app, MemoItem.EMemoType.memoWork);
		try (Cursor work = query(MemoItem.EMemoType.memoWork)) {
			assertEquals(0, work.getCount());
		}
	}

	/** The launcher asks the widget to update. */
	private void update() {
		Platform.deliver(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.setComponent(new ComponentName(app, TrafficWidgetProvider.class))
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{WIDGET}));
	}

	private Cursor query(MemoItem.EMemoType type) {
		return app.getContentResolver().query(WidgetDataProvider.getContentUri(), null, "memo_type=?",
				new String[]{String.valueOf(type.getValue())}, null);
	}
}
