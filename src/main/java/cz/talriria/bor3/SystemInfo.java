package cz.talriria.bor3;

/**
 * Device and system facts queried by native code.
 */
public interface SystemInfo
{
    /** @return the device IMEI, or "" when not available. */
    String getImei();

    String getHwSerialNumber();

    /** @return the code of this application package, or "" when there is none. */
    String getPackageCode();

    int getSystemVolume();

    /** @return "manufacturer;model;release". */
    String getDeviceInfoString();

    /** @return the AudioManager stream type used for sound output. */
    int getSoundStreamType();

    boolean isWifiConnected();

    /** @return the default locale, e.g. "cs_CZ". */
    String getDeviceLocalization();
}
