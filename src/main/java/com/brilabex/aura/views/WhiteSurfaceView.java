/*
 * Map surface that paints plain white until setInitialised is called and turns touches into map
 * control calls. Each raw touch action is first forwarded to MapControlsManager, and the event is
 * then passed to a MapGesturesDetector. The detector's listener maps tilt, pinch, rotation, pan,
 * fling, double tap and clicks onto native camera calls. The detector's return value becomes the
 * touch listener's result.
 */
package com.brilabex.aura.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import com.brilabex.aura.data.ScreenPoint;
import com.brilabex.aura.map.MapControlsManager;
import com.brilabex.aura.map.PositionInfo;
import com.brilabex.mapgesturesdetector.MapGesturesDetector;
import com.brilabex.mapgesturesdetector.listener.SimpleMapGestureListener;

public class WhiteSurfaceView extends SurfaceView {

    /**
     * White fill whose bounds onLayout keeps in step with the view.
     */
    private Drawable mBackground;
    /**
     * False until setInitialised is called; while it is false, onDraw paints the white background.
     */
    private boolean mInitialised;

    public WhiteSurfaceView(Context context) {
        super(context);
        mInitialised = false;
        init(context);
    }

    public WhiteSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInitialised = false;
        init(context);
    }

    public WhiteSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mInitialised = false;
        init(context);
    }

    @TargetApi(21)
    public WhiteSurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mInitialised = false;
        init(context);
    }

    private void init(Context context) {
        mBackground = new ColorDrawable(Color.WHITE);
        // A SurfaceView skips onDraw unless told otherwise.
        setWillNotDraw(false);

        SimpleMapGestureListener listener = new SimpleMapGestureListener() {
            // View rotation read when a rotation gesture begins. onRotation sets an absolute angle
            // relative to it rather than adding increments.
            private float mStartAngle;

            @Override
            public void onTilt(MapGesturesDetector detector) {
                final float tilt = detector.getTiltStep();
                // The tilt step is damped to 70%, so a step of 10 adds 7.
                MapControlsManager.nativeAddUserTilt(tilt * 0.7f);
            }

            @Override
            public boolean onTiltBegin(MapGesturesDetector detector) {
                return true;
            }

            @Override
            public boolean onScaleBegin(MapGesturesDetector gestureDetector) {
                return true;
            }

            @Override
            public boolean onScale(MapGesturesDetector gestureDetector) {
                MapControlsManager.nativeSetViewDistanceByFactor(gestureDetector.getScaleFactor());
                return true;
            }

            @Override
            public void onScaleEnd(MapGesturesDetector gestureDetector, float scaleVelocity) {
                // A quick zoom fires only when the scale velocity's magnitude exceeds 10, and the
                // sign picks the direction: 12 zooms in, -12 zooms out, and 8 does nothing.
                if (Math.abs(scaleVelocity) > 10) {
                    if (scaleVelocity > 0) {
                        MapControlsManager.nativeQuickZoomIn();
                    } else {
                        MapControlsManager.nativeQuickZoomOut();
                    }
                }
            }

            @Override
            public boolean onRotationBegin(MapGesturesDetector gestureDetector) {
                mStartAngle = MapControlsManager.nativeGetViewRotation();
                return true;
            }

            @Override
            public void onRotation(MapGesturesDetector gestureDetector) {
                // With a start angle of 30 and a gesture angle of 10, the view is set to 20.
                float angle = mStartAngle - gestureDetector.getRotationAngle();
                MapControlsManager.nativeSetViewRotation(angle);
            }

            @Override
            public void onRotationEnd(MapGesturesDetector gestureDetector) {
                // Average angular speed is the total angle divided by the duration, treated as
                // milliseconds. For example, 90 over 500 ms gives 180 per second, and -18 is added
                // as user rotation.
                float avgVelocity = gestureDetector.getRotationAngle() / (gestureDetector.getRotationDuration() / 1000f);
                MapControlsManager.nativeAddUserRotation(-avgVelocity * 0.1f);
            }

            @Override
            public boolean onMapMove(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                MapControlsManager.nativeMoveMapOnSwipe(e2.getX(), e2.getY(), distanceX, distanceY);
                return true;
            }

            @Override
            public boolean onMapFling(float distance) {
                // Fling distance is scaled down by 16000, so 8000 becomes 0.5.
                MapControlsManager.nativeFinishMapFly(distance / 16000);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e, boolean isDoubleTapAndHold) {
                boolean handled = false;

                if (!isDoubleTapAndHold) {
                    // A plain double tap sets a wanted distance factor of one third, aimed at the
                    // tapped point converted to geo coordinates. Double-tap-and-hold is left
                    // unhandled and returns false.
                    MapControlsManager.nativeSetWantedDistanceByFactor(0.33333334f);
                    MapControlsManager.nativeSetWantedPosition(PositionInfo.nativeScreenToGeo(new ScreenPoint((int) e.getX(), (int) e.getY())));
                    handled = true;
                }

                return handled;
            }

            @Override
            public boolean onMapClicked(MotionEvent e, boolean doubleTouch) {
                if (doubleTouch) {
                    // A two-finger click uses factor 3, the inverse of the double-tap factor; a
                    // single click is passed on as a map click at the touch point.
                    MapControlsManager.nativeSetWantedDistanceByFactor(3.0f);
                } else {
                    MapControlsManager.nativeOnMapClick(e.getX(), e.getY());
                }

                return true;
            }
        };

        final MapGesturesDetector detector = new MapGesturesDetector(context, listener);
        detector.setGestureOverlappingEnabled(true);

        OnTouchListener touchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = MotionEventCompat.getActionMasked(event);
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // A new touch stops any map fly in progress before the down is reported.
                        if (MapControlsManager.nativeIsMapFlying()) {
                            MapControlsManager.nativeStopMapFly();
                        }

                        MapControlsManager.nativeOnActionDown(event.getX(), event.getY());
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        // getX and getY here give the first pointer's position, not the new
                        // pointer's.
                        MapControlsManager.nativeOnActionDown(event.getX(), event.getY(), false);
                        break;

                    case MotionEvent.ACTION_UP:
                        MapControlsManager.nativeOnActionUp(event.getX(), event.getY());
                        break;

                    case MotionEvent.ACTION_MOVE:
                        MapControlsManager.nativeOnActionMove(event.getX(), event.getY());
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        MapControlsManager.nativeOnActionCancel();
                        break;
                }

                // Every action, including those not matched above such as pointer up, still
                // reaches the gesture detector.
                return detector.onTouch(event);
            }
        };
        setOnTouchListener(touchListener);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The background is only drawn by onDraw, so it needs fresh bounds after each layout.
        if (mBackground != null)
            mBackground.setBounds(l, t, r, b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Once initialised, nothing is painted here, which leaves the surface's own content
        // visible.
        if (!mInitialised) {
            mBackground.draw(canvas);
        }
    }

    public void setInitialised() {
        // invalidate forces a redraw, so the white fill disappears at once rather than on the next
        // unrelated redraw.
        mInitialised = true;
        invalidate();
    }
}
