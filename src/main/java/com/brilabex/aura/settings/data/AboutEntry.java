package com.brilabex.aura.settings.data;

/**
 * What the engine tells about itself, the device and its graphics; built by the engine.
 */
public class AboutEntry {

    private final String mHash;
    private final String mBranchName;
    private final String mDate;
    private final String mSwVersion;
    private final String mSpeedcamsVersion;
    private final String mBuildName;
    private final String mFreeRam;
    private final String mMapVersion;
    private final String mDeviceID;
    private final String mDeviceName;
    private final String mModelName;
    private final String mCompatibility;
    private final String mGLVendor;
    private final String mGLRenderer;
    private final String mGLVersion;
    private final String mPixelFormat;
    private final String mDepthFormat;
    private final String mSamples;
    private final String mResolution;
    private final String mExpirationDate;

    public AboutEntry(String hash, String branchName, String date, String swVersion, String speedcamsVersion,
                      String buildName, String freeRam, String mapVersion, String deviceID, String deviceName,
                      String modelName, String compatibility, String glVendor, String glRenderer, String glVersion,
                      String pixelFormat, String depthFormat, String samples, String resolution, String expirationDate) {
        mHash = hash;
        mBranchName = branchName;
        mDate = date;
        mSwVersion = swVersion;
        mSpeedcamsVersion = speedcamsVersion;
        mBuildName = buildName;
        mFreeRam = freeRam;
        mMapVersion = mapVersion;
        mDeviceID = deviceID;
        mDeviceName = deviceName;
        mModelName = modelName;
        mCompatibility = compatibility;
        mGLVendor = glVendor;
        mGLRenderer = glRenderer;
        mGLVersion = glVersion;
        mPixelFormat = pixelFormat;
        mDepthFormat = depthFormat;
        mSamples = samples;
        mResolution = resolution;
        mExpirationDate = expirationDate;
    }

    public String getHash() {
        return mHash;
    }

    public String getBranchName() {
        return mBranchName;
    }

    public String getDate() {
        return mDate;
    }

    public String getSwVersion() {
        return mSwVersion;
    }

    public String getSpeedcamsVersion() {
        return mSpeedcamsVersion;
    }

    public String getBuildName() {
        return mBuildName;
    }

    public String getFreeRam() {
        return mFreeRam;
    }

    public String getMapVersion() {
        return mMapVersion;
    }

    public String getDeviceID() {
        return mDeviceID;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public String getModelName() {
        return mModelName;
    }

    public String getCompatibility() {
        return mCompatibility;
    }

    public String getGLVendor() {
        return mGLVendor;
    }

    public String getGLRenderer() {
        return mGLRenderer;
    }

    public String getGLVersion() {
        return mGLVersion;
    }

    public String getPixelFormat() {
        return mPixelFormat;
    }

    public String getDepthFormat() {
        return mDepthFormat;
    }

    public String getSamples() {
        return mSamples;
    }

    public String getResolution() {
        return mResolution;
    }

    /**
     * @return the end of an enterprise licence, empty without one
     */
    public String getExpirationDate() {
        return mExpirationDate;
    }
}
