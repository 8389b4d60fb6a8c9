package com.brilabex.aura.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import engine.Engine;

/** The search log is buffered per item through its content URI and written to search_tracker.db on dispatch. */
@RunWith(RobolectricTestRunner.class)
public class SearchLogProviderTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final ContentResolver resolver = app.getContentResolver();

	@Before
	public void freshEngine() {
		Engine.reset();
		Engine.screenWidth = 480;
		Engine.screenHeight = 800;
	}

	@Test
	public void dispatchWritesOneRowPerSearchedItem() throws Exception {
		Object city = "Praha";
		Object street = "Karlova";
		log(city, "city", "Praha", null);
		log(street, "street", "Karlova", "12");
		log(street, "house", "12", "");
		ContentValues canceled = new ContentValues();
		canceled.put("canceled", true);
		assertEquals(1, resolver.update(SearchLogProvider.getUriForItem(city), canceled, null, null));

		assertTrue(resolver.call(SearchLogProvider.SEARCH_URI, "dispatch", "end", null).getBoolean("result"));
		// nothing is buffered any more
		assertFalse(resolver.call(SearchLogProvider.SEARCH_URI, "dispatch", "end", null).getBoolean("result"));

		try (Cursor rows = resolver.query(SearchLogProvider.SEARCH_URI, null, null, null, "_id")) {
			assertEquals(2, rows.getCount());
			rows.moveToFirst();
			long transaction = rows.getLong(rows.getColumnIndexOrThrow("transaction_id"));
			assertEquals("end", rows.getString(rows.getColumnIndexOrThrow("status")));
			assertEquals("screen=480x800;state=0;running=false", rows.getString(rows.getColumnIndexOrThrow("params")));
			assertEquals(1, rows.getInt(rows.getColumnIndexOrThrow("canceled")));
			assertEquals("[{\"city\":\"Praha\"}]", results(rows));
			rows.moveToNext();
			assertEquals(transaction, rows.getLong(rows.getColumnIndexOrThrow("transaction_id")));
			assertEquals(0, rows.getInt(rows.getColumnIndexOrThrow("canceled")));
			assertEquals("[{\"street\":\"Karlova\",\"extra\":\"12\"},{\"house\":\"12\",\"extra\":\"\"}]", results(rows));
		}
		assertEquals(2, resolver.delete(SearchLogProvider.SEARCH_URI, null, null));
	}

	@Test
	public void everyItemIsLoggedWhateverItsHashCode() {
		// half of all hash codes are negative, as this street's is
		Object street = "Main Street";
		assertTrue(street.hashCode() < 0);
		Uri uri = log(street, "street", "Main Street", null);
		assertEquals(SearchLogProvider.getUriForItem(street), uri);

		assertTrue(resolver.call(SearchLogProvider.SEARCH_URI, "dispatch", "end_by_exit", null).getBoolean("result"));
		try (Cursor rows = resolver.query(SearchLogProvider.SEARCH_URI, null, null, null, null)) {
			assertEquals(1, rows.getCount());
			rows.moveToFirst();
			// leaving the search cancels what was searched
			assertEquals(1, rows.getInt(rows.getColumnIndexOrThrow("canceled")));
		}
	}

	private Uri log(Object item, String operation, String value, String extra) {
		ContentValues values = new ContentValues();
		values.put("operation", operation);
		values.put("value", value);
		values.put("extra", extra);
		return resolver.insert(SearchLogProvider.getUriForItem(item), values);
	}

	private static String results(Cursor rows) throws Exception {
		return new JSONObject(rows.getString(rows.getColumnIndexOrThrow("results"))).getJSONArray("results").toString();
	}
}
