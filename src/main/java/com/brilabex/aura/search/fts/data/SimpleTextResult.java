/*
 * Result that carries only a plain string. It overrides getTitle() directly, so getTrackingTitle
 * returns the text while getTitle(int) still returns the base null. Its tracking type is null.
 */
package com.brilabex.aura.search.fts.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SimpleTextResult extends SearchResult {

	private final String mText;

	public SimpleTextResult(String name) {
		mText = name;
	}

	@Override
	public String getTitle() {
		return mText;
	}

	@Override
	public String getTrackingType() {
		return null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the text is parcelled, and the Parcel constructor reads back that single string.
		dest.writeString(mText);
	}


	protected SimpleTextResult(Parcel in) {
		mText = in.readString();
	}

	public static final Parcelable.Creator<SimpleTextResult> CREATOR = new Parcelable.Creator<SimpleTextResult>() {
		public SimpleTextResult createFromParcel(Parcel source) {
			return new SimpleTextResult(source);
		}

		public SimpleTextResult[] newArray(int size) {
			return new SimpleTextResult[size];
		}
	};
}
