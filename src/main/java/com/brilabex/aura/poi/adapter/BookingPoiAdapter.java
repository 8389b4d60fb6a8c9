/*
 * Gives the image-rating POI adapter a holder with its own rating artwork. The adapter's
 * createViewHolder override wraps each inflated row in a BookingViewHolder. That holder returns
 * the shared RATING_IMAGES table, a dedicated placeholder drawable, and a flag that hides the
 * votes count, so the base holder's rating logic runs unchanged with these resources.
 */
package com.brilabex.aura.poi.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.brilabex.aura.helper.interfaces.LoadingStateListener;

import cz.talriria.bor3.offlinemaps.R;

public class BookingPoiAdapter extends ImageRatingPoiAdapter {

	public BookingPoiAdapter(Context context, long searchObject, String compassDirection, LoadingStateListener listener) {
		super(context, searchObject, compassDirection, listener);
	}

	@Override
	protected OnlinePoiAdapter.ViewHolder createViewHolder(View v, Resources res, String compassDirection) {
		return new BookingViewHolder(v, res, compassDirection);
	}
	
	/**
	 * Eleven drawables, static and shared by every holder; the base holder receives the same array
	 * from getRatingImages rather than a per-row copy.
	 */
	private static int[] RATING_IMAGES = new int[] {
			R.drawable.booking_00,
			R.drawable.booking_05,
			R.drawable.booking_10,
			R.drawable.booking_15,
			R.drawable.booking_20,
			R.drawable.booking_25,
			R.drawable.booking_30,
			R.drawable.booking_35,
			R.drawable.booking_40,
			R.drawable.booking_45,
			R.drawable.booking_50
	};
	
	public static class BookingViewHolder extends ImageRatingPoiAdapter.ImageRatingViewHolder {

		public BookingViewHolder(View v, Resources res, String compassDirection) {
			super(v, res, compassDirection);
		}
		
		public BookingViewHolder(Resources res) {
			super(res);
		}
		
		public BookingViewHolder(Resources res, String compassDirection) {
			super(res, compassDirection);
		}
		
		@Override
		protected int[] getRatingImages() {
			return RATING_IMAGES;
		}
		
		@Override
		public int getImagePlaceHolder() {
			return R.drawable.booking_placeholder;
		}
		
		@Override
		public boolean showVotesCount(){
			return false;
		}
	}
}
