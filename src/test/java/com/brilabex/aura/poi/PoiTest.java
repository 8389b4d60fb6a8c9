package com.brilabex.aura.poi;

import static com.brilabex.aura.MainScreen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brilabex.aura.CoreTests;
import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.poi.adapter.BookingPoiAdapter;
import com.brilabex.aura.poi.adapter.FuelPricesPoiAdapter;
import com.brilabex.aura.poi.adapter.MergedFuelPricesAdapter;
import com.brilabex.aura.poi.fuelprices.FuelInfo;
import com.brilabex.aura.poi.nearbypoi.model.BrilabexTravelAd;
import com.brilabex.aura.poi.retrofit.uber.UberTimeEstimates;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cz.talriria.bor3.offlinemaps.R;
import engine.CoreWorld;
import engine.Engine;

/** The POI lists and entries; no screen of the app hosts them yet, so a list on the main screen does. */
@RunWith(RobolectricTestRunner.class)
public class PoiTest {

	private static final LongPosition STATION = new LongPosition(1442500, 5008900);
	private static final FuelInfo[] PRICES = {
			new FuelInfo("Natural 95", 1.62f, "EUR", "1.62 €", FuelInfo.TYPE_PETROL),
			new FuelInfo("Diesel", 1.55f, "EUR", "1.55 €", FuelInfo.TYPE_DIESEL)};

	private NaviNativeActivity main;
	private ListView list;

	@Before
	public void setUp() {
		freshWorld();
		main = start();
		list = new ListView(main);
		CoreWorld.Place station = new CoreWorld.Place("Fuel station", "cz", "Czech Republic", "Praha", "Dlouhá", STATION, 11, 0, false);
		Engine.places.add(station);
		Engine.poiSearches.put(7L, Collections.singletonList(station));
		Engine.fuelPrices.put(11L, PRICES);
	}

	@After
	public void tearDown() {
		CoreTests.closeApp();
	}

	/** A hotel row shows its rating picture, rounded to half stars, without the votes. */
	@Test
	public void bookingRowShowsRating() {
		Engine.poiRatings.put(11L, new float[]{3.7f, 120});

		View row = new BookingPoiAdapter(main, 7, "N", null).getView(0, null, list);

		ImageView rating = (ImageView) row.findViewById(R.id.poiItemRating);
		assertEquals(R.drawable.booking_35, shadowOf(rating.getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, row.findViewById(R.id.poiItemVotes).getVisibility());
	}

	/** A filling station row shows address, cheapest price and distance; its badge lists every fuel. */
	@Test
	public void fuelStationRowAndBadge() {
		View row = new FuelPricesPoiAdapter(main, 7, "N", null).getView(0, null, list);

		assertEquals("Dlouhá, Praha", text(row, R.id.address));
		assertEquals("1.55 €", text(row, R.id.price));
		assertEquals("340 m", text(row, R.id.distance));
		FuelPricesPoiAdapter.FuelPricesBigBadgeViewHolder badge = new FuelPricesPoiAdapter.FuelPricesBigBadgeViewHolder(main.getResources());
		View prices = badge.inflateAndUpdateBigBadge(LayoutInflater.from(main), list, new OnlinePoiInfoEntry(11, PRICES));
		assertNotNull(withText(prices, "Natural 95"));
		assertNotNull(withText(prices, "1.55 €"));
		assertFalse(badge.isBigBadgeClickable());
	}

	/** The offline list asks for the prices of its stations and shows the price of the preferred fuel. */
	@Test
	public void mergedListShowsPreferredFuel() {
		MergedFuelPricesAdapter adapter = new MergedFuelPricesAdapter(main, 7, null);
		List<LongPosition> positions = new ArrayList<>();
		List<Long> ids = new ArrayList<>();
		adapter.fillPositionsAndIds(positions, ids, 0, 1, 5);
		// The prices the engine's online service answers for the station asked for.
		adapter.onFuelPricesLoaded(new FuelInfo[][]{Engine.fuelPrices.get(ids.get(0))}, new long[]{ids.get(0)});
		await(() -> text(adapter.getView(0, null, list), R.id.price).equals("1.62 €"), "no petrol price");

		adapter.setPreferredType(FuelInfo.TYPE_DIESEL);

		assertEquals("1.55 €", text(adapter.getView(0, null, list), R.id.price));
		assertEquals("Diesel", FuelInfo.getTypeName(main, FuelInfo.TYPE_DIESEL));
	}

	/** The travel app entry opens the store to get it, or the app on the place once it is there. */
	@Test
	public void travelAppEntry() {
		BrilabexTravelAd ad = new BrilabexTravelAd(main);
		assertEquals("Get the travel app", ad.getSubtitle());
		ad.handleClick(main, STATION);
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals("market://details?id=com.tripomatic&referrer=utm_source%3Dbrilabex-navi%26utm_campaign%3Dnearby-places",
				store.getDataString());

		PackageInfo app = new PackageInfo();
		app.packageName = "com.tripomatic";
		shadowOf(main.getPackageManager()).installPackage(app);
		ad.handleClick(main, STATION);

		assertEquals("sygictravel://openMap?latitude=50.089000&longitude=14.425000",
				shadowOf(main).getNextStartedActivity().getDataString());
	}

	/** Taxi time estimates read from the service sort quickest first, in whole minutes. */
	@Test
	public void uberTimeEstimates() {
		UberTimeEstimates[] times = new Gson().fromJson(
				"[{\"display_name\":\"uberX\",\"estimate\":410},{\"display_name\":\"Black\"},{\"display_name\":\"Pool\",\"estimate\":150}]",
				UberTimeEstimates[].class);

		Arrays.sort(times);

		assertEquals("Pool", times[0].displayName);
		assertEquals(2, times[0].getEstimateInMinutes());
		assertEquals("Black", times[2].displayName);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
