package com.brilabex.aura.poi.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilabex.aura.helper.interfaces.LoadingStateListener;
import com.brilabex.aura.search.model.data.OnlinePoiListItem;

import cz.talriria.bor3.offlinemaps.R;

/**
 * Online POIs rated from 0 to 5 stars in half stars (hotels): the rating is shown as one of the
 * holder's rating pictures, with the number of votes when the holder wants it.
 */
public abstract class ImageRatingPoiAdapter extends OnlinePoiAdapter {

	public ImageRatingPoiAdapter(Context context, long searchObject, String compassDirection, LoadingStateListener listener) {
		super(context, searchObject, compassDirection, listener);
	}

	@Override
	protected int getViewResource() {
		return R.layout.item_poi_image_rating;
	}

	public abstract static class ImageRatingViewHolder extends OnlinePoiAdapter.ViewHolder {
		private ImageView mRatingView;
		private TextView mVotesView;

		public ImageRatingViewHolder(View v, Resources res, String compassDirection) {
			super(v, res, compassDirection);
		}

		public ImageRatingViewHolder(Resources res) {
			super(res);
		}

		public ImageRatingViewHolder(Resources res, String compassDirection) {
			super(res, compassDirection);
		}

		/** Pictures of the ratings 0, 0.5, 1 ... 5. */
		protected abstract int[] getRatingImages();

		public boolean showVotesCount() {
			return true;
		}

		@Override
		public void initViews(View v) {
			super.initViews(v);
			mRatingView = (ImageView) v.findViewById(R.id.poiItemRating);
			mVotesView = (TextView) v.findViewById(R.id.poiItemVotes);
		}

		@Override
		public boolean updateContent(OnlinePoiListItem item) {
			if (!super.updateContent(item)) {
				return false;
			}
			float rating = nativeGetRating(item.getPoiId());
			int[] images = getRatingImages();
			if (mRatingView != null) {
				if (rating < 0) {
					mRatingView.setVisibility(View.GONE);
				} else {
					int index = Math.min(images.length - 1, Math.round(rating * 2));
					mRatingView.setImageResource(images[index]);
					mRatingView.setVisibility(View.VISIBLE);
				}
			}
			if (mVotesView != null) {
				int votes = nativeGetVotesCount(item.getPoiId());
				mVotesView.setVisibility(showVotesCount() && votes > 0 ? View.VISIBLE : View.GONE);
				mVotesView.setText(String.valueOf(votes));
			}
			return true;
		}

		@Override
		protected int getBigBadgeLayoutRes() {
			return R.layout.item_poi_image_rating_badge;
		}

		@Override
		protected int getSmallBadgeLayoutRes() {
			return R.layout.item_poi_image_rating_badge;
		}

		@Override
		protected String getPriceLevelString() {
			return null;
		}
	}

	/** Rating of the POI from 0 to 5, negative when it has none. */
	private static native float nativeGetRating(long poiId);

	private static native int nativeGetVotesCount(long poiId);
}
