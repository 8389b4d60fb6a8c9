/*
 * Makes a map from int keys to string lists Parcelable. writeToParcel writes every key as one int
 * array, then each key's list in the same index order. The Parcel constructor reads them back in
 * that order and puts each list under its key, and CREATOR hands construction to that constructor.
 * Changing the write order without changing the read order would pair lists with the wrong keys.
 */
package com.brilabex.aura.helper;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable version for SparseArray<List<String>>
 */

public class ParcelableStringSparseArray extends SparseArray<List<String>> implements Parcelable {
    private int[] mKeys = null;

    public ParcelableStringSparseArray() {

    }

    public ParcelableStringSparseArray(Parcel in) {
        mKeys = in.createIntArray();
        for (int key : mKeys) {
            ArrayList<String> stringList = in.createStringArrayList();
            put(key, stringList);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // mKeys is rebuilt from the current contents on every write, and keyAt(i) and valueAt(i)
        // share index i, so list i is always written for key i.
        mKeys = new int[size()];
        for (int i = 0; i < mKeys.length; i++) {
            mKeys[i] = keyAt(i);
        }
        dest.writeIntArray(mKeys);

        for (int i = 0; i < mKeys.length; i++) {
            dest.writeStringList(valueAt(i));
        }
    }

    public static final Parcelable.Creator<ParcelableStringSparseArray> CREATOR = new Parcelable.Creator<ParcelableStringSparseArray>() {
        @Override
        public ParcelableStringSparseArray createFromParcel(Parcel in) {
            return new ParcelableStringSparseArray(in);
        }

        @Override
        public ParcelableStringSparseArray[] newArray(int size) {
            return new ParcelableStringSparseArray[size];
        }
    };
}
