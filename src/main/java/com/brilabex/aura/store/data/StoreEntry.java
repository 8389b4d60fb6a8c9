package com.brilabex.aura.store.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An entry of a store list (built by the engine): a folder, a component or a group of components.
 */
public abstract class StoreEntry implements Parcelable {

    /** Flag: the component is needed by every map (for example the fonts and voices). */
    public static final int FLAG_MANDATORY = 0x1;

    public enum EViewType {
        TYPE_FOLDER,
        TYPE_COMPONENT,
        TYPE_COMPONENT_GROUP
    }

    private final String mId;
    private final String mTitle;
    private final String mIconUrl;
    private final int mFlags;

    protected StoreEntry(String id, String title, String imageUrl, int flags) {
        mId = id;
        mTitle = title;
        mIconUrl = imageUrl;
        mFlags = flags;
    }

    protected StoreEntry(Parcel in) {
        mId = in.readString();
        mTitle = in.readString();
        mIconUrl = in.readString();
        mFlags = in.readInt();
    }

    public String getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public int getFlags() {
        return mFlags;
    }

    public abstract EViewType getType();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mTitle);
        dest.writeString(mIconUrl);
        dest.writeInt(mFlags);
    }

    @Override
    public String toString() {
        return getType() + " " + mId + " \"" + mTitle + "\"";
    }
}
