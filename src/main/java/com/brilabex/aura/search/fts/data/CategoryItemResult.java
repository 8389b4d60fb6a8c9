/*
 * Holds one point of interest found through a category search as a SearchResult: the detail,
 * category id, display colour, title, address and distance text. All values are set once at
 * construction, the map selection and list id are derived from the detail's position, and the
 * object moves between components as a Parcelable whose write order and read order must stay
 * aligned.
 */
package com.brilabex.aura.search.fts.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.search.fts.SearchDetail;
import com.brilabex.aura.utils.CategoryIcons;

public class CategoryItemResult extends SearchResult {

    public static final Parcelable.Creator<CategoryItemResult> CREATOR = new Parcelable.Creator<CategoryItemResult>() {
        @Override
        public CategoryItemResult createFromParcel(Parcel source) {
            return new CategoryItemResult(source);
        }

        @Override
        public CategoryItemResult[] newArray(int size) {
            return new CategoryItemResult[size];
        }
    };

    private final SearchDetail mDetail;
    private final int mCategoryId;
    private final int mCategoryColor;
    private final String mTitle;
    private final String mAddress;
    private final String mDistanceString;

    public CategoryItemResult(SearchDetail detail, int categoryId, int categoryColor, String title,
                                 String address, String distanceString) {
        mDetail = detail;
        mCategoryId = categoryId;
        // The colour arrives in ABGR order and is stored already converted to ARGB, so getColor
        // and the parcel both carry the ARGB value.
        mCategoryColor = UiUtils.ABGRtoARGB(categoryColor);
        mTitle = title;
        mAddress = address;
        mDistanceString = distanceString;
    }

    @Override
    public CharSequence getTitle(int highlightColor) {
        String title = getTitle();
        // The highlight span runs from 0 to the title's length, so a category result is always
        // shown with its whole title highlighted.
        return addHighlights(new HighlightedText(title, new int[] {0, title.length()}), highlightColor);
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getDistanceString() {
        return mDistanceString;
    }

    @Override
    public SearchDetail getDetail() {
        return mDetail;
    }

    @Override
    public MapSelection getSelection() {
        LongPosition longPosition = mDetail.getPosition();
        // A new position-type selection is built on each call from the detail's position, and
        // getItemId hashes it.
        return new MapSelection(longPosition.toNativeLong(), MapSelection.SEL_TYPE_POSITION, 0);
    }

    @SuppressWarnings ("ResourceType")
    @Override
    public int getIcon() {
        return CategoryIcons.getCategoryIcon(mCategoryId);
    }

    @Override
    public long getItemId() {
        long result = 8;
        // Worked example: with selection hash h and category id c, the id is 31 * (31 * 8 + h) +
        // c, that is 7688 + 31h + c.
        result = 31 * result + getSelection().hashCode();
        return 31 * result + mCategoryId;
    }

    @Override
    public int getColor() {
        return mCategoryColor;
    }

    @Override
    public int getCategoryId() {
        return mCategoryId;
    }

    @Override
    public int getSelType() {
        return 3;
    }

    @Override
    public String getTrackingType() {
        return "POI";
    }

    @Override
    public String getAddress() {
        return mAddress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(mDetail, flags);
        parcel.writeInt(mCategoryId);
        parcel.writeInt(mCategoryColor);
        parcel.writeString(mTitle);
        parcel.writeString(mAddress);
        parcel.writeString(mDistanceString);
    }

    private CategoryItemResult(Parcel parcel) {
        mDetail = parcel.readParcelable(SearchDetail.class.getClassLoader());
        mCategoryId = parcel.readInt();
        // Read back without another ABGR conversion, because writeToParcel stored the value that
        // was already converted.
        mCategoryColor = parcel.readInt();
        mTitle = parcel.readString();
        mAddress = parcel.readString();
        mDistanceString = parcel.readString();
    }
}
