package com.brilabex.aura.helper.loading;

import static com.brilabex.aura.CoreTests.app;
import static com.brilabex.aura.CoreTests.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.brilabex.aura.CoreTests;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.search.model.data.PoiListItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import engine.CoreWorld;
import engine.Engine;

/**
 * Lazy loading: a list row's text is filled off the main thread with the engine's description
 * of its POI.
 */
@RunWith(RobolectricTestRunner.class)
public class LazyLoadingTest {

	private static final LongPosition MUSEUM = new LongPosition(1443000, 5007900);
	private static final LongPosition CASTLE = new LongPosition(1440000, 5009000);

	@Before
	public void setUp() {
		CoreTests.freshDevice();
		Engine.places.add(new CoreWorld.Place("National Museum", "CZ", "Czechia", "Prague", "Wenceslas Square", MUSEUM, 11, 0, false));
		Engine.places.add(new CoreWorld.Place("Prague Castle", "CZ", "Czechia", "Prague", "Hradcany", CASTLE, 12, 0, false));
	}

	@Test
	public void aRowGetsItsPoisDescription() {
		TextView row = new TextView(app());

		LazyLoading.loadFor(poi("museum", MUSEUM, 11)).into(row);

		await(() -> row.getText().length() > 0, "the row was not filled");
		assertEquals("National Museum", row.getText().toString());
	}

	/** A row reused for another POI before its first load came back keeps the other POI's text. */
	@Test
	public void aReusedRowIsNotFilledWithTheEarlierPoi() throws Exception {
		TextView row = new TextView(app());
		shadowOf(Looper.getMainLooper()).idle();
		LazyLoading.loadFor(poi("museum", MUSEUM, 11)).into(row);
		for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(10);
		}

		LazyLoading.loadFor(poi("castle", CASTLE, 12)).into(row);
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals("", row.getText().toString());

		await(() -> row.getText().length() > 0, "the row was not filled");
		assertEquals("Prague Castle", row.getText().toString());
	}

	private static PoiListItem poi(String name, LongPosition position, long id) {
		return new PoiListItem(name, MapSelection.createSelectionFromPosition(position), id);
	}
}
