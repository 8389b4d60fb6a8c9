package com.brilabex.aura.map.data.map_selection;

import android.os.Parcel;
import android.os.Parcelable;

import com.brilabex.aura.data.LongPosition;

/**
 * A place picked on the map or in a search, as the core identifies it: its position (packed as
 * LongPosition.toNativeLong()), the kind of selection (0 a bare position, 5 a memo, 9 a contact,
 * ...) and the kind's own data (memo id, contact id, POI id ...).
 */
public class MapSelection implements Parcelable {

	public static final int SEL_TYPE_POSITION = 0;
	public static final int SEL_TYPE_MEMO = 5;
	public static final int SEL_TYPE_CONTACT = 9;

	public static final MapSelection EMPTY = new MapSelection(LongPosition.Invalid.toNativeLong(), SEL_TYPE_POSITION, 0);

	private final long mPosition;
	private final int mSelType;
	private final long mData;

	public MapSelection(long position, int selType, long data) {
		mPosition = position;
		mSelType = selType;
		mData = data;
	}

	public static MapSelection createSelectionFromPosition(LongPosition position) {
		return new MapSelection(position.toNativeLong(), SEL_TYPE_POSITION, 0);
	}

	public LongPosition getPosition() {
		return new LongPosition(mPosition);
	}

	public int getSelType() {
		return mSelType;
	}

	public long getData() {
		return mData;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof MapSelection)) {
			return false;
		}
		MapSelection other = (MapSelection) o;
		return mPosition == other.mPosition && mSelType == other.mSelType && mData == other.mData;
	}

	@Override
	public int hashCode() {
		int result = (int) (mPosition ^ (mPosition >>> 32));
		result = 31 * result + mSelType;
		return 31 * result + (int) (mData ^ (mData >>> 32));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(mPosition);
		dest.writeInt(mSelType);
		dest.writeLong(mData);
	}

	public static final Creator<MapSelection> CREATOR = new Creator<MapSelection>() {
		@Override
		public MapSelection createFromParcel(Parcel source) {
			return new MapSelection(source.readLong(), source.readInt(), source.readLong());
		}

		@Override
		public MapSelection[] newArray(int size) {
			return new MapSelection[size];
		}
	};
}
