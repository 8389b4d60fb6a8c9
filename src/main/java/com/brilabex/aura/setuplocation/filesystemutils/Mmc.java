package com.brilabex.aura.setuplocation.filesystemutils;

import android.support.annotation.NonNull;

import java.io.File;

import cz.talriria.bor3.data.DataManager;
import cz.talriria.bor3.data.mmc;

/**
 * A storage the map data can be placed on: the host's {@link mmc} record (equal by path) with its
 * kind and whether the app may write there. The directory itself is taken but not kept.
 */
public class Mmc extends mmc {

    /**
     * Free space a storage needs to hold the map data.
     */
    public static final long SUFFICIENT_SPACE_BYTES = 500L * 1024L * 1024L;

    public enum DataDirectoryType {
        SD,
        DEVICE
    }

    private final DataDirectoryType mType;
    private final boolean mCanWrite;

    public Mmc(@NonNull File directory, @NonNull String nativeFilesPath, long availBytes, @NonNull DataDirectoryType type, boolean canWrite) {
        super(nativeFilesPath, nativeFilesPath, availBytes,
                type == DataDirectoryType.SD ? DataManager.DataDirectoryType.SD : DataManager.DataDirectoryType.UNKNOWN);
        mType = type;
        mCanWrite = canWrite;
    }

    public DataDirectoryType getType() {
        return mType;
    }

    /**
     * True when the app can write there and at least {@link #SUFFICIENT_SPACE_BYTES} are free.
     */
    public boolean isStorageSufficient() {
        return mCanWrite && availBytes >= SUFFICIENT_SPACE_BYTES;
    }

    @Override
    public String toString() {
        return path + " (" + mType + ", " + availBytes + " B free" + (mCanWrite ? "" : ", read-only") + ")";
    }
}
