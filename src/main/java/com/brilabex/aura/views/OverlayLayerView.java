/*
 * A plain overlay view whose clickability follows its alpha. By default, or when its first
 * styleable attribute is true, it starts fully transparent. Going through the overridden setAlpha
 * also makes it non-clickable at that point.
 */
package com.brilabex.aura.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.View;

import com.brilabex.aura.R;

public class OverlayLayerView extends View {

    public OverlayLayerView(Context context) {
        this(context, null);
    }

    public OverlayLayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverlayLayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        boolean setHiddenOnCreate = true;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OverlayLayerView, 0, 0);
            // Index 0 is the first attribute of the OverlayLayerView styleable, and it defaults to
            // true when absent.
            setHiddenOnCreate = a.getBoolean(0, true);
            a.recycle();
        }

        if (setHiddenOnCreate) {
            setAlpha(0.0f);
        }
    }

    @Override
    @Keep /* Do not rename or remove */
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        // Below 0.05 the overlay stops being clickable, e.g. alpha 0.04 gives false and 0.05 gives
        // true.
        if (alpha < 0.05) {
            setClickable(false);
        } else {
            setClickable(true);
        }
    }
}
