/*
 * Grid layout manager that always lays items out in reverse and reports the opposite of the real
 * layout direction.
 */
package com.brilabex.aura.views.helper;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

public class QuickMenuGridLayoutManager extends GridLayoutManager {


    public QuickMenuGridLayoutManager(Context context, int spanCount, int orientation) {
        super(context, spanCount, orientation, true);
    }

    /**
     *  Invertuje smer layoutu (LTR/RTL).
     */
    @Override
    protected boolean isLayoutRTL() {
        // In a left-to-right locale this reports RTL, so spans fill from the right edge.
        return !super.isLayoutRTL();
    }
}
