/*
 * Search hit for a typed coordinate pair, holding a ready map selection built from it plus an
 * optional address. The title is the position formatted natively and coloured in full. Parcelable
 * support stores the selection and the address in that order.
 */
package com.brilabex.aura.search.fts.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.resources.ResourceManager;

import cz.talriria.bor3.offlinemaps.R;

public class CoordinatesResult extends SearchResult
{
	private final MapSelection mSelection;
	private final String mAddress;

	/**
	 * LongPosition takes longitude first, so lon becomes X and lat becomes Y.
	 */
	public CoordinatesResult(int lat, int lon, String address)
	{
		mSelection = MapSelection.createSelectionFromPosition(new LongPosition(lon, lat));
		mAddress = address;
	}

	@Override
	public int getIcon()
	{
		return R.drawable.ic_pin;
	}

	/**
	 * There is no matched substring to mark, so the highlight colour spans the whole formatted
	 * text; SPAN_INCLUSIVE_INCLUSIVE also covers text inserted at either end.
	 */
	@Override
	public CharSequence getTitle(int highlightColor)
	{
		String position = ResourceManager.nativeFormatPosition(mSelection.getPosition().getX(), mSelection.getPosition().getY());
		SpannableString result = SpannableString.valueOf(position);
		result.setSpan(new ForegroundColorSpan(highlightColor), 0, result.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		return result;
	}

	@Override
	public String getAddress()
	{
		return mAddress;
	}

	/**
	 * Returns null rather than a type name.
	 */
	@Override
	public String getTrackingType()
	{
		return null;
	}

	@Override
	public MapSelection getSelection()
	{
		return mSelection;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Order must match the private Parcel constructor: selection first, then address.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeParcelable(this.mSelection, flags);
		dest.writeString(this.mAddress);
	}

	private CoordinatesResult(Parcel in)
	{
		this.mSelection = in.readParcelable(MapSelection.class.getClassLoader());
		this.mAddress = in.readString();
	}

	public static final Parcelable.Creator<CoordinatesResult> CREATOR = new Parcelable.Creator<CoordinatesResult>()
	{
		@Override
		public CoordinatesResult createFromParcel(Parcel source)
		{
			return new CoordinatesResult(source);
		}

		@Override
		public CoordinatesResult[] newArray(int size)
		{
			return new CoordinatesResult[size];
		}
	};
}
