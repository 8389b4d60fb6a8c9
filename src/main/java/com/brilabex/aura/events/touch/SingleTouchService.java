/*
 * Touch service holding class-wide X and Y scale factors, both 1 by default.
 */
package com.brilabex.aura.events.touch;

public class SingleTouchService implements TouchEventService {

    public static float mTouchScaleX = 1;
    public static float mTouchScaleY = 1;

    private boolean mWasIgnore = false;

}
