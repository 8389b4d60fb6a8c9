/*
 * Favorite memo hit that counts as a saved route when it carries a non-empty itinerary. That flag
 * picks the icon and decides how the address is chosen, and everything else comes from MemoResult.
 * Parceling writes the parent's fields first and then the itinerary.
 */
package com.brilabex.aura.search.fts.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cz.talriria.bor3.offlinemaps.R;

public class FavoriteResult extends MemoResult
{
	private final String mItinerary;

	@SuppressWarnings("SameParameterValue")
	public FavoriteResult(long memoHandle, HighlightedText name, String address, long position, int memoId, int iconId, int color, String itinerary)
	{
		super(position, name, address, memoHandle, memoId, iconId, color);

		mItinerary = itinerary;
	}

	/**
	 * A non-empty itinerary gives the route icon; a null or empty one gives the favorite icon.
	 */
	@Override
	public int getIcon()
	{
		return isRoute() ? R.drawable.ic_route : R.drawable.ic_favorite;
	}

	@Override
	public int getSelType()
	{
		return 9;
	}

	public boolean isRoute()
	{
		return !TextUtils.isEmpty(mItinerary);
	}

	public String getItinerary()
	{
		return mItinerary;
	}

	/**
	 * A route with a non-empty stored address returns that field directly; other cases, including
	 * a route whose address is empty, fall back to MemoResult's lookup.
	 */
	@Override
	public String getAddress()
	{
		if(isRoute() && !TextUtils.isEmpty(mAddress))
		{
			return mAddress;
		}

		return super.getAddress();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * The parent writes first, matching super(in) reading first in the Parcel constructor; the
	 * itinerary comes last.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		dest.writeString(this.mItinerary);
	}

	protected FavoriteResult(Parcel in)
	{
		super(in);
		this.mItinerary = in.readString();
	}

	public static final Parcelable.Creator<FavoriteResult> CREATOR = new Parcelable.Creator<FavoriteResult>()
	{
		@Override
		public FavoriteResult createFromParcel(Parcel source)
		{
			return new FavoriteResult(source);
		}

		@Override
		public FavoriteResult[] newArray(int size)
		{
			return new FavoriteResult[size];
		}
	};
}
