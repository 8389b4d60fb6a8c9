/*
 * Zoom-out button that zooms continuously while held and always ends at least one threefold step
 * farther. Pressing logs an analytics event, stores a target of three times the current view
 * distance and starts native zoom-out. Releasing stops zooming, reads the distance again and jumps
 * to the target if the view is still closer.
 */
package com.brilabex.aura.map.zoomcontrols;

import android.content.Context;
import android.util.AttributeSet;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.ZoomMenuInfinarioProvider;
import com.brilabex.aura.map.MapControlsManager;

import cz.talriria.bor3.offlinemaps.R;

public class ZoomControlsZoomOutButton extends ZoomControlsBaseButton {

    public ZoomControlsZoomOutButton(Context context) {
        super(context);
    }

    public ZoomControlsZoomOutButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomControlsZoomOutButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getIconDrawableId() {
        return R.drawable.ic_minus;
    }

    @Override
    void onActionDown() {
        InfinarioAnalyticsLogger.getInstance(getContext()).track("Zoom menu actions",
                new ZoomMenuInfinarioProvider(getContext(), "zoom out"));
        // For example, distance 300 gives target 900; released at 500 the view is set to 900,
        // while holding until 1200 leaves it at 1200.
        mNextStepDistance = MapControlsManager.nativeGetViewDistance() * 3;
        MapControlsManager.nativeZoomOut();
        super.onActionDown();
    }

    @Override
    void onActionUpOrCancel() {
        MapControlsManager.nativeZoomStop();
        // Read after stopping, so the comparison uses the final distance reached by the continuous
        // zoom.
        final float actualDistance = MapControlsManager.nativeGetViewDistance();
        if (actualDistance < mNextStepDistance)
            MapControlsManager.nativeSetZoomDistance(mNextStepDistance);
    }
}
