/*
 * Core event listener that receives the computed traffic segments as two lists, one of relative
 * positions and one of traffic levels.
 */
package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.helper.NativeMethodsHelper;

import java.util.ArrayList;

public interface TrafficProgressSegmentsListener extends NativeMethodsHelper.CoreEventListener{
    void onTrafficSegmentsComputed(ArrayList<Float> relativePositions, ArrayList<Integer> trafficLevels);
}
