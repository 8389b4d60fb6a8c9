/*
 * Immutable holder for one traffic entry, its delay, jam factor, title and bounds; mBounds keeps
 * the caller's array reference rather than a copy.
 */
package com.brilabex.aura.route.data;

public final class TrafficOverview {
    public final int mDelay;
    final int mJamFactor;
    public final String mTitle;
    public final int[] mBounds;

    public TrafficOverview(int delay, int jamFactor, int[] bounds, String title) {
        mDelay = delay;
        mJamFactor = jamFactor;
        mTitle = title;
        mBounds = bounds;
    }

    @Override
    public String toString() {
        return "TrafficOverview() called with: delay = [" + mDelay + "], jamFactor = [" + mJamFactor + "], title = [" + mTitle + "]";
    }
}
