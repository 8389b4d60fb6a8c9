/*
 * Result for a home or work slot. When a memo item is present, its string data and original text
 * replace the passed title and address. The tracking type is taken from the caller as given, and
 * all five fields are parcelled in a fixed order.
 */
package com.brilabex.aura.search.fts.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.brilabex.aura.map.data.MemoItem;

public class HomeWorkResult extends SearchResult {

    private final String mTitle;
    private final String mAddress;
    private final boolean mIsItemSet;
    private final MemoItem mItem;
    private final String mTrackingType;

    public HomeWorkResult(MemoItem item, String title, String address, String trackingType) {
        mItem = item;
        //if the item is set, its data is used, otherwise the given title and address
        mIsItemSet = mItem != null;
        mTitle = mIsItemSet ? item.getStrData() : title;
        mAddress = mIsItemSet ? item.getStrOrigText() : address;
        mTrackingType = trackingType;
    }

    @Override
    public CharSequence getTitle(int highlight) {
        return mTitle;
    }

    @Override
    public String getAddress() {
        return mAddress;
    }

    @Override
    public String getTrackingType() {
        return mTrackingType;
    }

    public boolean isItemSet() {
        return mIsItemSet;
    }

    public MemoItem getItem() {
        return mItem;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mTitle);
        dest.writeString(this.mAddress);
        // The flag is written as a byte of 1 or 0, which the Parcel constructor turns back into a
        // boolean with != 0.
        dest.writeByte(this.mIsItemSet ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.mItem, flags);
        dest.writeString(this.mTrackingType);
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them.
     */
    protected HomeWorkResult(Parcel in) {
        this.mTitle = in.readString();
        this.mAddress = in.readString();
        this.mIsItemSet = in.readByte() != 0;
        this.mItem = in.readParcelable(MemoItem.class.getClassLoader());
        this.mTrackingType = in.readString();
    }

    public static final Parcelable.Creator<HomeWorkResult> CREATOR = new Parcelable.Creator<HomeWorkResult>() {
        public HomeWorkResult createFromParcel(Parcel source) {
            return new HomeWorkResult(source);
        }

        public HomeWorkResult[] newArray(int size) {
            return new HomeWorkResult[size];
        }
    };
}
