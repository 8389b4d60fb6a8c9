package com.brilabex.aura.store.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.brilabex.aura.network.ComponentManager;
import com.brilabex.aura.tracker.TrackerUtils;

/**
 * A component of the store (a map, voice, ...): its size, region and install state, and the
 * progress of its download.
 */
public class ComponentEntry extends StoreEntry {

    public enum InstallStatus {
        IsNotInstalled,
        IsInstalled,
        IsUpdateAvailable,
        IsUninstalling
    }

    public static final Parcelable.Creator<ComponentEntry> CREATOR = new Parcelable.Creator<ComponentEntry>() {

        @Override
        public ComponentEntry createFromParcel(Parcel source) {
            return new ComponentEntry(source);
        }

        @Override
        public ComponentEntry[] newArray(int size) {
            return new ComponentEntry[size];
        }
    };

    private final int mIndex;
    private final long mSize;
    private final String mRegion;
    private InstallStatus mInstallStatus;
    private boolean mDownloading;
    private Short mProgress = 0;

    /**
     * An entry known only by id, title and index (of a component about to be installed).
     */
    public ComponentEntry(String id, String title, int index) {
        this(id, title, null, 0, index, 0, null, InstallStatus.IsNotInstalled, false);
    }

    public ComponentEntry(String id, String title, String imageUrl, int flags, int index, long size, String region,
                          InstallStatus installStatus, boolean downloading) {
        super(id, title, imageUrl, flags);
        mIndex = index;
        mSize = size;
        mRegion = region;
        mInstallStatus = installStatus;
        mDownloading = downloading;
    }

    private ComponentEntry(Parcel in) {
        super(in);
        mIndex = in.readInt();
        mSize = in.readLong();
        mRegion = in.readString();
        mInstallStatus = InstallStatus.values()[in.readInt()];
        mDownloading = in.readInt() != 0;
        mProgress = (short) in.readInt();
    }

    @Override
    public EViewType getType() {
        return EViewType.TYPE_COMPONENT;
    }

    public int getIndex() {
        return mIndex;
    }

    /** @return the size in bytes */
    public long getComponentSize() {
        return mSize;
    }

    public long getComponentSizeInMb() {
        return TrackerUtils.bytesToMegabytes(mSize);
    }

    /** @return the ISO code of the region the component covers, null if none */
    public String getRegion() {
        return mRegion;
    }

    public boolean isMandatory() {
        return (getFlags() & FLAG_MANDATORY) != 0;
    }

    public boolean isInstalled() {
        return mInstallStatus == InstallStatus.IsInstalled;
    }

    public boolean isUpdateAvailable() {
        return mInstallStatus == InstallStatus.IsUpdateAvailable;
    }

    public boolean isUninstalling() {
        return mInstallStatus == InstallStatus.IsUninstalling;
    }

    public boolean isDownloading() {
        return mDownloading;
    }

    public void setInstalled(InstallStatus installStatus) {
        mInstallStatus = installStatus;
    }

    /** @return the download progress in percent */
    public Short getProgress() {
        return mProgress;
    }

    public void setProgress(Short progress) {
        mProgress = progress == null ? 0 : progress;
    }

    /**
     * Asks the engine to install this component.
     *
     * @return true if the engine took the request
     */
    public boolean install(Context context) {
        return ComponentManager.nativeInstall(new Object[][]{{getId(), mIndex, getTitle()}}, new Object[0][0]);
    }

    public void startDownloading() {
        mDownloading = true;
        mProgress = 0;
    }

    public void stopDownloading() {
        mDownloading = false;
    }

    /** The download finished and the component is installed. */
    public void setFinished() {
        mDownloading = false;
        mProgress = 100;
        mInstallStatus = InstallStatus.IsInstalled;
    }

    public void setUninstalled() {
        mDownloading = false;
        mProgress = 0;
        mInstallStatus = InstallStatus.IsNotInstalled;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mIndex);
        dest.writeLong(mSize);
        dest.writeString(mRegion);
        dest.writeInt(mInstallStatus.ordinal());
        dest.writeInt(mDownloading ? 1 : 0);
        dest.writeInt(mProgress);
    }
}
