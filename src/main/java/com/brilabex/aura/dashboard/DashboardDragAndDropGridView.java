package com.brilabex.aura.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;


/**
 * Grid of dashboard tiles. A long press picks a tile up; lifting the finger over another tile
 * drops it there. While a tile is held, the scrolling strategy decides whether the grid scrolls.
 */
public class DashboardDragAndDropGridView extends GridView {

    public interface OnDropListener {
        void onDrop(int from, int to);
    }

    private OnDropListener mDropListener;
    private int mDraggedPosition = INVALID_POSITION;

    public DashboardDragAndDropGridView(Context context) {
        super(context);
        init();
    }

    public DashboardDragAndDropGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DashboardDragAndDropGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (mDropListener == null) {
                    return false;
                }
                startDrag(position);
                return true;
            }
        });
    }

    public void setOnDropListener(OnDropListener dropListener) {
        mDropListener = dropListener;
    }

    public boolean isDragging() {
        return mDraggedPosition != INVALID_POSITION;
    }

    public void startDrag(int position) {
        mDraggedPosition = position;
        final View child = getChildAt(position - getFirstVisiblePosition());
        if (child != null) {
            child.setAlpha(0.5f);
        }
    }

    private void stopDrag() {
        final View child = getChildAt(mDraggedPosition - getFirstVisiblePosition());
        if (child != null) {
            child.setAlpha(1f);
        }
        mDraggedPosition = INVALID_POSITION;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isDragging() || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isDragging()) {
            return super.onTouchEvent(ev);
        }

        final int x = (int) ev.getX();
        final int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                final int from = mDraggedPosition;
                final int to = pointToPosition(x, y);
                stopDrag();
                if (to != INVALID_POSITION && to != from && mDropListener != null) {
                    mDropListener.onDrop(from, to);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                break;
            default:
                break;
        }
        return true;
    }
}
