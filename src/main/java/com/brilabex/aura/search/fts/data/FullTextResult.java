/*
 * Wraps one full-text search hit, made of nine highlighted address and POI parts plus an id, a
 * category id and a color, and turns it into the title, address, icon, color and tracking strings
 * that SearchResult callers read. An id type of 8 marks a POI and selects the category icon, the
 * category color and selection type 3. The detail is fetched from FullTextSearch on the first
 * getDetail call and then cached, and getSelection goes through that call. Parcelling writes the
 * fields in a fixed order, and the Parcel constructor reads them back in that same order.
 */
package com.brilabex.aura.search.fts.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.search.fts.FullTextSearch;
import com.brilabex.aura.search.fts.ResultId;
import com.brilabex.aura.search.fts.SearchDetail;
import com.brilabex.aura.utils.CategoryIcons;

import cz.talriria.bor3.offlinemaps.R;

public class FullTextResult extends SearchResult {

	private final ResultId mId;
	private final HighlightedText mCountry;
	private final HighlightedText mPostal;
	private final HighlightedText mCity;
	private final HighlightedText mStreet;
	private final HighlightedText mAddressPoint;
	private final HighlightedText mPostalAddress;
	private final HighlightedText mPoiCategoryGroup;
	private final HighlightedText mPoiCategory;
	private final HighlightedText mPoi;
	private final int mPoiCategoryId;
	private final int mPoiCategoryColor;
	/**
	 * Stays null until getDetail first runs; it is parcelled as well, so a restored copy may
	 * already carry it.
	 */
	private SearchDetail mDetail;
	private int mSelType;

	/**
	 * The parts array must hold exactly nine entries, in the order country, postal, city, street,
	 * address point, postal address, category group, category and POI; any other length throws.
	 * The color is converted from ABGR to ARGB here once, so the parcelled value is already ARGB
	 * and the Parcel constructor does not convert it again.
	 */
	FullTextResult(FullTextSearch ftsHandle, ResultId id,
				   HighlightedText[] parts, int poiCategoryId, int poiCategoryColor) {

		mId = id;

		if (parts.length != 9) {
			throw new IllegalStateException(
					"FTS result has more or less parts than expected, check if SearchData::Type in SearchDetail.h " +
							"matches DataTypes");
		}

		mCountry = parts[0];
		mPostal = parts[1];
		mCity = parts[2];
		mStreet = parts[3];
		mAddressPoint = parts[4];
		mPostalAddress = parts[5];
		mPoiCategoryGroup = parts[6];
		mPoiCategory = parts[7];
		mPoi = parts[8];
		mPoiCategoryId = poiCategoryId;
		mPoiCategoryColor = UiUtils.ABGRtoARGB(poiCategoryColor);

		// type 8 is a POI result
		if(mId.getType() == 8) {
			mSelType = 3;
		} else {
			mSelType = 0;
		}
	}

	@Override
	public int getSelType() {
		return mSelType;
	}

	@Override
	public SearchDetail getDetail() {
		// The first call asks FullTextSearch for the detail of this id, and later calls reuse the
		// cached object.
		if(mDetail == null) {
			mDetail = FullTextSearch.getDetail(mId);
		}
		return mDetail;
	}

	@Override
	public int getOnlineType() {
		return super.getCategoryOnlineType(mPoiCategoryId);
	}

	@Override
	public MapSelection getSelection() {
		// Calling getDetail here can trigger the lookup. The position is passed in its native long
		// form, with 0 as the id because a plain position carries none.
		LongPosition position = getDetail().getPosition();
		return new MapSelection(position.toNativeLong(), MapSelection.SEL_TYPE_POSITION, 0L);
	}

	@Override
	public int getIcon() {
		int icon;

		switch (mId.getType()) {
			case 8:
				icon = CategoryIcons.getCategoryIcon(mPoiCategoryId);
				break;
			default:
				icon = R.drawable.ic_category_place_general;
				break;
		}

		return icon;
	}

	@Override
	public int getColor() {
		final int color;

		switch (mId.getType()) {
			case 8:
				color = mPoiCategoryColor;
				break;
			default:
				color = super.getColor();
				break;
		}

		return color;
	}

	@Override
	public long getItemId() {
		// The list id comes from the ResultId hash, so two results with equal ids share a list id.
		return getId().longHashCode();
	}

	@Override
	public CharSequence getTitle(int highlightColor) {
		final boolean nameEmpty = TextUtils.isEmpty(mStreet.getText());
		final boolean cityEmpty = TextUtils.isEmpty(mCity.getText());

		if (!TextUtils.isEmpty(mPoi.getText())) {
			return addHighlights(mPoi, highlightColor);
		} else if (!nameEmpty) {
			return appendNumber(mStreet, highlightColor);
		} else if(!cityEmpty) {
			return appendNumber(mCity, highlightColor);
		}

		return toString();
	}

	@Override
	public String getAddress() {
		final String address;
		final boolean nameEmpty = TextUtils.isEmpty(mStreet.getText());
		final boolean cityEmpty = TextUtils.isEmpty(mCity.getText());

		if (!TextUtils.isEmpty(mPoi.getText())) {
			final StringBuilder addressBuilder = new StringBuilder();

			if (!nameEmpty) {
				// Highlight color 0 makes appendNumber return plain text, so appending it adds no
				// spans.
				addressBuilder.append(appendNumber(mStreet, 0)).append(cityEmpty ? "" : ", ");
			}

			if (!cityEmpty) {
				addressBuilder.append(mCity.getText());
			}

			address = addressBuilder.toString();

		} else if (!nameEmpty) {
			address = mCity.getText();
		} else if (!cityEmpty) {
			address = mCountry.getText();
		} else {
			address = null;
		}

		return address;
	}

	@Override
	public String getTrackingType() {
		// Types 6, 7 and 8 count as POI for tracking, which is wider than the single type 8 used
		// for the icon and color.
		switch (getId().getType()) {
			case 6:
			case 7:
			case 8:
				return "POI";
			default:
				return "address";
		}
	}

	@Override
	public String getTrackingTitle() {
		// Lists the POI, street, address point, city, postal code and country, skipping empty
		// parts.
		final StringBuilder stringBuilder = new StringBuilder(mPoi.getText());
		appendWithCommaIfNeeded(stringBuilder, mStreet.getText());
		appendWithCommaIfNeeded(stringBuilder, mAddressPoint.getText());
		appendWithCommaIfNeeded(stringBuilder, mCity.getText());
		appendWithCommaIfNeeded(stringBuilder, mPostal.getText());
		appendWithCommaIfNeeded(stringBuilder, mCountry.getText());
		return stringBuilder.toString();
	}

	@Override
	public String getIso() {
		return getId().getIsoString();
	}

	public ResultId getId() {
		return mId;
	}

	@Override
	public int getCategoryId() {
		return mPoiCategoryId;
	}

	@Override
	public String toString() {
		// Joins all nine parts from country down to POI, skipping empty ones; getTitle uses this
		// as its last resort.
		final StringBuilder stringBuilder = new StringBuilder(mCountry.getText());
		appendWithCommaIfNeeded(stringBuilder, mPostal.getText());
		appendWithCommaIfNeeded(stringBuilder, mCity.getText());
		appendWithCommaIfNeeded(stringBuilder, mStreet.getText());
		appendWithCommaIfNeeded(stringBuilder, mAddressPoint.getText());
		appendWithCommaIfNeeded(stringBuilder, mPostalAddress.getText());
		appendWithCommaIfNeeded(stringBuilder, mPoiCategoryGroup.getText());
		appendWithCommaIfNeeded(stringBuilder, mPoiCategory.getText());
		appendWithCommaIfNeeded(stringBuilder, mPoi.getText());
		return stringBuilder.toString();
	}

	/**
	 * Adds a comma only when the builder already holds text. For example, "" plus "Main" gives
	 * "Main", and then "5" gives "Main, 5".
	 */
	private void appendWithCommaIfNeeded(StringBuilder stringBuilder, String string) {
		if (!TextUtils.isEmpty(string)) {
			stringBuilder.append(stringBuilder.length() > 0 ? ", " : "").append(string);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Always appends the address point, whatever part is passed in, separated by a space. When the
	 * point is empty, only the given part is returned.
	 */
	private CharSequence appendNumber(HighlightedText text, int highlight) {
		if (!TextUtils.isEmpty(mAddressPoint.getText())) {
			return TextUtils.concat(addHighlights(text, highlight), " ", addHighlights(mAddressPoint, highlight));
		} else {
			return addHighlights(text, highlight);
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(mId, flags);
		dest.writeParcelable(mCountry, flags);
		dest.writeParcelable(mPostal, flags);
		dest.writeParcelable(mCity, flags);
		dest.writeParcelable(mStreet, flags);
		dest.writeParcelable(mAddressPoint, flags);
		dest.writeParcelable(mPostalAddress, flags);
		dest.writeParcelable(mPoiCategoryGroup, flags);
		dest.writeParcelable(mPoiCategory, flags);
		dest.writeParcelable(mPoi, flags);
		dest.writeInt(mPoiCategoryId);
		dest.writeInt(mPoiCategoryColor);
		dest.writeParcelable(mDetail, flags);
	}

	/**
	 * Reads the fields in writeToParcel order, and the color is already in ARGB.
	 */
	protected FullTextResult(Parcel in) {
		mId = in.readParcelable(ResultId.class.getClassLoader());
		mCountry = in.readParcelable(HighlightedText.class.getClassLoader());
		mPostal = in.readParcelable(HighlightedText.class.getClassLoader());
		mCity = in.readParcelable(HighlightedText.class.getClassLoader());
		mStreet = in.readParcelable(HighlightedText.class.getClassLoader());
		mAddressPoint = in.readParcelable(HighlightedText.class.getClassLoader());
		mPostalAddress = in.readParcelable(HighlightedText.class.getClassLoader());
		mPoiCategoryGroup = in.readParcelable(HighlightedText.class.getClassLoader());
		mPoiCategory = in.readParcelable(HighlightedText.class.getClassLoader());
		mPoi = in.readParcelable(HighlightedText.class.getClassLoader());
		mPoiCategoryId = in.readInt();
		mPoiCategoryColor = in.readInt();
		mDetail = in.readParcelable(SearchDetail.class.getClassLoader());
		// selection type is not parcelled, derive it from the id as the main constructor does
		mSelType = mId != null && mId.getType() == 8 ? 3 : 0;
	}

	public static final Parcelable.Creator<FullTextResult> CREATOR = new Parcelable.Creator<FullTextResult>() {
		public FullTextResult createFromParcel(Parcel source) {
			return new FullTextResult(source);
		}

		public FullTextResult[] newArray(int size) {
			return new FullTextResult[size];
		}
	};
}
