package com.brilabex.aura.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A position as the core keeps it: longitude (x) and latitude (y) in degrees scaled by 100000.
 * The core passes it packed into one long, x in the high half and y in the low half.
 */
public class LongPosition implements Parcelable {

	private static final int SCALE = 100000;
	private static final int INVALID_COORDINATE = Integer.MIN_VALUE;

	public static final LongPosition Invalid = new LongPosition(INVALID_COORDINATE, INVALID_COORDINATE);

	private final int mX;
	private final int mY;

	public LongPosition(int x, int y) {
		mX = x;
		mY = y;
	}

	public LongPosition(long nativePosition) {
		this((int) (nativePosition >> 32), (int) nativePosition);
	}

	public int getX() {
		return mX;
	}

	public int getY() {
		return mY;
	}

	/** Longitude in degrees. */
	public double getDoubleX() {
		return mX / (double) SCALE;
	}

	/** Latitude in degrees. */
	public double getDoubleY() {
		return mY / (double) SCALE;
	}

	public long toNativeLong() {
		return ((long) mX << 32) | (mY & 0xFFFFFFFFL);
	}

	public boolean isValid() {
		return mX >= -180 * SCALE && mX <= 180 * SCALE && mY >= -90 * SCALE && mY <= 90 * SCALE;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof LongPosition)) {
			return false;
		}
		LongPosition other = (LongPosition) o;
		return mX == other.mX && mY == other.mY;
	}

	@Override
	public int hashCode() {
		return 31 * mX + mY;
	}

	@Override
	public String toString() {
		return isValid() ? getDoubleY() + "," + getDoubleX() : "invalid";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mX);
		dest.writeInt(mY);
	}

	public static final Creator<LongPosition> CREATOR = new Creator<LongPosition>() {
		@Override
		public LongPosition createFromParcel(Parcel source) {
			return new LongPosition(source.readInt(), source.readInt());
		}

		@Override
		public LongPosition[] newArray(int size) {
			return new LongPosition[size];
		}
	};
}
