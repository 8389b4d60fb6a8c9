/*
 * Shows fuel-price POIs in two ways. The adapter's createViewHolder hands each inflated list row
 * to FuelPricesViewHolder. Its initViews looks up the address, price and distance views, and
 * updateContent fills them after the base holder accepts the item. FuelPricesBigBadgeViewHolder
 * builds a detail badge with one inflated row per FuelInfo of an OnlinePoiInfoEntry; nothing in
 * this class creates it. Both holders return null for getPriceLevelString and name their own badge
 * layouts and placeholder drawable through overrides the base holder calls.
 */
package com.brilabex.aura.poi.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.interfaces.LoadingStateListener;
import com.brilabex.aura.map.PositionInfo;
import com.brilabex.aura.poi.OnlinePoiInfoEntry;
import com.brilabex.aura.poi.fuelprices.FuelInfo;
import com.brilabex.aura.search.model.data.OnlinePoiListItem;
import com.brilabex.aura.views.font_specials.STextView;

import cz.talriria.bor3.offlinemaps.R;

public class FuelPricesPoiAdapter extends OnlinePoiAdapter {

	public FuelPricesPoiAdapter(Context context, long searchObject, String compassDirection, LoadingStateListener listener) {
		super(context, searchObject, compassDirection, listener);
	}
	
	@Override
	protected int getViewResource() {
		return R.layout.item_poi_fuel_prices;
	}
	
	@Override
	protected ViewHolder createViewHolder(View v, Resources res, String compassDirection) {
		return new FuelPricesViewHolder(v, res, compassDirection);
	}
	

	
	public static class FuelPricesBigBadgeViewHolder extends ViewHolder {

		public FuelPricesBigBadgeViewHolder(Resources res) {
			super(res);
		}
		
		/**
		 * Reassigned on every inflateAndUpdateBigBadge call, so it always points at the container
		 * of the badge inflated most recently.
		 */
		private ViewGroup mFuelPricesItems;
		
		@Override
		public View inflateAndUpdateBigBadge(LayoutInflater inflater, ViewGroup parent, OnlinePoiInfoEntry poi) {
			// Inflated with attachToRoot false, so the caller decides where the returned badge is
			// attached.
			View view = inflater.inflate(getBigBadgeLayoutRes(), parent, false);
			mFuelPricesItems = (ViewGroup) view.findViewById(R.id.poiFuelPricesItems);
			
			// Adds one child per FuelInfo in list order; two fuels give two name/price rows, and
			// an empty array leaves the container without rows.
			for (FuelInfo info : poi.getFuelInfos()) {
                // Each row is inflated against the container for layout params but attached
                // explicitly by addView below.
                final View entryView = inflater.inflate(R.layout.fuel_prices_poi_detail_item, mFuelPricesItems, false);
                final TextView mFuelName = (TextView) entryView.findViewById(R.id.fuelName);
                final TextView mFuelPrice = (TextView) entryView.findViewById(R.id.fuelPrice);
                mFuelName.setText(info.getName());
                mFuelPrice.setText(info.getFormattedPrice());
				mFuelPricesItems.addView(entryView);
			}
			
			return view;
		}
		
		@Override
		public boolean isBigBadgeClickable() {
			return false;
		}
		
		@Override
		protected int getBigBadgeLayoutRes() {
			return R.layout.item_poi_fuel_prices_big_badge;
		}

		@Override
		protected int getSmallBadgeLayoutRes() {
			// Zero stands in place of a layout resource for this holder's small badge.
			return 0;
		}

		@Override
		protected String getPriceLevelString() {
			return null;
		}

		@Override
		protected int getImagePlaceHolder() {
			// Returns 0 rather than a drawable resource.
			return 0;
		}

	}
	
	/**
	 * Row holder for the list. The base constructor is expected to call initViews, which fills the
	 * three text-view fields that updateInternal later writes to.
	 */
	public static class FuelPricesViewHolder extends ViewHolder {
		
		private STextView mAddressTextView;
		private STextView mPriceTextView;
		private STextView mDistanceTextView;
		
		public FuelPricesViewHolder(View v, Resources res, String compassDirection) {
			super(v, res, compassDirection);
		}
		
		@Override
		public void initViews(View v) {
			// The base views are bound first, then the fuel-specific ones from the same row view.
			super.initViews(v);
			mAddressTextView = (STextView)v.findViewById(R.id.address);
			mPriceTextView = (STextView)v.findViewById(R.id.price);
			mDistanceTextView = (STextView)v.findViewById(R.id.distance);
		}

		@Override
		public boolean updateContent(OnlinePoiListItem item) {
			// When the base holder rejects the item, the fuel fields are left untouched and false
			// is passed back to the caller.
			if (!super.updateContent(item)) {
				return false;
			}
			
			updateInternal(item.getPosition(), item.getPrice(), item.getFormattedDistance());
			return true;
		}
		
		/**
		 * Reads no holder state other than the three text views, so it depends on initViews having
		 * run first.
		 */
		private void updateInternal(final LongPosition position, final String price, final String distance) {
			// The address text is built by a native call from the item's position, using the
			// view's context.
			mAddressTextView.setText(PositionInfo.nativeGetPositionString(mAddressTextView.getContext(), position));
			mPriceTextView.setText(price);
			mDistanceTextView.setText(distance);
		}
		
		@Override
		public void showEmpty(String text) {
			super.showEmpty(text);
		}

		@Override
		protected int getBigBadgeLayoutRes() {
			return R.layout.item_poi_parkopedia;
		}

		@Override
		protected int getSmallBadgeLayoutRes() {
			return R.layout.item_poi_parkopedia_badge;
		}

		@Override
		protected String getPriceLevelString() {
			// Null makes the base holder show no price-level string; the price goes into its own
			// view instead.
			return null;
		}
		
		@Override
		public int getImagePlaceHolder() {
			return R.drawable.fuel_placeholder;
		}
	}
}
