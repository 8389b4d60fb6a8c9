/*
 * Detail feature that adds a description, an icon code point, an image URL and a tracking code to
 * the basic feature fields; it is always marked available and without the icon flag. Parcelling
 * writes the superclass fields first and then its own four, and the Parcel constructor reads them
 * in the same order.
 */
package com.brilabex.aura.monetization;

import android.os.Parcel;
import android.os.Parcelable;

public class MonetizationFeature extends BasicMonetizationFeature {

    private String mDescription;
    private int mIconCode;
    private String mImageUrl;
    private String mTrackingCode;

    private MonetizationFeature(String title, String description, int iconCode, String imageUrl, String trackingCode) {
        super(title, FeatureIconType.FeatureIconTypeAvailable.ordinal(), false);
        mDescription = description;
        mIconCode = iconCode;
        mImageUrl = imageUrl;
        mTrackingCode = trackingCode;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    /**
     * The int code is narrowed to a char, which keeps its low 16 bits, and returned as a
     * one-character string, so 65 gives "A".
     */
    public String getIcon() {
        return Character.toString((char) mIconCode);
    }

    public String getText() {
        return mDescription;
    }

    public String getTrackingCode() {
        return mTrackingCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mDescription);
        dest.writeInt(mIconCode);
        dest.writeString(mImageUrl);
        dest.writeString(mTrackingCode);
    }

    /**
     * super(in) must run first because the superclass fields come before these in the parcel.
     */
    private MonetizationFeature(Parcel in) {
        super(in);
        mDescription = in.readString();
        mIconCode = in.readInt();
        mImageUrl = in.readString();
        mTrackingCode = in.readString();
    }

    public static final Creator<MonetizationFeature> CREATOR = new Creator<MonetizationFeature>() {
        @Override
        public MonetizationFeature createFromParcel(Parcel source) {
            return new MonetizationFeature(source);
        }

        @Override
        public MonetizationFeature[] newArray(int size) {
            return new MonetizationFeature[size];
        }
    };
}
