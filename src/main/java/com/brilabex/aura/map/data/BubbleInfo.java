package com.brilabex.aura.map.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.map.data.map_selection.MapSelection;

/**
 * The bubble the core shows over a place picked on the map: the place's id (a POI id, or 0), its
 * label and its selection.
 */
public class BubbleInfo implements Parcelable {

	private final long mId;
	private final String mLabel;
	private final MapSelection mSelection;

	public BubbleInfo(long id, String label, MapSelection selection) {
		mId = id;
		mLabel = label;
		mSelection = selection;
	}

	public long getId() {
		return mId;
	}

	public String getLabel() {
		return mLabel;
	}

	public MapSelection getSelection() {
		return mSelection;
	}

	public LongPosition getLongPosition() {
		return mSelection == null ? LongPosition.Invalid : mSelection.getPosition();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(mId);
		dest.writeString(mLabel);
		dest.writeParcelable(mSelection, flags);
	}

	public static final Creator<BubbleInfo> CREATOR = new Creator<BubbleInfo>() {
		@Override
		public BubbleInfo createFromParcel(Parcel source) {
			long id = source.readLong();
			String label = source.readString();
			MapSelection selection = source.readParcelable(MapSelection.class.getClassLoader());
			return new BubbleInfo(id, label, selection);
		}

		@Override
		public BubbleInfo[] newArray(int size) {
			return new BubbleInfo[size];
		}
	};
}
