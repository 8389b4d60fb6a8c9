/*
 * Base for results built from stored memo items, such as RecentResult. It keeps the position, the
 * highlighted name, the address, the memo id, the selection type, the category id and an ARGB
 * color. The selection type decides whether the address is shown and which tracking type applies,
 * while the category id decides the color and the online type. Equality and hashing use only the
 * plain title and the position.
 */
package com.brilabex.aura.search.fts.data;

import android.os.Parcel;
import android.text.TextUtils;

import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.map.data.map_selection.MapSelection;

public abstract class MemoResult extends SearchResult {
	protected final long mPosition;
	protected final String mAddress;
	private final HighlightedText mDisplayName;
	private final long mMemoId;
	private final int mCategoryId;
	private int mColor;
	private int mSelType;

	/**
	 * The color is converted from ABGR to ARGB once here; the parcelled value is stored already
	 * converted.
	 */
	MemoResult(long position, HighlightedText name, String address, long id, int selType, int categoryId, int color) {
		mPosition = position;
		mDisplayName = name;
		mAddress = address;
		mMemoId = id;
		mSelType = selType;
		mCategoryId = categoryId;
		mColor = UiUtils.ABGRtoARGB(color);
	}

	@Override
	public long getItemId() {
		return mMemoId;
	}

	@Override
	public CharSequence getTitle(int highlight) {
		return addHighlights(mDisplayName, highlight);
	}

	@Override
	public String getTrackingTitle() {
		// For example, name "Cafe" and address "Main 5" give "Cafe, Main 5", while an address
		// equal to the name gives just "Cafe".
		final StringBuilder stringBuilder = new StringBuilder();

		if(!TextUtils.isEmpty(mDisplayName.getText())) {
			stringBuilder.append(mDisplayName.getText());
		}

		//we don't want to duplicate data
		if (!TextUtils.isEmpty(mAddress) && !mAddress.equals(mDisplayName.getText())) {
			stringBuilder.append(stringBuilder.length() > 0 ? ", " : "").append(mAddress);
		}

		return stringBuilder.toString();
	}

	@Override
	public String getAddress() {
		// Memos that are neither home nor work and have category 0 return null, so only those two
		// slots and categorized memos expose an address.
		final int selType = getSelType();

		// home (10) and work (14) always show their address
		if (selType == 10 || selType == 14) {
			return mAddress;
		} else if (mCategoryId != 0) {
			return mAddress;
		}

		return null;
	}

	@Override
	public int getSelType() {
		return mSelType;
	}

	@Override
	public int getCategoryId() {
		return mCategoryId;
	}

	@Override
	public MapSelection getSelection() {
		return new MapSelection(mPosition, MapSelection.SEL_TYPE_MEMO, mMemoId);
	}

	public long getPosition() {
		return mPosition;
	}

	@Override
	public int getColor() {
		// Memos without a category report 0 instead of their stored color.
		return ((mCategoryId != 0) ? mColor : 0);
	}

	@Override
	public int getOnlineType() {
		return super.getCategoryOnlineType(mCategoryId);
	}

	@Override
	public String toString() {
		return mDisplayName.getText();
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}

		if (!(o instanceof MemoResult)) {
			return false;
		}

		final MemoResult comparedSearch = (MemoResult) o;

		// getTitle() renders with color 0, so highlighting never affects equality; the memo id and
		// selection type are ignored. For example, two memos named "Cafe" at the same position are
		// equal.
		return (getTitle().equals(comparedSearch.getTitle()) &&
				getPosition() == comparedSearch.getPosition());
	}

	@Override
	public int hashCode() {
		// Built from the same title and position that equals compares, which keeps the hash
		// consistent with equality.
		final int name = getTitle().hashCode();
		final int longitude = Long.valueOf(getPosition()).hashCode();
		final int hashCode = 31 + name;
		return hashCode + longitude;
	}

	@Override
	public String getTrackingType() {
		// Selection types 2, 3, 8 and 13 count as POI. Types 9, 10, 14 and 7 have their own
		// labels, and everything else is tracked as an address.
		switch (getSelType()) {
			case 2:
			case 3:
			case 8:
			case 13:
				return "POI";
			case 9:
				return "favorite";
			case 10:
				return "home";
			case 14:
				return "work";
			case 7:
				return "contact";
			default:
				return "address";
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match MemoResult(Parcel), which subclasses reach through super(in).
		dest.writeLong(mPosition);
		dest.writeString(mAddress);
		dest.writeLong(mMemoId);
		dest.writeInt(mSelType);
		dest.writeInt(mCategoryId);
		dest.writeInt(mColor);
		dest.writeParcelable(mDisplayName, flags);
	}

	MemoResult(Parcel in) {
		mPosition = in.readLong();
		mAddress = in.readString();
		mMemoId = in.readLong();
		mSelType = in.readInt();
		mCategoryId = in.readInt();
		mColor = in.readInt();
		mDisplayName = in.readParcelable(HighlightedText.class.getClassLoader());
	}

}
