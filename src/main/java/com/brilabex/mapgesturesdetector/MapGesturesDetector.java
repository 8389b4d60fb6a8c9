package com.brilabex.mapgesturesdetector;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

import com.brilabex.mapgesturesdetector.listener.SimpleMapGestureListener;

/**
 * Recognises the map gestures in the touches of a view and reports them to a
 * SimpleMapGestureListener: one-finger moves, flings and taps, double taps and two-finger taps
 * (MapEventsGestureDetector), pinches (the platform's ScaleGestureDetector), and two-finger
 * rotation and tilt (tracked here).
 */
public class MapGesturesDetector {

    private static final int INVALID_POINTER = -1;
    /** Degrees the two fingers must turn before a rotation begins. */
    private static final float ROTATION_THRESHOLD = 10f;
    /** Largest angle (degrees) between the horizontal and the line through the fingers for a tilt. */
    private static final float TILT_MAX_FINGERS_ANGLE = 30f;
    /** Tilt, degrees, per dp the two fingers move up. */
    private static final float TILT_DEGREES_PER_DP = 0.25f;
    /** A pinch whose last step is older than this (ms) when it ends ends at rest. */
    private static final long SCALE_VELOCITY_WINDOW = 100;

    private final SimpleMapGestureListener mListener;
    private final MapEventsGestureDetector mEventsDetector;
    private final ScaleGestureDetector mScaleDetector;
    private final float mDensity;
    private final int mTouchSlopSquare;

    // pinch
    private boolean mScaling;
    private float mScaleVelocity;
    private long mLastScaleTime;

    // rotation and tilt: the first two fingers of a touch
    private int mFirstPointerId = INVALID_POINTER;
    private int mSecondPointerId = INVALID_POINTER;
    private float mStartX1, mStartY1, mStartX2, mStartY2;
    private float mLastAngle;
    private float mRotationAngle;
    private boolean mRotating;
    private long mRotationStartTime;
    private long mRotationDuration;
    private boolean mTilting;
    private float mLastTiltY;
    private float mTiltStep;

    public MapGesturesDetector(Context context, SimpleMapGestureListener listener) {
        mListener = listener;
        mEventsDetector = new MapEventsGestureDetector(context, new EventsListener());
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlopSquare = vc.getScaledTouchSlop() * vc.getScaledTouchSlop();
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Pinch, rotation and tilt may always run at the same time, which is what the one caller asks
     * for (true); the argument is ignored.
     */
    public void setGestureOverlappingEnabled(boolean enabled) {
    }

    /** Feeds a touch event of the view; true when it is consumed. */
    public boolean onTouch(MotionEvent event) {
        final int action = event.getActionMasked();
        boolean handled = mScaleDetector.onTouchEvent(event);
        trackTwoFingers(event, action);
        handled |= mEventsDetector.onTouchEvent(event);
        return handled;
    }

    /** The factor by which the pinch grew since its last step. */
    public float getScaleFactor() {
        return mScaleDetector.getScaleFactor();
    }

    /** Degrees the fingers turned counter-clockwise since the rotation began. */
    public float getRotationAngle() {
        return mRotationAngle;
    }

    /** Milliseconds since the rotation began (until its end once it ended), at least 1. */
    public long getRotationDuration() {
        return Math.max(1, mRotationDuration);
    }

    /** Degrees of tilt of the last step; positive when the fingers moved up. */
    public float getTiltStep() {
        return mTiltStep;
    }

    private void trackTwoFingers(MotionEvent event, int action) {
        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    startTwoFingers(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mSecondPointerId != INVALID_POINTER) {
                    moveTwoFingers(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int id = event.getPointerId(event.getActionIndex());
                if (id == mFirstPointerId || id == mSecondPointerId) {
                    endTwoFingers(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endTwoFingers(event);
                break;
        }
    }

    private void startTwoFingers(MotionEvent event) {
        mFirstPointerId = event.getPointerId(0);
        mSecondPointerId = event.getPointerId(1);
        mStartX1 = event.getX(0);
        mStartY1 = event.getY(0);
        mStartX2 = event.getX(1);
        mStartY2 = event.getY(1);
        mLastAngle = angle(mStartX1, mStartY1, mStartX2, mStartY2);
        mRotationAngle = 0;
        mRotating = false;
        mTilting = false;
    }

    private void moveTwoFingers(MotionEvent event) {
        int first = event.findPointerIndex(mFirstPointerId);
        int second = event.findPointerIndex(mSecondPointerId);
        if (first < 0 || second < 0) {
            return;
        }
        float x1 = event.getX(first), y1 = event.getY(first);
        float x2 = event.getX(second), y2 = event.getY(second);

        float angle = angle(x1, y1, x2, y2);
        float delta = angle - mLastAngle;
        if (delta > 180) {
            delta -= 360;
        } else if (delta <= -180) {
            delta += 360;
        }
        mLastAngle = angle;
        mRotationAngle += delta;
        if (mRotating) {
            mRotationDuration = event.getEventTime() - mRotationStartTime;
            mListener.onRotation(this);
        } else if (Math.abs(mRotationAngle) > ROTATION_THRESHOLD) {
            // the turn up to the threshold is slop: the rotation counts from here
            mRotationAngle = 0;
            mRotationStartTime = event.getEventTime();
            mRotationDuration = 0;
            mRotating = mListener.onRotationBegin(this);
        }

        float y = (y1 + y2) / 2;
        if (mTilting) {
            mTiltStep = (mLastTiltY - y) / mDensity * TILT_DEGREES_PER_DP;
            mLastTiltY = y;
            mListener.onTilt(this);
        } else if (isTiltStart(x1, y1, x2, y2)) {
            mLastTiltY = y;
            mTiltStep = 0;
            mTilting = mListener.onTiltBegin(this);
        }
    }

    /** Both fingers, side by side, moved up or both down, more than sideways and past the slop. */
    private boolean isTiltStart(float x1, float y1, float x2, float y2) {
        float dx1 = x1 - mStartX1, dy1 = y1 - mStartY1;
        float dx2 = x2 - mStartX2, dy2 = y2 - mStartY2;
        double fingersAngle = Math.toDegrees(Math.atan2(Math.abs(mStartY2 - mStartY1), Math.abs(mStartX2 - mStartX1)));
        return fingersAngle < TILT_MAX_FINGERS_ANGLE
                && Math.signum(dy1) == Math.signum(dy2)
                && dy1 * dy1 > mTouchSlopSquare && dy2 * dy2 > mTouchSlopSquare
                && Math.abs(dy1) > Math.abs(dx1) && Math.abs(dy2) > Math.abs(dx2);
    }

    private void endTwoFingers(MotionEvent event) {
        if (mRotating) {
            mRotating = false;
            mRotationDuration = event.getEventTime() - mRotationStartTime;
            mListener.onRotationEnd(this);
        }
        mTilting = false;
        mFirstPointerId = INVALID_POINTER;
        mSecondPointerId = INVALID_POINTER;
    }

    /** Direction from the first finger to the second, degrees counter-clockwise on the screen. */
    private static float angle(float x1, float y1, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2(y1 - y2, x2 - x1));
    }

    private boolean isScaling() {
        return mScaling || mScaleDetector.isInProgress();
    }

    private class EventsListener extends MapEventsGestureDetector.MapOnGestureListener {

        @Override
        public boolean onMapScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return !isScaling() && mListener.onMapMove(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onMapFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return !isScaling() && mListener.onMapFling((float) Math.hypot(velocityX, velocityY));
        }

        @Override
        public boolean onSingleTap(MotionEvent e, boolean twoFingers) {
            return mListener.onMapClicked(e, twoFingers);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e, boolean twoFingers) {
            if (twoFingers) {
                // a two-finger double tap counts as one two-finger tap (its first tap is not
                // reported on its own)
                return mListener.onMapClicked(e, true);
            }
            return mListener.onDoubleTap(e, false);
        }
    }

    private class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            mScaleVelocity = 0;
            mLastScaleTime = detector.getEventTime();
            mScaling = mListener.onScaleBegin(MapGesturesDetector.this);
            return mScaling;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            long timeDelta = detector.getTimeDelta();
            if (timeDelta > 0) {
                mScaleVelocity = (detector.getScaleFactor() - 1) * 1000f / timeDelta;
            }
            mLastScaleTime = detector.getEventTime();
            return mListener.onScale(MapGesturesDetector.this);
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            mScaling = false;
            float velocity = detector.getEventTime() - mLastScaleTime > SCALE_VELOCITY_WINDOW ? 0 : mScaleVelocity;
            mListener.onScaleEnd(MapGesturesDetector.this, velocity);
        }
    }
}
