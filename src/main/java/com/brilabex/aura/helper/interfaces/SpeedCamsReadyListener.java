/*
 * Core event listener that receives the speed cameras as a list of SpeedCamItem entries once they
 * are ready.
 */
package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.helper.NativeMethodsHelper;
import com.brilabex.aura.route.data.SpeedCamItem;

import java.util.ArrayList;

public interface SpeedCamsReadyListener extends NativeMethodsHelper.CoreEventListener {
    void onSpeedCamsReady(ArrayList<SpeedCamItem> speedcams);
}
