/*
 * Parcelable description of one feature line on a monetization screen: a title, an availability
 * state and whether an icon is shown. The availability arrives as an int and is mapped through
 * FeatureIconType.fromInt, so unknown values become not-available. Parcelling writes the title,
 * then the enum through its own ordinal-based Parcelable, then the icon flag as a byte, and the
 * Parcel constructor reads them back in that order.
 */
package com.brilabex.aura.monetization;

import android.os.Parcel;
import android.os.Parcelable;

public class BasicMonetizationFeature implements Parcelable {

    protected String mTitle;
    protected FeatureIconType mAvailability;
    protected boolean mHasIcon;

    protected BasicMonetizationFeature(String title, int availability, boolean hasIcon) {
        mTitle = title;
        mAvailability = FeatureIconType.fromInt(availability);
        mHasIcon = hasIcon;
    }

    /**
     * Only the Available state counts; both NotAvailable and PlusFeature return false.
     */
    public boolean isAvailable() {
        return mAvailability == FeatureIconType.FeatureIconTypeAvailable;
    }

    public boolean hasIcon() {
        return mHasIcon;
    }


    public String getTitle() {
        return mTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor below: title, then availability, then icon flag.
        dest.writeString(mTitle);
        dest.writeParcelable(mAvailability, flags);
        dest.writeByte((byte) (mHasIcon ? 1 : 0));
    }

    protected BasicMonetizationFeature(Parcel in) {
        mTitle = in.readString();
        mAvailability = in.readParcelable(FeatureIconType.class.getClassLoader());
        mHasIcon = in.readByte() != 0;
    }

    public static final Creator<BasicMonetizationFeature> CREATOR = new Creator<BasicMonetizationFeature>() {
        @Override
        public BasicMonetizationFeature createFromParcel(Parcel source) {
            return new BasicMonetizationFeature(source);
        }

        @Override
        public BasicMonetizationFeature[] newArray(int size) {
            return new BasicMonetizationFeature[size];
        }
    };

    /**
     * Each state is parcelled as its ordinal, so reordering or inserting constants changes how
     * already-written parcels are read.
     */
    public enum FeatureIconType implements Parcelable {
        FeatureIconTypeAvailable,
        FeatureIconTypeNotAvailable,
        FeatureIconTypePlusFeature;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(ordinal());
        }

        public static final Creator<FeatureIconType> CREATOR = new Creator<FeatureIconType>() {
            @Override
            public FeatureIconType createFromParcel(Parcel source) {
                return FeatureIconType.values()[source.readInt()];
            }

            @Override
            public FeatureIconType[] newArray(int size) {
                return new FeatureIconType[size];
            }
        };

        /**
         * Maps an int to a state by ordinal and falls back to NotAvailable when it is out of
         * range: 2 gives PlusFeature, while 3 or -1 give NotAvailable.
         */
        public static FeatureIconType fromInt(int type) {
            FeatureIconType[] values = values();
            return ((type >= 0) && (values.length > type) ? values[type] : FeatureIconTypeNotAvailable);
        }
    }
}
