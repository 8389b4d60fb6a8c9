/*
 * Zoom-menu button that switches the native map between 2D and 3D view. Its icon shows the mode a
 * tap would switch to: the 3D icon while the map is 2D, and the 2D icon otherwise.
 */
package com.brilabex.aura.map.zoomcontrols;

import android.content.Context;
import android.util.AttributeSet;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.ZoomMenuInfinarioProvider;
import com.brilabex.aura.map.MapControlsManager;

import cz.talriria.bor3.offlinemaps.R;

public class ZoomControlsMapViewModeButton extends ZoomControlsBaseButton {

    public ZoomControlsMapViewModeButton(Context context) {
        super(context);
    }

    public ZoomControlsMapViewModeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomControlsMapViewModeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getIconDrawableId() {
        // The base constructor reads this. In the layout editor the native map is not queried and
        // the 3D icon is shown.
        return isInEditMode() || MapControlsManager.nativeIsMapView2D() ? R.drawable.ic_3d : R.drawable.ic_2d;
    }

    @Override
    void onActionUpOrCancel() {
        final Context context = getContext();
        // Runs when a touch ends or is cancelled. The analytics event names the new mode before
        // the switch, and the icon is then swapped to offer the way back.
        if (MapControlsManager.nativeIsMapView2D()) {
            InfinarioAnalyticsLogger.getInstance(context).track("Zoom menu actions", new ZoomMenuInfinarioProvider(context, "changed to 3D"));
            MapControlsManager.nativeSetMapView3D();
            setIconImage(context, R.drawable.ic_2d);
        } else {
            InfinarioAnalyticsLogger.getInstance(context).track("Zoom menu actions", new ZoomMenuInfinarioProvider(context, "changed to 2D"));
            MapControlsManager.nativeSetMapView2D();
            setIconImage(context, R.drawable.ic_3d);
        }
    }
}
