/*
 * Core event listener that receives a route duration result, which holds the start and destination
 * positions, the total duration and traffic data.
 */
package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.NativeMethodsHelper;

//for receiving native events
public interface RouteDurationListener extends NativeMethodsHelper.CoreEventListener{
    void onRouteDurationReady(RouteDurationResult result);

    /**
     * Nested in an interface, so it is implicitly public and static. Every field is final and
     * there are no setters, so a result never changes after it is built.
     */
    class RouteDurationResult {
        private final LongPosition mDestination;
        private final LongPosition mStartPosition;
        private final String mTotalDuration;
        private final int mTrafficLevel;
        private final boolean mTrafficAvailable;

        /**
         * Stores each argument as given, without copying it; totalDurationTrafficLevel becomes the
         * traffic level.
         */
        public RouteDurationResult(LongPosition destination, LongPosition startPosition, String totalDuration,
                                   int totalDurationTrafficLevel, boolean trafficAvailable) {

            mDestination = destination;
            mStartPosition = startPosition;
            mTotalDuration = totalDuration;
            mTrafficLevel = totalDurationTrafficLevel;
            mTrafficAvailable = trafficAvailable;
        }

        public LongPosition getDestination() {
            return mDestination;
        }

        public LongPosition getStartPosition() {
            return mStartPosition;
        }

        /**
         * The total duration is held as a String, not as a number.
         */
        public String getTotalDuration() {
            return mTotalDuration;
        }

        public int getTrafficLevel() {
            return mTrafficLevel;
        }

        public boolean hasTrafficAvailable() {
            return mTrafficAvailable;
        }
    }
}
