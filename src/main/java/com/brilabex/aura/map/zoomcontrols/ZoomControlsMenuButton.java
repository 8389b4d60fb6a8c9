/*
 * Menu toggle button with the plus-minus icon that calls toggleMenu on the callback given at
 * construction when a touch on it ends or is canceled.
 */
package com.brilabex.aura.map.zoomcontrols;

import android.content.Context;

import cz.talriria.bor3.offlinemaps.R;

public class ZoomControlsMenuButton extends ZoomControlsBaseButton {
    private ZoomControlsButtonClickCallback mOnClickCallback;

    public ZoomControlsMenuButton(Context context, ZoomControlsButtonClickCallback onClickCallback) {
        super(context);
        mOnClickCallback = onClickCallback;
    }

    @Override
    protected int getIconDrawableId() {
        return R.drawable.ic_plus_minus;
    }

    @Override
    void onActionUpOrCancel() {
        // With a null callback, releasing the button does nothing.
        if (mOnClickCallback != null) {
            mOnClickCallback.toggleMenu();
        }
    }

}
