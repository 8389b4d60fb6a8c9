package com.brilabex.aura.setuplocation.filesystemutils;

import android.support.annotation.NonNull;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import cz.talriria.bor3.data.ProcMountsReader;

/**
 * The mounted file systems, read with the host's {@link ProcMountsReader}.
 */
public class MountsReader {

    private static final String TAG = "MountsReader";

    /**
     * @return the mounts keyed by mount point; empty when /proc/mounts cannot be read
     */
    @NonNull
    public Map<String, MountInfo> getRecords() {
        final Map<String, MountInfo> records = new HashMap<>();
        ProcMountsReader reader = null;
        try {
            reader = new ProcMountsReader();
            ProcMountsReader.Record record;
            while ((record = reader.readRecord()) != null) {
                records.put(record.mountPoint, new MountInfo(record));
            }
        } catch (IOException e) {
            Log.w(TAG, "Mounts cannot be read", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // nothing more to read
                }
            }
        }
        return records;
    }
}
