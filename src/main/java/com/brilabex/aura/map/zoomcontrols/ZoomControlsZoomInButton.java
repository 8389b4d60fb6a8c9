/*
 * Zoom-in button that zooms continuously while held and always ends at least one threefold step
 * closer. Pressing logs an analytics event, stores a target of a third of the current view
 * distance and starts native zoom-in. Releasing stops zooming, reads the distance again and jumps
 * to the target if the view is still farther away.
 */
package com.brilabex.aura.map.zoomcontrols;

import android.content.Context;
import android.util.AttributeSet;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.ZoomMenuInfinarioProvider;
import com.brilabex.aura.map.MapControlsManager;

import cz.talriria.bor3.offlinemaps.R;

public class ZoomControlsZoomInButton extends ZoomControlsBaseButton {

    public ZoomControlsZoomInButton(Context context) {
        super(context);
    }

    public ZoomControlsZoomInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomControlsZoomInButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getIconDrawableId() {
        return R.drawable.ic_plus;
    }

    @Override
    void onActionDown() {
        InfinarioAnalyticsLogger.getInstance(getContext()).track("Zoom menu actions",
                new ZoomMenuInfinarioProvider(getContext(), "zoom in"));
        // For example, distance 900 gives target 300; released at 600 the view is set to 300,
        // while holding until 200 leaves it at 200.
        mNextStepDistance = MapControlsManager.nativeGetViewDistance() / 3;
        MapControlsManager.nativeZoomIn();
        super.onActionDown();
    }

    @Override
    void onActionUpOrCancel() {
        MapControlsManager.nativeZoomStop();
        // Read after stopping, so the comparison uses the final distance reached by the continuous
        // zoom.
        final float actualDistance = MapControlsManager.nativeGetViewDistance();
        if (actualDistance > mNextStepDistance)
            MapControlsManager.nativeSetZoomDistance(mNextStepDistance);
    }
}
