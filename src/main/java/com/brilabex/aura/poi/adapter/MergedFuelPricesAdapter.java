/*
 * Shows one price per fuel station in a POI list, fetched bit by bit while the user scrolls.
 * fillPositionsAndIds collects the ids and positions near the visible range that have no cached
 * prices yet. The loader's onFuelPricesLoaded callback stores results in mFuelPrices, keyed by POI
 * id, and getView reads that map for each row. FuelViewHolder shows only the price of the
 * preferred fuel type set through setPreferredType, so any change to that type redraws the list.
 */
package com.brilabex.aura.poi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.interfaces.LoadingStateListener;
import com.brilabex.aura.poi.fuelprices.FuelInfo;
import com.brilabex.aura.poi.fuelprices.FuelPricesLoader;
import com.brilabex.aura.search.model.data.PoiListItem;

import cz.talriria.bor3.offlinemaps.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MergedFuelPricesAdapter extends PoiAdapter implements FuelPricesLoader.FuelPricesInterface {

	/**
	 * Fuel type whose price is displayed; 0 until setPreferredType changes it.
	 */
	private int mPreferredType = 0;
	/**
	 * A key that is present, even with an empty list, counts as already loaded and is not
	 * requested again.
	 */
	private Map<Long, List<FuelInfo>> mFuelPrices;

	public MergedFuelPricesAdapter(Context context, long searchObject, LoadingStateListener listener) {
		super(context, searchObject, R.layout.item_poi_merged_fuel_prices, listener);
		
		mFuelPrices = new HashMap<>();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base adapter creates or reuses the view and sets its tag to the holder from
		// createHolder, so the cast depends on that override.
		View v = super.getView(position, convertView, parent);
		final FuelViewHolder holder = (FuelViewHolder) v.getTag();
		final PoiListItem poi = getItem(position);
		// An id not yet loaded yields null from the map, which hides the price view.
		holder.updateContent(poi, mFuelPrices.get(poi.getPoiId()), mPreferredType);
		return v;
	}

	@Override
	protected ViewHolderPoi createHolder(View v) {
		return new FuelViewHolder(v);
	}
	
	@Override
	public void onFuelPricesLoaded(FuelInfo[][] fuelPrice, long[] poiIds) {
		// fuelPrice is indexed in parallel with poiIds, so entry i holds the prices for poiIds[i].
		for (int i = 0, length = poiIds.length; i < length; ++i) {
			List<FuelInfo> prices = mFuelPrices.get(poiIds[i]);

			if (prices == null) {
				// An existing list is cleared and refilled, so repeated loads replace old prices
				// instead of adding duplicates.
				prices = new ArrayList<>();
			} else {
				prices.clear();
			}

			// A null entry still stores an empty list, marking the POI as loaded with no prices.
			if (fuelPrice[i] != null)
				Collections.addAll(prices, fuelPrice[i]);

			mFuelPrices.put(poiIds[i], prices);
		}
	}

	public void fillPositionsAndIds(List<LongPosition> positions, List<Long> ids, int firstVisibleItem, int visibleItemCount, int buffer) {
		// load data for the interval of currently visible data indexes, 
		// even more for the some time in advance to load gradually while the user scrolls
		
		for (int i = firstVisibleItem - buffer, limit = firstVisibleItem + visibleItemCount + buffer; i < limit && i < getCount(); ++i) {
			if (i >= 0) {
				final PoiListItem poi = getItem(i);
				if (!mFuelPrices.containsKey(poi.getPoiId())) {
					ids.add(poi.getPoiId());
					positions.add(poi.getLongPosition());
				}
			}
		}
	}
	
	public void setPreferredType(int type) {
		// Redraws only when the type really changes, so setting the same value again causes no
		// refresh.
		if (type != mPreferredType) {
			mPreferredType = type;
			notifyDataSetChanged();
		}
	}

	private static class FuelViewHolder extends ViewHolderPoi implements Comparator<FuelInfo> {

		private final TextView mPrice;
		private int mPreferred;

		public FuelViewHolder(View v) {
			super(v);
			
			mPrice = (TextView) v.findViewById(R.id.price);
		}

		public void updateContent(PoiListItem poi, List<FuelInfo> fuel, int preferred) {
			// Stored on the holder because the compare method reads it while Collections.min runs.
			mPreferred = preferred;

			if (fuel == null || fuel.isEmpty()) {
				mPrice.setVisibility(View.GONE);
			} else {
				mPrice.setVisibility(View.VISIBLE);
				FuelInfo preferredFuel = getPreferredFuelInfo(fuel);
				// The price view stays visible but blank when no entry matches the preferred type.
				mPrice.setText(preferredFuel != null ? preferredFuel.getFormattedPrice() : "");
			}
		}

		public FuelInfo getPreferredFuelInfo(List<FuelInfo> fuel){
			// The comparator orders preferred-type entries first, cheapest first. Example:
			// preferred 2, with entries type 1 at 1.3 and type 2 at 1.5, gives the type 2 entry.
			// Without a type 2 entry the minimum is the cheapest other type, and the check below
			// turns it into null.
			FuelInfo preferredFuelInfo = Collections.min(fuel, this);
			if(preferredFuelInfo.getType() != mPreferred){
				preferredFuelInfo = null;
			}
			return preferredFuelInfo;
		}
		
		@Override
		public int compare(FuelInfo f1, FuelInfo f2) {
			// The match against the preferred type is checked before the price, so a cheaper
			// non-preferred fuel never ranks ahead of a preferred one.
			final boolean is1 = f1.getType() == mPreferred, is2 = f2.getType() == mPreferred;
			final float compare;
			if (is1 && !is2) {
				return -1;
			} else if (!is1 && is2) {
				return 1;
			} else if ((compare = f1.getPrice() - f2.getPrice()) > 0) {
				return 1;
			} else if (compare < 0) {
				return -1;
			} else {
				return 0;
			}
		}
		
	}
}
