/*
 * Parcelable model of one monetization screen: texts, flags, lists of basic features, detail
 * features and product buttons, and a background color. The constructor wraps the given arrays as
 * lists and resolves the color string to an ARGB int once, so parcels carry the int rather than
 * the string. The campaign id is set separately after construction and is not written to the
 * parcel.
 */
package com.brilabex.aura.monetization;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MonetizationScreen implements Parcelable {

    /**
     * Background color used when the color string cannot be parsed.
     */
    private static final int DEFAULT_BG_COLOR = 0xFF0080FF;
    private final String mTitle;
    private final String mImageUrl;
    private final String mMoreButtonTitle;
    private final String mTrackingCode;
    private final boolean mIsPrimaryScreen;
    private final boolean mIsMonetization;
    private final List<BasicMonetizationFeature> mFeatures;
    private final List<MonetizationFeature> mDetailFeatures;
    private final List<MonetizationScreenProduct> mButtons;
    private int mColor;
    /**
     * Not parcelled, so a screen recreated from a Parcel has a null campaign id until
     * setCampaignId is called again.
     */
    private String mCampaignId;

    public MonetizationScreen(String title, String imageUrl, String moreButtonTitle, String trackingCode,
                              boolean isPrimaryScreen, boolean isMonetization,
                              BasicMonetizationFeature[] features, MonetizationScreenProduct[] buttons,
                              MonetizationFeature[] detailFeatures, String color) {
        mTitle = title;
        mImageUrl = imageUrl;
        mMoreButtonTitle = moreButtonTitle;
        mTrackingCode = trackingCode;
        mIsPrimaryScreen = isPrimaryScreen;
        mIsMonetization = isMonetization;
        // Arrays.asList returns fixed-size lists backed by the arrays, so callers cannot add or
        // remove items here, while the lists rebuilt from a Parcel are ArrayLists.
        mFeatures = Arrays.asList(features);
        mButtons = Arrays.asList(buttons);
        mDetailFeatures = Arrays.asList(detailFeatures);
        // Color.parseColor throws IllegalArgumentException for strings it cannot read, such as
        // "#12", and the default color is used instead.
        try {
            mColor = Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            mColor = DEFAULT_BG_COLOR;
        }
    }

    public void setCampaignId(String campaignId) {
        mCampaignId = campaignId;
    }

    public String getCampaignId() {
        return mCampaignId;
    }

    public String getTitle() {
        return mTitle;
    }

    public List<BasicMonetizationFeature> getFeatures() {
        return mFeatures;
    }

    public List<MonetizationFeature> getDetailFeatures() {
        return mDetailFeatures;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public boolean isMonetization() {
        return mIsMonetization;
    }

    public String getMoreButtonTitle() {
        return mMoreButtonTitle;
    }

    public String getTrackingCode() {
        return mTrackingCode;
    }

    public boolean isPrimaryScreen() {
        return mIsPrimaryScreen;
    }

    public List<MonetizationScreenProduct> getButtons() {
        return mButtons;
    }

    public int getColor() {
        return mColor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the read order of the Parcel constructor below; the two flags go
        // as ints, with nonzero meaning true.
        dest.writeString(mTitle);
        dest.writeString(mImageUrl);
        dest.writeString(mMoreButtonTitle);
        dest.writeString(mTrackingCode);
        dest.writeInt(mIsPrimaryScreen ? 1 : 0);
        dest.writeInt(mIsMonetization ? 1 : 0);
        // Each typed list is written with its elements' own writeToParcel and read back with the
        // matching CREATOR: basic features, then detail features, then buttons.
        dest.writeTypedList(mFeatures);
        dest.writeTypedList(mDetailFeatures);
        dest.writeTypedList(mButtons);
        dest.writeInt(mColor);
    }

    private MonetizationScreen(Parcel in) {
        mTitle = in.readString();
        mImageUrl = in.readString();
        mMoreButtonTitle = in.readString();
        mTrackingCode = in.readString();
        mIsPrimaryScreen = in.readInt() != 0;
        mIsMonetization = in.readInt() != 0;
        mFeatures = new ArrayList<>();
        in.readTypedList(mFeatures, BasicMonetizationFeature.CREATOR);
        mDetailFeatures = new ArrayList<>();
        in.readTypedList(mDetailFeatures, MonetizationFeature.CREATOR);
        mButtons = new ArrayList<>();
        in.readTypedList(mButtons, MonetizationScreenProduct.CREATOR);
        mColor = in.readInt();
    }

    public static final Creator<MonetizationScreen> CREATOR = new Creator<MonetizationScreen>() {
        @Override
        public MonetizationScreen createFromParcel(Parcel source) {
            return new MonetizationScreen(source);
        }

        @Override
        public MonetizationScreen[] newArray(int size) {
            return new MonetizationScreen[size];
        }
    };
}
