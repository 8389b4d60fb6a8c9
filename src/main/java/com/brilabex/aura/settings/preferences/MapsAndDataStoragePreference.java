/*
 * Opens the maps and data storage settings fragment and summarizes where the data directory lives.
 * initPref sets the fragment class name. getSummaryString reports SD card when the stored data
 * directory path is on removable storage. Otherwise, including when no path is stored, it reports
 * internal flash.
 */
package com.brilabex.aura.settings.preferences;

import android.content.Context;
import android.util.AttributeSet;

import com.brilabex.aura.BrilabexPreferences;
import com.brilabex.aura.settings.fragments.MapsAndDataStorageSettingsFragment;
import com.brilabex.aura.utils.FileUtils;

import cz.talriria.bor3.offlinemaps.R;

import java.io.File;

public class MapsAndDataStoragePreference extends FragmentPreference {

    public MapsAndDataStoragePreference(Context context) {
        super(context);
    }

    public MapsAndDataStoragePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapsAndDataStoragePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initPref(Context context, AttributeSet attrs) {
        super.initPref(context, attrs);

        // Names the fragment class that this preference opens, set after the base initPref has
        // run.
        mClassName = MapsAndDataStorageSettingsFragment.class.getName();
    }

    @Override
    protected String getSummaryString(Context context) {
        final String dataDirPath = BrilabexPreferences.getDataDirPath(context);
        String summary;
        // A null path, meaning no data directory is stored, falls through to the internal flash
        // label.
        if (dataDirPath != null) {
            boolean inStorage = FileUtils.isFileOnRemovableStorage(new File(dataDirPath));
            summary = getContext().getString(inStorage ? R.string.select_location_sd_card : R.string.select_location_internal_flash);
        } else {
            summary = getContext().getString(R.string.select_location_internal_flash);
        }
        return summary;
    }
}
