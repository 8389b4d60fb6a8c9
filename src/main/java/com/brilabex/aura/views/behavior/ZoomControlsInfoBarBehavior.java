/*
 * Anchors the zoom controls to the info bar with offsets of its own. The base behavior lifts the
 * menu that vertical distance above the bar's top edge and follows the bar as it moves.
 */
package com.brilabex.aura.views.behavior;

import android.content.Context;
import android.util.AttributeSet;

import cz.talriria.bor3.offlinemaps.R;

public class ZoomControlsInfoBarBehavior extends ZoomControlsBaseBehavior {

    public ZoomControlsInfoBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getButtonId() {
        return R.id.infoBar;
    }

    @Override
    protected int getOffsetX() {
        return R.dimen.zoomControlInfoBarOffsetX;
    }

    @Override
    protected int getOffsetY() {
        return R.dimen.zoomControlInfoBarOffsetY;
    }

}
