package com.brilabex.aura.poi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilabex.aura.helper.interfaces.LoadingStateListener;
import com.brilabex.aura.search.model.data.PoiListItem;

import cz.talriria.bor3.offlinemaps.R;

/**
 * List of the POIs an engine search found (the search object is the engine's handle of it). Each
 * row shows the POI's name; subclasses add to the row through their own holder.
 */
public class PoiAdapter extends BaseAdapter {

	protected final Context mContext;
	protected final long mSearchObject;
	private final int mItemLayout;
	private final LayoutInflater mInflater;
	private final int mCount;

	public PoiAdapter(Context context, long searchObject, int itemLayout, LoadingStateListener listener) {
		mContext = context;
		mSearchObject = searchObject;
		mItemLayout = itemLayout;
		mInflater = LayoutInflater.from(context);
		// How many POIs the search has found when the list is made.
		mCount = Math.max(0, nativeGetCount(mSearchObject));
		if (listener != null && mCount > 0) {
			listener.onFirstNonEmptyTick();
		}
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public PoiListItem getItem(int position) {
		return nativeGetItem(mSearchObject, position);
	}

	@Override
	public long getItemId(int position) {
		PoiListItem item = getItem(position);
		return item == null ? position : item.getPoiId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolderPoi holder;
		if (view == null) {
			view = mInflater.inflate(mItemLayout, parent, false);
			holder = createHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolderPoi) view.getTag();
		}
		holder.update(getItem(position));
		return view;
	}

	protected ViewHolderPoi createHolder(View v) {
		return new ViewHolderPoi(v);
	}

	/** A row: the POI's name. */
	public static class ViewHolderPoi {
		private final TextView mTitle;

		public ViewHolderPoi(View v) {
			mTitle = (TextView) v.findViewById(R.id.poiItemTitle);
		}

		public void update(PoiListItem item) {
			if (mTitle != null) {
				mTitle.setText(item == null ? "" : item.getDisplayName());
			}
		}
	}

	/** How many POIs the search has found so far. */
	private static native int nativeGetCount(long searchObject);

	/** The POI of the search at the index, null when there is none. */
	private static native PoiListItem nativeGetItem(long searchObject, int index);
}
