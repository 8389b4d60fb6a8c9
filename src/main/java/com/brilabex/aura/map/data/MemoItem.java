package com.brilabex.aura.map.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.brilabex.aura.data.LongPosition;

/**
 * A place the core remembers (home, work, a favourite, a recent destination, the parking place
 * ...): its id, kind, position, name (strData) and address text (strOrigText).
 */
public class MemoItem implements Parcelable {

	public enum EMemoType implements Parcelable {
		memoRecent(0),
		memoFavorites(1),
		memoHome(2),
		memoWork(3),
		memoContact(4),
		memoParking(5);

		private final int mValue;

		EMemoType(int value) {
			mValue = value;
		}

		/** The core's code of this kind. */
		public int getValue() {
			return mValue;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(ordinal());
		}

		public static final Creator<EMemoType> CREATOR = new Creator<EMemoType>() {
			@Override
			public EMemoType createFromParcel(Parcel source) {
				return EMemoType.values()[source.readInt()];
			}

			@Override
			public EMemoType[] newArray(int size) {
				return new EMemoType[size];
			}
		};
	}

	private final int mId;
	private final EMemoType mType;
	private final LongPosition mPosition;
	private final String mStrData;
	private final String mStrOrigText;
	private final int mSelType;

	public MemoItem(int id, EMemoType type, LongPosition position, String strData, String strOrigText, int selType) {
		mId = id;
		mType = type;
		mPosition = position;
		mStrData = strData;
		mStrOrigText = strOrigText;
		mSelType = selType;
	}

	public int getId() {
		return mId;
	}

	public EMemoType getType() {
		return mType;
	}

	public LongPosition getLongPosition() {
		return mPosition;
	}

	/** The name of the place. */
	public String getStrData() {
		return mStrData;
	}

	/** The address of the place. */
	public String getStrOrigText() {
		return mStrOrigText;
	}

	public int getSelType() {
		return mSelType;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mId);
		dest.writeInt(mType == null ? -1 : mType.ordinal());
		dest.writeParcelable(mPosition, flags);
		dest.writeString(mStrData);
		dest.writeString(mStrOrigText);
		dest.writeInt(mSelType);
	}

	public static final Creator<MemoItem> CREATOR = new Creator<MemoItem>() {
		@Override
		public MemoItem createFromParcel(Parcel source) {
			int id = source.readInt();
			int type = source.readInt();
			LongPosition position = source.readParcelable(LongPosition.class.getClassLoader());
			return new MemoItem(id, type < 0 ? null : EMemoType.values()[type], position, source.readString(),
					source.readString(), source.readInt());
		}

		@Override
		public MemoItem[] newArray(int size) {
			return new MemoItem[size];
		}
	};
}
