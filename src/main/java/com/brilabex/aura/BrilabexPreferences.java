package com.brilabex.aura;

import android.content.Context;

import java.io.File;

import cz.talriria.bor3.BorApplication;
import cz.talriria.bor3.data.DataManager;

/**
 * Stored app settings read outside the engine.
 */
public final class BrilabexPreferences {

    private BrilabexPreferences() {
    }

    /**
     * @return the absolute path of the map data directory the host found, null when there is none
     */
    public static String getDataDirPath(Context context) {
        final Context appContext = context == null ? null : context.getApplicationContext();
        final BorApplication application = appContext instanceof BorApplication
                ? (BorApplication) appContext : BorApplication.getInstance();
        final DataManager dataManager = application.getDataManager();
        if (dataManager == null) {
            return null;
        }
        final File dataDirectory = dataManager.getDefaultDataDirectory();
        return dataDirectory == null ? null : dataDirectory.getAbsolutePath();
    }
}
