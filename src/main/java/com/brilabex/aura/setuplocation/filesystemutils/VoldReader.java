package com.brilabex.aura.setuplocation.filesystemutils;

import android.support.annotation.NonNull;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import cz.talriria.bor3.data.VoldConfigurationReader;
import cz.talriria.bor3.data.VoldFormerConfigurationReader;

/**
 * The volumes of the volume daemon configuration, read with the host's readers: vold.fstab, or
 * the former vold.conf when there is no vold.fstab.
 */
public class VoldReader {

    private static final String TAG = "VoldReader";

    private static final File VOLD_FSTAB = new File("/system/etc/vold.fstab");
    private static final File VOLD_CONF = new File("/system/etc/vold.conf");

    /**
     * @return the volumes in file order; empty when neither file can be read
     */
    @NonNull
    public List<VolumeInfo> getRecords() {
        final List<VolumeInfo> volumes = new ArrayList<>();
        VoldConfigurationReader reader = null;
        try {
            if (VOLD_FSTAB.exists()) {
                reader = new VoldConfigurationReader(VOLD_FSTAB);
            } else if (VOLD_CONF.exists()) {
                reader = new VoldFormerConfigurationReader(VOLD_CONF);
            } else {
                return volumes;
            }
            cz.talriria.bor3.data.VolumeInfo record;
            while ((record = reader.readRecord()) != null) {
                volumes.add(new VolumeInfo(record.label, record.mountPoint));
            }
        } catch (IOException e) {
            Log.w(TAG, "Volume configuration cannot be read", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // nothing more to read
                }
            }
        }
        return volumes;
    }
}
