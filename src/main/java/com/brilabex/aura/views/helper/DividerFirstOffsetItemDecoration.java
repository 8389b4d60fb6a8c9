package com.brilabex.aura.views.helper;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Dividers between the items of a vertical list, and a top offset before the first item (room for
 * a toolbar floating over the list).
 */
public class DividerFirstOffsetItemDecoration extends DividerItemDecoration {

    private int mFirstOffset;

    public DividerFirstOffsetItemDecoration(Drawable divider, int firstOffsetPx) {
        super(divider);
        mFirstOffset = firstOffsetPx;
    }

    /** The first item's top offset; the first item must be rebound to apply it. */
    public void setPxOfFirstOffset(int firstOffsetPx) {
        mFirstOffset = firstOffsetPx;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = mFirstOffset;
        }
    }
}
