package com.brilabex.aura.views.helper;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Dividers between the items of a vertical list, and a top offset before the first item (room for
 * a toolbar floating over the list).
 */
public class DividerFirstOffsetItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;
    private int mFirstOffset;

    public DividerFirstOffsetItemDecoration(Drawable divider, int firstOffsetPx) {
        mDivider = divider;
        mFirstOffset = firstOffsetPx;
    }

    /** The first item's top offset; the first item must be rebound to apply it. */
    public void setPxOfFirstOffset(int firstOffsetPx) {
        mFirstOffset = firstOffsetPx;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final int top = parent.getChildAdapterPosition(view) == 0 ? mFirstOffset : 0;
        final int bottom = mDivider != null && !DividerItemDecoration.isLast(view, parent, state)
                ? mDivider.getIntrinsicHeight() : 0;
        outRect.set(0, top, 0, bottom);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        DividerItemDecoration.drawDividers(canvas, parent, state, mDivider);
    }
}
