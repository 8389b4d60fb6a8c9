package com.brilabex.aura.setuplocation.filesystemutils;

import cz.talriria.bor3.data.ProcMountsReader;

/**
 * One mounted file system: the host's /proc/mounts record.
 */
public class MountInfo extends ProcMountsReader.Record {

    public MountInfo(ProcMountsReader.Record record) {
        super(record.device, record.mountPoint, record.type, record.options);
    }
}
