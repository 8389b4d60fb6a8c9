package com.brilabex.aura.poi.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilabex.aura.helper.interfaces.LoadingStateListener;
import com.brilabex.aura.poi.OnlinePoiInfoEntry;
import com.brilabex.aura.search.model.data.OnlinePoiListItem;

import cz.talriria.bor3.offlinemaps.R;

/**
 * List of the POIs an online search of the engine found (fuel prices, hotels ...): each row shows
 * the POI through the subclass's holder; the detail of a POI can show a big badge.
 */
public abstract class OnlinePoiAdapter extends BaseAdapter {

	protected final Context mContext;
	protected final long mSearchObject;
	private final String mCompassDirection;
	private final LayoutInflater mInflater;
	private final Resources mRes;
	private final int mCount;

	public OnlinePoiAdapter(Context context, long searchObject, String compassDirection, LoadingStateListener listener) {
		mContext = context;
		mSearchObject = searchObject;
		mCompassDirection = compassDirection;
		mInflater = LayoutInflater.from(context);
		mRes = context.getResources();
		// How many POIs the search has found when the list is made.
		mCount = Math.max(0, nativeGetCount(mSearchObject));
		if (listener != null && mCount > 0) {
			listener.onFirstNonEmptyTick();
		}
	}

	protected abstract int getViewResource();

	protected abstract ViewHolder createViewHolder(View v, Resources res, String compassDirection);

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public OnlinePoiListItem getItem(int position) {
		return nativeGetItem(mSearchObject, position);
	}

	@Override
	public long getItemId(int position) {
		OnlinePoiListItem item = getItem(position);
		return item == null ? position : item.getPoiId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		if (view == null) {
			view = mInflater.inflate(getViewResource(), parent, false);
			holder = createViewHolder(view, mRes, mCompassDirection);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		OnlinePoiListItem item = getItem(position);
		if (item == null) {
			holder.showEmpty("");
		} else {
			holder.updateContent(item);
		}
		return view;
	}

	/**
	 * A row of an online POI (its name and picture) and the badges of its detail. The view-less
	 * holders only make badges.
	 */
	public abstract static class ViewHolder {
		protected final Resources mRes;
		protected final String mCompassDirection;
		protected TextView mTitleTextView;
		protected ImageView mImageView;

		public ViewHolder(View v, Resources res, String compassDirection) {
			this(res, compassDirection);
			initViews(v);
		}

		public ViewHolder(Resources res) {
			this(res, null);
		}

		public ViewHolder(Resources res, String compassDirection) {
			mRes = res;
			mCompassDirection = compassDirection;
		}

		public void initViews(View v) {
			mTitleTextView = (TextView) v.findViewById(R.id.poiItemTitle);
			mImageView = (ImageView) v.findViewById(R.id.poiItemImage);
		}

		/** Shows the POI; false when there is none to show. */
		public boolean updateContent(OnlinePoiListItem item) {
			if (item == null) {
				return false;
			}
			if (mTitleTextView != null) {
				mTitleTextView.setText(item.getDisplayName());
			}
			if (mImageView != null && getImagePlaceHolder() != 0) {
				mImageView.setImageResource(getImagePlaceHolder());
			}
			return true;
		}

		/** The row without a POI: the text only. */
		public void showEmpty(String text) {
			if (mTitleTextView != null) {
				mTitleTextView.setText(text);
			}
		}

		/** The big badge of the POI's detail. */
		public View inflateAndUpdateBigBadge(LayoutInflater inflater, ViewGroup parent, OnlinePoiInfoEntry poi) {
			return inflater.inflate(getBigBadgeLayoutRes(), parent, false);
		}

		public boolean isBigBadgeClickable() {
			return true;
		}

		protected abstract int getBigBadgeLayoutRes();

		protected abstract int getSmallBadgeLayoutRes();

		protected abstract String getPriceLevelString();

		/** Picture shown until the POI's own one is there; 0 for none. */
		protected int getImagePlaceHolder() {
			return 0;
		}
	}

	/** How many POIs the online search has found so far. */
	private static native int nativeGetCount(long searchObject);

	/** The POI of the online search at the index, null when there is none. */
	private static native OnlinePoiListItem nativeGetItem(long searchObject, int index);
}
