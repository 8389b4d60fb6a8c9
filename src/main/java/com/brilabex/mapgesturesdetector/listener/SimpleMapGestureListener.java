package com.brilabex.mapgesturesdetector.listener;

import android.view.MotionEvent;

import com.brilabex.mapgesturesdetector.MapGesturesDetector;

/**
 * Listener of MapGesturesDetector with empty defaults: subclasses override the gestures they
 * handle. Like the platform's scale listener, every gesture is taken when it begins.
 */
public class SimpleMapGestureListener {

    public boolean onTiltBegin(MapGesturesDetector detector) {
        return true;
    }

    /** A step of the two-finger tilt, read through detector.getTiltStep(). */
    public void onTilt(MapGesturesDetector detector) {
    }

    public boolean onScaleBegin(MapGesturesDetector detector) {
        return true;
    }

    /** A step of the pinch, read through detector.getScaleFactor(). */
    public boolean onScale(MapGesturesDetector detector) {
        return false;
    }

    /**
     * @param scaleVelocity how fast the pinch was growing (positive) or shrinking (negative) at
     *                      its end, in scale factor per second
     */
    public void onScaleEnd(MapGesturesDetector detector, float scaleVelocity) {
    }

    public boolean onRotationBegin(MapGesturesDetector detector) {
        return true;
    }

    /** A step of the two-finger rotation, read through detector.getRotationAngle(). */
    public void onRotation(MapGesturesDetector detector) {
    }

    public void onRotationEnd(MapGesturesDetector detector) {
    }

    /** A one-finger drag; the distances are the move since the last call, px. */
    public boolean onMapMove(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    /** A one-finger fling; distance is the px the map would travel in one second at its speed. */
    public boolean onMapFling(float distance) {
        return false;
    }

    /** A one-finger double tap; MapGesturesDetector always passes isDoubleTapAndHold false. */
    public boolean onDoubleTap(MotionEvent e, boolean isDoubleTapAndHold) {
        return false;
    }

    /** A tap of one finger, or of two (doubleTouch). */
    public boolean onMapClicked(MotionEvent e, boolean doubleTouch) {
        return false;
    }
}
