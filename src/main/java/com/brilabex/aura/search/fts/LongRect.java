package com.brilabex.aura.search.fts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Bounds of a search result in core coordinates (degrees scaled by 100000), built by the core.
 */
public class LongRect implements Parcelable {

	private final int mLeft;
	private final int mTop;
	private final int mRight;
	private final int mBottom;

	public LongRect(int left, int top, int right, int bottom) {
		mLeft = left;
		mTop = top;
		mRight = right;
		mBottom = bottom;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mLeft);
		dest.writeInt(mTop);
		dest.writeInt(mRight);
		dest.writeInt(mBottom);
	}

	public static final Creator<LongRect> CREATOR = new Creator<LongRect>() {
		@Override
		public LongRect createFromParcel(Parcel source) {
			return new LongRect(source.readInt(), source.readInt(), source.readInt(), source.readInt());
		}

		@Override
		public LongRect[] newArray(int size) {
			return new LongRect[size];
		}
	};
}
