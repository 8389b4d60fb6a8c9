/*
 * Search hit for a contact, shown by full name with highlights and located by turning its first
 * description string into a map position. The first description also serves as the address and is
 * joined to the name for tracking. Parcelable support writes and reads the id, name and
 * description in one fixed order.
 */
package com.brilabex.aura.search.fts.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.brilabex.aura.map.PositionInfo;
import com.brilabex.aura.map.data.map_selection.MapSelection;

import cz.talriria.bor3.offlinemaps.R;

public class ContactResult extends SearchResult
{
	private final long mId;
	private final HighlightedText mFullName;
	private final String mDescription;

	/**
	 * descriptions must hold at least one element; only the first is kept and any others are
	 * dropped.
	 */
	ContactResult(long id, HighlightedText fullName, String[] descriptions)
	{
		mId = id;
		mFullName = fullName;
		mDescription = descriptions[0];
	}

	@Override
	public int getIcon()
	{
		return R.drawable.ic_dashboard_account;
	}

	@Override
	public int getSelType()
	{
		return 7;
	}

	/**
	 * Joins name and description with ", " and skips either part that is empty, so "A" and "B"
	 * give "A, B", only "B" gives "B", and neither gives "".
	 */
	@Override
	public String getTrackingTitle()
	{
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(mFullName.getText()))
		{
			sb.append(mFullName.getText());
		}
		if (!TextUtils.isEmpty(mDescription))
		{
			if (sb.length() > 0)
			{
				sb.append(", ");
			}
			sb.append(mDescription);
		}

		return sb.toString();
	}

	@Override
	public String getTrackingType()
	{
		return "contact";
	}

	@Override
	public String getAddress()
	{
		return mDescription;
	}

	/**
	 * The position is resolved natively from the description text on every call, and the contact
	 * id travels with the selection.
	 */
	@Override
	public MapSelection getSelection()
	{
		long position = PositionInfo.nativeGetAddressPosition(mDescription);
		return new MapSelection(position, MapSelection.SEL_TYPE_CONTACT, mId);
	}

	@Override
	public CharSequence getTitle(int highlightColor)
	{
		return addHighlights(mFullName, highlightColor);
	}

	@Override
	public long getItemId()
	{
		return mId;
	}

	@Override
	public String toString() {
		return mFullName.getText();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Field order here must match the Parcel constructor below, or values are read into the wrong
	 * fields.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeLong(this.mId);
		dest.writeParcelable(this.mFullName, flags);
		dest.writeString(this.mDescription);
	}

	protected ContactResult(Parcel in)
	{
		this.mId = in.readLong();
		this.mFullName = in.readParcelable(HighlightedText.class.getClassLoader());
		this.mDescription = in.readString();
	}

	public static final Parcelable.Creator<ContactResult> CREATOR = new Parcelable.Creator<ContactResult>()
	{
		@Override
		public ContactResult createFromParcel(Parcel source)
		{
			return new ContactResult(source);
		}

		@Override
		public ContactResult[] newArray(int size)
		{
			return new ContactResult[size];
		}
	};
}
