/*
 * Pairs a display string with the ranges inside it that matched the query. The ranges are decoded
 * from a flat array of start and length pairs, and SearchResult.addHighlights turns them into
 * color spans. Both the text and its nested range type are parcelable.
 */
package com.brilabex.aura.search.fts.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class HighlightedText implements Parcelable {

	private final String mText;
	private final List<HighlightInfo> mHighlights;

	/**
	 * The data holds start, length, start, length and so on. Integer division drops an odd
	 * trailing value, so {2, 3, 7} yields one range from 2 to 5.
	 */
	public HighlightedText(String text, int[] data) {
		mText = text;

		mHighlights = new ArrayList<>(data.length / 2);
		for (int i = 0; i < data.length / 2; i++) {
			mHighlights.add(new HighlightInfo(data[i * 2], data[i * 2 + 1]));
		}
	}

	public String getText() {
		return mText;
	}

	List<HighlightInfo> getHighlights() {
		return mHighlights;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.mText);
		dest.writeList(this.mHighlights);
	}

	protected HighlightedText(Parcel in) {
		this.mText = in.readString();
		this.mHighlights = new ArrayList<>();
		// Fills the list through the HighlightInfo class loader, matching the writeList call
		// above.
		in.readList(this.mHighlights, HighlightInfo.class.getClassLoader());
	}

	public static final Parcelable.Creator<HighlightedText> CREATOR = new Parcelable.Creator<HighlightedText>() {
		public HighlightedText createFromParcel(Parcel source) {
			return new HighlightedText(source);
		}

		public HighlightedText[] newArray(int size) {
			return new HighlightedText[size];
		}
	};

	static class HighlightInfo implements Parcelable {
		private final int mStart;
		private final int mEnd;

		/**
		 * Stores an end index rather than the length; start 2 with length 3 gives end 5, which
		 * addHighlights uses as the span end.
		 */
		HighlightInfo(int start, int length) {
			mStart = start;
			mEnd = mStart + length;
		}

		/**
		 * The parcel holds the start and the computed end, so no addition is repeated here.
		 */
		private HighlightInfo(Parcel in) {
			this.mStart = in.readInt();
			this.mEnd = in.readInt();
		}

		public int getStart() {
			return mStart;
		}

		public int getEnd() {
			return mEnd;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(this.mStart);
			dest.writeInt(this.mEnd);
		}

		public static final Parcelable.Creator<HighlightInfo> CREATOR = new Parcelable.Creator<HighlightInfo>() {
			public HighlightInfo createFromParcel(Parcel source) {
				return new HighlightInfo(source);
			}

			public HighlightInfo[] newArray(int size) {
				return new HighlightInfo[size];
			}
		};
	}
}
