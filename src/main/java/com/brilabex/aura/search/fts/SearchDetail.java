/*
 * Holds the detail of a selected search result: a position, a LongRect, a POI id and a sparse
 * attribute map. It passes these between Android components as a Parcelable through writeToParcel
 * and the static readFromParcel.
 */
package com.brilabex.aura.search.fts;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.brilabex.aura.data.LongPosition;

public class SearchDetail implements Parcelable
{
	/**
	 * Stores the attribute map as given; getAttribute tolerates it being null.
	 */
	public SearchDetail(LongPosition position, LongRect rect, SparseArray<Object> poiAttributes, long poiID)
	{
		mPosition = position;
		mLongRect = rect;
		mPoiAttributes = poiAttributes;

		mPoiID = poiID;
	}

	public static final Creator<SearchDetail> CREATOR = new Creator<SearchDetail>() {
		@Override
		public SearchDetail createFromParcel(Parcel parcel)
		{
			return readFromParcel(parcel);
		}

		@Override
		public SearchDetail[] newArray(int i)
		{
			return new SearchDetail[i];
		}
	};

	public LongPosition getPosition()
	{
		return mPosition;
	}

	public String getAttribute(int id)
	{
		// A null map and a missing id both give null; any other value is returned through
		// toString.
		Object obj = mPoiAttributes == null ? null : mPoiAttributes.get(id);
		return obj == null? null : obj.toString();
	}

	public long getPoiID()
	{
		return mPoiID;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i)
	{
		// The write order is position, rect, id, attributes, and readFromParcel must read in that
		// same order.
		parcel.writeParcelable(mPosition, i);
		parcel.writeParcelable(mLongRect, i);
		parcel.writeLong(mPoiID);
		parcel.writeSparseArray(mPoiAttributes);
	}

	private static SearchDetail readFromParcel(Parcel parcel)
	{
		LongPosition pos = parcel.readParcelable(LongPosition.class.getClassLoader());
		LongRect rect = parcel.readParcelable(LongRect.class.getClassLoader());
		long poiID = parcel.readLong();
		SparseArray<Object> attributes = parcel.readSparseArray(Object.class.getClassLoader());

		return new SearchDetail(pos, rect, attributes, poiID);
	}

	private final LongRect mLongRect;
	private final LongPosition mPosition;
	private final SparseArray<Object> mPoiAttributes;
	private final long mPoiID;
}
