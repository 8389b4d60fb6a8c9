/*
 * Identifies one search result by its type, numeric and string ISO, data and parent indices, and
 * matched words. It carries these between Android components as a Parcelable, and
 * FullTextSearch.getDetail reads the package-private getters to fetch the result's detail from
 * native code.
 */
package com.brilabex.aura.search.fts;

import android.os.Parcel;
import android.os.Parcelable;

public class ResultId implements Parcelable {

    private final int mType;
    private final int mIso;
    private final String mIsoString;
    private final int mDataIndex;
    private final int mParentIndex;
    private final String[] mMatchedWords;

    public ResultId(int type, int iso, String isoString, int dataIndex, int parentIndex, String[] matchedWords) {
        mType = type;
        mIso = iso;
        mIsoString = isoString;
        mDataIndex = dataIndex;
        mParentIndex = parentIndex;
        mMatchedWords = matchedWords;
    }

    public int getType() {
        return mType;
    }

    public int getIso() {
        return mIso;
    }

    public String getIsoString() { return mIsoString; }

    int getDataIndex() {
        return mDataIndex;
    }

    int getParentIndex() {
        return mParentIndex;
    }

    String[] getMatchedWords() {
        return mMatchedWords;
    }

    /**
     * Combines type, ISO, data index and parent index with a multiplier of 31 in long arithmetic,
     * leaving out the ISO string and matched words. For example, 1, 2, 3, 4 gives 33, then 1026,
     * then 31810.
     */
    public long longHashCode() {
        long result = mType;
        result = 31 * result + mIso;
        result = 31 * result + mDataIndex;
        result = 31 * result + mParentIndex;
        return  result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mType);
        dest.writeInt(this.mIso);
        dest.writeString(mIsoString);
        dest.writeInt(this.mDataIndex);
        dest.writeInt(this.mParentIndex);
        dest.writeStringArray(this.mMatchedWords);
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; changing one order without the
     * other shifts every later field.
     */
    protected ResultId(Parcel in) {
        this.mType = in.readInt();
        this.mIso = in.readInt();
        mIsoString = in.readString();
        this.mDataIndex = in.readInt();
        this.mParentIndex = in.readInt();
        this.mMatchedWords = in.createStringArray();
    }

    public static final Parcelable.Creator<ResultId> CREATOR = new Parcelable.Creator<ResultId>() {
        @Override
        public ResultId createFromParcel(Parcel source) {
            return new ResultId(source);
        }

        @Override
        public ResultId[] newArray(int size) {
            return new ResultId[size];
        }
    };
}
