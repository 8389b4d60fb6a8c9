/*
 * Platform gesture detector extended with two-finger tap detection for a map. onTouchEvent records
 * the first and second finger down events, the gesture start time and a count of two-finger
 * pointer-ups. A delayed message on GestureHandler reports a two-finger single tap unless
 * movement, a third pointer or a new touch cancels it. A second two-finger tap inside the timeout
 * reports a two-finger double tap instead. The listener's mMapMovePossible flag is set on each
 * first touch and cleared when another pointer lands, so scroll and fling callbacks reach the
 * subclass only for one-finger moves.
 */
package com.brilabex.mapgesturesdetector;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

class MapEventsGestureDetector extends GestureDetector {

    /**
     * Gives 100 ms more than the system double tap timeout; for example, a 300 ms system value
     * gives a 400 ms window.
     */
    private final static int DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout() + 100;
    /**
     * Static, so each new instance overwrites them in init. They are squared to compare distances
     * without a square root, and a zero value makes the square checks always return false.
     */
    private static int sDoubleTapSlopSquare, sDoubleTapTouchSlopSquare;
    private final MapOnGestureListener mListener;
    private long mFirstDownTime = 0;
    private boolean mSeparateTouches = false;
    private byte mTwoFingerTapCount = 0;
    private boolean mFingerDown = false;
    private boolean mIsSecondTouch = false;
    private MotionEvent mFirstFingerDown, mSecondFingerDown;
    private final GestureHandler mGestureHandler;

    MapEventsGestureDetector(Context context, MapOnGestureListener listener) {
        super(context, listener);
        mListener = listener;
        mGestureHandler = new GestureHandler();
        init(context);
    }

    private void init(Context ctx) {
        ViewConfiguration vc = ViewConfiguration.get(ctx);
        int doubleTapSlop = vc.getScaledDoubleTapSlop();
        int doubleTapTouchSlop = vc.getScaledTouchSlop();
        sDoubleTapSlopSquare = doubleTapSlop * doubleTapSlop;
        sDoubleTapTouchSlopSquare = doubleTapTouchSlop * doubleTapTouchSlop;
    }

    /**
     * Compares the last pointer of the earlier event with the primary pointer of the new one; with
     * a 100 px slop (square 10000), dx 30 and dy 40 give 2500, which counts as inside.
     */
    private static boolean isInSquare(MotionEvent firstDown, MotionEvent secondDown) {
        boolean result = false;
        if (firstDown != null && secondDown != null && sDoubleTapSlopSquare != 0) {
            //compare against the last pointer of the first event
            int lastDownPointerIndex = firstDown.getPointerCount() - 1;
            int deltaX = (int) firstDown.getX(lastDownPointerIndex) - (int) secondDown.getX();
            int deltaY = (int) firstDown.getY(lastDownPointerIndex) - (int) secondDown.getY();
            result = deltaX * deltaX + deltaY * deltaY < sDoubleTapSlopSquare;
        }
        return result;
    }

    private static boolean isInTouchSquare(MotionEvent firstDown, MotionEvent second) {
        boolean result = false;
        if (firstDown != null && second != null && sDoubleTapTouchSlopSquare != 0) {
            //compare against the last pointer of the first event
            int lastDownPointerIndex = firstDown.getPointerCount() - 1;
            int deltaX = (int) firstDown.getX(lastDownPointerIndex) - (int) second.getX();
            int deltaY = (int) firstDown.getY(lastDownPointerIndex) - (int) second.getY();
            result = deltaX * deltaX + deltaY * deltaY < sDoubleTapTouchSlopSquare;
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;
        final int action = event.getAction();

        // Masking removes the pointer index bits, so POINTER_DOWN and POINTER_UP match for any
        // finger.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch allows map movement again and cancels any pending two-finger
                // single tap.
                mListener.mMapMovePossible = true;
                mGestureHandler.removeMessages(1);
                mFingerDown = true;
                // A touch inside the window and near either earlier finger is treated as the
                // second tap, keeping the recorded events and the tap count.
                if (mFirstDownTime != 0 && (event.getEventTime() - mFirstDownTime) <= DOUBLE_TAP_TIMEOUT) {
                    if (isInSquare(mFirstFingerDown, event) || isInSquare(mSecondFingerDown, event)) {
                        mIsSecondTouch = true;
                    } else {
                        // A second touch far from both earlier fingers starts a new gesture and
                        // discards the pending two-finger count.
                        startGesture(event);
                        mIsSecondTouch = false;
                    }
                } else {
                    startGesture(event);
                    mIsSecondTouch = false;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Moving beyond touch slop from both recorded fingers cancels the pending single
                // tap.
                if (!(isInTouchSquare(mFirstFingerDown, event) || isInTouchSquare(mSecondFingerDown, event))) {
                    mGestureHandler.removeMessages(1);
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                mListener.mMapMovePossible = false;
                // With exactly two pointers on the first tap, it stores the second finger and
                // schedules confirmation after the system double tap timeout; a third pointer
                // cancels the confirmation.
                if (event.getPointerCount() == 2) {
                    if (!mIsSecondTouch) {
                        mSecondFingerDown = MotionEvent.obtain(event);
                        mGestureHandler.sendEmptyMessageDelayed(1, ViewConfiguration.getDoubleTapTimeout());
                    }
                } else {
                    mGestureHandler.removeMessages(1);
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // The pointer count still includes the lifting finger, so 2 marks the end of a
                // two-finger tap; lifting from three or more clears the start time and ends the
                // double tap window.
                if (event.getPointerCount() == 2) {
                    mTwoFingerTapCount++;
                } else {
                    mFirstDownTime = 0;
                }
                break;

            // Two two-finger taps trace as follows: the first UP only sets mSeparateTouches, and
            // the second tap raises the count to 2. Its UP inside the window then fires the double
            // tap and returns without passing the event to the base detector.
            case MotionEvent.ACTION_UP:
                mFingerDown = false;
                if (!mSeparateTouches) {
                    mSeparateTouches = true;
                } else if (mTwoFingerTapCount == 2 && event.getEventTime() - mFirstDownTime < DOUBLE_TAP_TIMEOUT) {
                    mListener.onTwoFingerDoubleTap(event);
                    mFirstDownTime = 0;
                    return result;
                }
                break;

            default:
                mGestureHandler.removeMessages(1);
                break;
        }
        // Every other path feeds the base detector so the standard one-finger gestures still
        // arrive.
        result = super.onTouchEvent(event);
        return result;
    }

    /**
     * Starts a new gesture: resets the count and the separate-touch flag and drops the old second
     * finger.
     */
    private void startGesture(MotionEvent event) {
        mFirstDownTime = event.getDownTime();
        mSeparateTouches = false;
        mTwoFingerTapCount = 0;
        mFirstFingerDown = MotionEvent.obtain(event);
        mSecondFingerDown = null;
    }

    /**
     * Created with no looper argument, so it runs on the thread that built the detector; message 1
     * is the two-finger single tap confirmation.
     */
    private class GestureHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Reports only if every finger is already lifted; otherwise the confirmation
                    // is dropped.
                    if (!mFingerDown) {
                        mListener.onTwoFingerSingleTapConfirmed(mSecondFingerDown);
                    }
                    break;
                default:
                    throw new RuntimeException("Unknown message " + msg);
            }
        }
    }

    /**
     * Subclasses override the map-specific callbacks, and the final overrides send platform
     * callbacks through them.
     */
    abstract static class MapOnGestureListener extends SimpleOnGestureListener {
        private MotionEvent mDoubleTapDownEvent;
        boolean mMapMovePossible = false;

        public boolean onMapFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        public boolean onMapScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        public boolean onDoubleTap(MotionEvent e, boolean twoFingers) {
            return false;
        }

        public boolean onSingleTap(MotionEvent e, boolean twoFingers) {
            return false;
        }

        @Override
        public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return mMapMovePossible && onMapScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return mMapMovePossible && onMapFling(e1, e2, velocityX, velocityY);
        }

        /**
         * Keeps the double tap's down event. On UP it reports a one-finger double tap only if the
         * finger stayed within touch slop and was held shorter than the window. When no down event
         * was recorded, the square check returns false.
         */
        @Override
        public final boolean onDoubleTapEvent(MotionEvent e) {
            boolean result;
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDoubleTapDownEvent = MotionEvent.obtain(e);
                    result = super.onDoubleTapEvent(e);
                    break;
                case MotionEvent.ACTION_UP:
                    if (isInTouchSquare(mDoubleTapDownEvent, e) && e.getEventTime() - e.getDownTime() < DOUBLE_TAP_TIMEOUT) {
                        result = onDoubleTap(e, false);
                    } else {
                        result = false;
                    }
                    break;
                default:
                    result = super.onDoubleTapEvent(e);
            }
            return result;
        }

        final boolean onTwoFingerDoubleTap(MotionEvent e) {
            return onDoubleTap(e, true);
        }

        /**
         * Final and delegating to the base class, so subclasses get double taps only through the
         * two-argument callback fired on UP.
         */
        @Override
        public final boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }

        @Override
        public final boolean onSingleTapConfirmed(MotionEvent e) {
            return onSingleTap(e, false);
        }

        final boolean onTwoFingerSingleTapConfirmed(MotionEvent e) {
            return onSingleTap(e, true);
        }
    }
}
