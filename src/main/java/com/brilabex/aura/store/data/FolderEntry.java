package com.brilabex.aura.store.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A folder of the store (a continent, a country with regions): opening it asks for the list with
 * its id.
 */
public class FolderEntry extends StoreEntry {

    public static final Parcelable.Creator<FolderEntry> CREATOR = new Parcelable.Creator<FolderEntry>() {

        @Override
        public FolderEntry createFromParcel(Parcel source) {
            return new FolderEntry(source);
        }

        @Override
        public FolderEntry[] newArray(int size) {
            return new FolderEntry[size];
        }
    };

    public FolderEntry(String id, String title, String imageUrl, int flags) {
        super(id, title, imageUrl, flags);
    }

    private FolderEntry(Parcel in) {
        super(in);
    }

    @Override
    public EViewType getType() {
        return EViewType.TYPE_FOLDER;
    }
}
