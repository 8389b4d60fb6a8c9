/*
 * Builds an Mmc record for a storage directory by combining write access and free bytes, both
 * measured at the path string, with a removable-storage check on the File.
 */
package com.brilabex.aura.setuplocation.filesystemutils;

import android.support.annotation.NonNull;

import com.brilabex.aura.utils.FileUtils;

import java.io.File;

abstract class BaseFilesDirReader {
    @NonNull
    Mmc createMmcRecord(@NonNull File file, @NonNull String nativeFilesPath) {
        boolean canWrite = FileUtils.checkWriteAccess(nativeFilesPath);

        long sdAvailSizeBytes = FileUtils.getAvailableBytes(nativeFilesPath);

        boolean isRemovable = FileUtils.isFileOnRemovableStorage(file);
        // Only storage that FileUtils reports as removable is tagged SD, and anything else counts
        // as DEVICE.
        Mmc.DataDirectoryType type = isRemovable ? Mmc.DataDirectoryType.SD : Mmc.DataDirectoryType.DEVICE;

        return new Mmc(file, nativeFilesPath, sdAvailSizeBytes, type, canWrite);
    }
}
