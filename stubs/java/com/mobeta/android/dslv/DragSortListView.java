/*
 * Stand-in for the DragSortListView library (com.mobeta.android.dslv is not served here): a ListView
 * whose items can be dragged to another place while dragging is enabled. A drag starts when a
 * finger that went down on the right-hand end of an item (where the drag handle sits, 64dp) moves
 * up or down; the item follows the finger, and on release the DropListener gets the item's old
 * and new position, counted in the adapter given to setAdapter (headers left out). The list does
 * not reorder anything itself.
 */
package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

public class DragSortListView extends ListView {

	public interface DropListener {
		void drop( int from, int to );
	}

	private DropListener mDropListener;
	private ListAdapter mInputAdapter;
	private boolean mDragEnabled = true;
	private final int mTouchSlop;
	private final float mHandleWidth;

	private int mDownPosition = INVALID_POSITION;
	private float mDownY;
	private View mDragView;

	public DragSortListView( Context context, AttributeSet attrs ) {
		super( context, attrs );
		mTouchSlop = ViewConfiguration.get( context ).getScaledTouchSlop();
		mHandleWidth = TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics() );
	}

	public void setDropListener( DropListener listener ) {
		mDropListener = listener;
	}

	public void setDragEnabled( boolean enabled ) {
		mDragEnabled = enabled;
		if( !enabled ) {
			cancelDrag();
		}
	}

	@Override
	public void setAdapter( ListAdapter adapter ) {
		mInputAdapter = adapter;
		super.setAdapter( adapter );
	}

	/**
	 * The adapter given to setAdapter, not the one that wraps it with the headers and footers.
	 */
	public ListAdapter getInputAdapter() {
		return mInputAdapter;
	}

	@Override
	public boolean onInterceptTouchEvent( MotionEvent event ) {
		if( mDragEnabled && mDropListener != null ) {
			switch( event.getActionMasked() ) {
				case MotionEvent.ACTION_DOWN:
					mDownY = event.getY();
					mDownPosition = event.getX() >= getWidth() - mHandleWidth ? itemPosition( event.getX(), event.getY() ) : INVALID_POSITION;
					break;
				case MotionEvent.ACTION_MOVE:
					if( mDownPosition != INVALID_POSITION && Math.abs( event.getY() - mDownY ) > mTouchSlop ) {
						mDragView = getChildAt( mDownPosition - getFirstVisiblePosition() );
						if( mDragView != null ) {
							getParent().requestDisallowInterceptTouchEvent( true );
							return true;
						}
					}
					break;
				default:
					mDownPosition = INVALID_POSITION;
			}
		}
		return super.onInterceptTouchEvent( event );
	}

	@Override
	public boolean onTouchEvent( MotionEvent event ) {
		if( mDragView == null ) {
			return super.onTouchEvent( event );
		}
		switch( event.getActionMasked() ) {
			case MotionEvent.ACTION_MOVE:
				mDragView.setTranslationY( event.getY() - mDownY );
				break;
			case MotionEvent.ACTION_UP:
				int from = mDownPosition;
				int to = itemPosition( getWidth() / 2f, event.getY() );
				if( to == INVALID_POSITION ) {
					// Released past either end of the items.
					to = event.getY() < mDownY ? getHeaderViewsCount() : getHeaderViewsCount() + mInputAdapter.getCount() - 1;
				}
				cancelDrag();
				int headers = getHeaderViewsCount();
				mDropListener.drop( from - headers, to - headers );
				break;
			case MotionEvent.ACTION_CANCEL:
				cancelDrag();
				break;
		}
		return true;
	}

	/**
	 * The list position of the adapter item under a point, or INVALID_POSITION over a header, a
	 * footer or no item.
	 */
	private int itemPosition( float x, float y ) {
		int position = pointToPosition( (int) x, (int) y );
		int headers = getHeaderViewsCount();
		if( position == INVALID_POSITION || mInputAdapter == null || position < headers || position >= headers + mInputAdapter.getCount() ) {
			return INVALID_POSITION;
		}
		return position;
	}

	private void cancelDrag() {
		if( mDragView != null ) {
			mDragView.setTranslationY( 0 );
			mDragView = null;
		}
		mDownPosition = INVALID_POSITION;
	}
}
