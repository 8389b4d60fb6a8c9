/*
 * Memo-based result for recent items. It adds only an icon chosen by selection type and a
 * Parcelable creator, while all data, parcelling and text come from MemoResult.
 */
package com.brilabex.aura.search.fts.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.brilabex.aura.utils.CategoryIcons;

import cz.talriria.bor3.offlinemaps.R;

public class RecentResult extends MemoResult {

	public RecentResult(long memoId, HighlightedText name, String address,
						long pos, int selType, int categoryId, int color) {

		// The parameter order differs from the superclass, with the memo id first and the position
		// fourth, so this call swaps them.
		super(pos, name, address, memoId, selType, categoryId, color);
	}

	@Override
	public int getIcon() {
		final int icon;

		// Type 10 shows home, 14 shows work and 9 shows favorite. Type 13 uses the category icon,
		// and any other type gets the general place icon.
		switch (getSelType()) {
			case 10:
				icon = R.drawable.ic_home;
				break;
			case 14:
				icon = R.drawable.ic_work;
				break;
			case 9:
				icon = R.drawable.ic_favorite;
				break;
			case 13:
				icon = CategoryIcons.getCategoryIcon(getCategoryId());
				break;
			default:
				icon = R.drawable.ic_category_place_general;
				break;
		}

		return icon;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	protected RecentResult(Parcel in) {
		super(in);
	}

	public static final Parcelable.Creator<RecentResult> CREATOR = new Parcelable.Creator<RecentResult>() {
		public RecentResult createFromParcel(Parcel source) {
			return new RecentResult(source);
		}

		public RecentResult[] newArray(int size) {
			return new RecentResult[size];
		}
	};
}
