package com.brilabex.aura.setuplocation.filesystemutils;

/**
 * A volume of the volume daemon configuration, read through accessors; the host's
 * {@link cz.talriria.bor3.data.VolumeInfo} record.
 */
public class VolumeInfo extends cz.talriria.bor3.data.VolumeInfo {

    public VolumeInfo(String label, String mountPoint) {
        super(label, mountPoint);
    }

    public String label() {
        return label;
    }

    public String mountPoint() {
        return mountPoint;
    }
}
