/*
 * Collects the storage locations where the app's external files directory may live. Each volume
 * from VoldReader and the primary external storage path is checked against the mount table from
 * MountsReader. Only roots found there become records, each pointing at the per-package files
 * folder under that root. The results go into a set, so a root reached both ways can be stored
 * once if Mmc equality treats the two records as equal.
 */
package com.brilabex.aura.setuplocation.filesystemutils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.brilabex.aura.helper.CrashlyticsHelper;
import com.brilabex.aura.utils.FileUtils;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class OldExternalFilesDirReader extends BaseFilesDirReader {

    private static final String DATA_PREFIX = "/Android/data/";
    private static final String FILES_SUFFIX = "/files";

    private static final String TAG = "Getting storage paths";

    @NonNull
    public Set<Mmc> getRecords() {
        Set<Mmc> records = new HashSet<>();

        // mount points, used to check whether a storage root path is mounted
        Map<String, MountInfo> mounts = new MountsReader().getRecords();
        // The volume label is used only in log messages, while the mount point is the root that
        // gets checked and extended.
        List<VolumeInfo> volumes = new VoldReader().getRecords();
        for (VolumeInfo volume : volumes) {
            Mmc mmc = getValidMmcFromRootPath(mounts, volume.label(), volume.mountPoint());
            if (mmc != null) {
                records.add(mmc);
            }
        }

        String internalStoragePath = FileUtils.getExternalPathStorage();
        // The primary storage path is passed as both label and root, so its log lines repeat the
        // path.
        Mmc internalStorage = getValidMmcFromRootPath(mounts, internalStoragePath, internalStoragePath);
        if (internalStorage != null) {
            records.add(internalStorage);
        }

        return records;
    }

    @Nullable
    private Mmc getValidMmcFromRootPath(@NonNull Map<String, MountInfo> mounts, @NonNull String label, @NonNull String rootPath) {

        Mmc storage = null;
        // The root must match a key of the mount map exactly, or no record is made and null is
        // returned.
        if (mounts.get(rootPath) != null) {
            try {
                // For example, "/storage/sdcard1" becomes
                // "/storage/sdcard1/Android/data/cz.talriria.bor3.offlinemaps/files".
                File externalFilesDir = new File(rootPath + DATA_PREFIX + "cz.talriria.bor3.offlinemaps" + FILES_SUFFIX);
                storage = createMmcRecord(externalFilesDir, externalFilesDir.getAbsolutePath());
            } catch (NullPointerException e) {
                Log.e(TAG, "Card is not available: " + label + " with path " + rootPath, e);
                CrashlyticsHelper.logException(TAG, "Card is not available: " + label + " with path " + rootPath, e);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "Card is not available: " + label + " with path " + rootPath, e);
                CrashlyticsHelper.logException(TAG, "Card is not available: " + label + " with path " + rootPath, e);
            }
        }

        return storage;
    }
}
