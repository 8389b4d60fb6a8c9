package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.helper.NativeMethodsHelper;

public interface SpeedCamsListener extends NativeMethodsHelper.CoreEventListener {
    /**
     * The speed-camera database update: started, already up to date, or finished.
     */
    void onSpeedCamsUpdateStarted();
    void onSpeedCamsUpToDate();
    void onSpeedCamsUpdateFinished();
}
