/*
 * Draws a map compass: a fixed ring of 24 tick marks around the edge and a two-colour needle
 * turned by the map's rotation angle. Rotation values arrive through the CompassListener callback,
 * which is registered while the view is attached; each update stores the angle and redraws. When
 * the angle crosses into or out of the ±1° north-up band, a delayed runnable fades the whole view
 * out (north up) or back in. Geometry is recomputed from the view size, and drawing reuses
 * preallocated points and one path.
 */
package com.brilabex.aura.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.MapItemsInfinarioProvider;
import com.brilabex.aura.helper.EventReceivers.MapEventsReceiver;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.helper.interfaces.CompassListener;
import com.brilabex.aura.map.MapControlsManager;

import cz.talriria.bor3.offlinemaps.R;

public class CompassView extends View implements CompassListener {

    private Paint mPaint, mNicksPaint;
    /**
     * Cleared when the view reports INVISIBLE or GONE; while false, rotation callbacks are
     * ignored, so mRotation keeps the last angle seen while shown.
     */
    private boolean mIsVisible;

    /**
     * Pixel geometry derived from the current size in recalculateDimensions, all computed with
     * integer division.
     */
    private int mLeftStartingPoint, mRightStartingPoint, mTopOfCompassHeight, mBottomOfCompassHeight, mCenterX, mCenterY, mColorNorth, mColorSouth, mColorNorthShadow, mColorSouthShadow, mNickStrokeWidth, mNickStartY, mNickStopY;

    /**
     * Map rotation in degrees, as passed to Canvas.rotate; also the angle tested by the north-up
     * fade logic.
     */
    private float mRotation;

    /**
     * Scratch points and path reused on every draw so no objects are allocated per frame.
     */
    private final Point mPointA = new Point();
    private final Point mPointB = new Point();
    private final Point mPointC = new Point();
    private final Path mPath = new Path();

    /**
     * One shared runnable instance, so removeCallbacks can cancel a pending fade before a new one
     * is posted.
     */
    private final AlphaSetter mAlphaSetter = new AlphaSetter();

    public CompassView(Context context) {
        this(context, null);
    }

    public CompassView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompassView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mIsVisible = true;
        // The layout editor cannot call into the native map, so the preview starts unrotated.
        mRotation = isInEditMode() ? 0 : MapControlsManager.nativeGetViewRotation();
        loadColors(context);
    }

    private void loadColors(Context context) {
        mColorSouth = UiUtils.getColor(context, R.color.compass_south);
        mColorNorth = UiUtils.getColor(context, R.color.compass_north);
        mColorSouthShadow = UiUtils.getColor(context, R.color.compass_south_shadow);
        mColorNorthShadow = UiUtils.getColor(context, R.color.compass_north_shadow);

        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.compassNicksColor, typedValue, true);

        int colorNicks = UiUtils.getColor(context, typedValue.resourceId);

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);

        mNicksPaint = new Paint();
        mNicksPaint.setStyle(Paint.Style.STROKE);
        mNicksPaint.setAntiAlias(true);
        mNicksPaint.setColor(colorNicks);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Geometry is recomputed on focus changes as well as size changes, from whatever getWidth
        // and getHeight report at that moment.
        recalculateDimensions();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        recalculateDimensions();
    }

    /**
     * For a 200×200 view: centre (100,100), needle tips at y=20 and y=180, needle base from x=80
     * to x=120, tick stroke width 5, ticks running from y=188 to y=195.
     */
    private void recalculateDimensions() {
        final int height = getHeight();
        final int width = getWidth();

        mCenterX = width / 2;
        mCenterY = height / 2;

        mTopOfCompassHeight = height / 10;
        mLeftStartingPoint = mCenterX - width / 10;
        mRightStartingPoint = mCenterX + width / 10;
        mBottomOfCompassHeight = height - mTopOfCompassHeight;

        mNickStrokeWidth = width / 40;
        mNickStartY = height - (height / 16);
        mNickStopY = height - (height / 40);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onDraw(Canvas canvas) {
        // Saves the matrix so the tick loop's rotations can be undone before the needle rotation
        // is applied.
        canvas.save(Canvas.MATRIX_SAVE_FLAG);

        if (!isInEditMode()) {
            drawNicks(canvas);

            // The 24 turns of 15° already total 360°, but restoring resets the matrix exactly, so
            // the needle rotation starts from an unrotated canvas.
            canvas.restore();
            // Turns only the needle about the view centre; the ticks were drawn before this and
            // stay fixed.
            canvas.rotate(mRotation, mCenterX, mCenterY);

            drawCompass(canvas);
        }
    }

    /**
     * Draws one short vertical stroke near the bottom edge and rotates the canvas 15° about the
     * centre after each, giving 24 evenly spaced ticks around a circle.
     */
    private void drawNicks(Canvas canvas) {
        mNicksPaint.setStrokeWidth(mNickStrokeWidth);

        for (int i = 0; i < 24; i++) {
            canvas.drawLine(mCenterX, mNickStartY, mCenterX, mNickStopY, mNicksPaint);
            canvas.rotate(15, mCenterX, mCenterY);
        }
    }

    /**
     * Paints two full triangles sharing a horizontal base through the centre, then overlays shadow
     * triangles on the right half of each; the shadows must come after the base colours or they
     * would be painted over.
     */
    private void drawCompass(Canvas canvas) {
        // SOUTH
        mPointA.set(mLeftStartingPoint, mCenterY);
        mPointB.set(mRightStartingPoint, mCenterY);
        mPointC.set(mCenterX, mBottomOfCompassHeight);
        mPaint.setColor(mColorSouth);

        canvas.drawPath(drawTriangle(mPointA, mPointB, mPointC), mPaint);

        // NORTH
        mPointA.set(mLeftStartingPoint, mCenterY);
        mPointB.set(mRightStartingPoint, mCenterY);
        mPointC.set(mCenterX, mTopOfCompassHeight);
        mPaint.setColor(mColorNorth);

        canvas.drawPath(drawTriangle(mPointA, mPointB, mPointC), mPaint);

        // SOUTH SHADOW
        mPointA.set(mCenterX, mCenterY);
        mPointB.set(mRightStartingPoint, mCenterY);
        mPointC.set(mCenterX, mBottomOfCompassHeight);
        mPaint.setColor(mColorSouthShadow);

        canvas.drawPath(drawTriangle(mPointA, mPointB, mPointC), mPaint);

        // NORTH SHADOW
        mPointA.set(mCenterX, mCenterY);
        mPointB.set(mRightStartingPoint, mCenterY);
        mPointC.set(mCenterX, mTopOfCompassHeight);
        mPaint.setColor(mColorNorthShadow);


        canvas.drawPath(drawTriangle(mPointA, mPointB, mPointC), mPaint);
    }

    /**
     * Resets and refills the shared mPath; the same object is returned on every call, so each path
     * must be drawn before the next call.
     */
    private Path drawTriangle(Point a, Point b, Point c) {
        mPath.reset();

        mPath.setFillType(Path.FillType.EVEN_ODD);
        mPath.moveTo(a.x, a.y);
        mPath.lineTo(b.x, b.y);
        mPath.lineTo(c.x, c.y);
        mPath.lineTo(a.x, a.y);
        mPath.close();

        return mPath;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping asks the native map to rotate back to north (0°) and logs an analytics
                // event.
                MapControlsManager.nativeSetWantedRotation(0);
                InfinarioAnalyticsLogger.getInstance(getContext()).track("Map item actions", new MapItemsInfinarioProvider(getContext(),
                        "compass tapped"));
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MapEventsReceiver.registerCompassListener(this);
        // Duration 0 sets the alpha at once to match the current rotation, without waiting for a
        // rotation change.
        hideCompassIfNorthUp(0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MapEventsReceiver.unregisterCompassListener(this);
    }

    @Override
    public void onRotationChanged(Float newRotation) {
        // Rotation is only stored and redrawn while the view is visible.
        if (mIsVisible) {
            setViewRotation(newRotation);
            invalidate();
        }
    }

    @SuppressWarnings("ResourceType")
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // changedView may be this view or an ancestor; the flag follows whichever visibility is
        // reported here.
        super.onVisibilityChanged(changedView, visibility);

        switch (visibility) {
            case VISIBLE:
                mIsVisible = true;
                break;
            case INVISIBLE:
            case GONE:
                mIsVisible = false;
                break;
        }
    }

    private static boolean isNorthUp(float afAngle) {
        // Inclusive ±1° band: -1, 0 and 0.5 count as north up, 1.5 does not.
        return afAngle >= -1 && afAngle <= 1;
    }

    /**
     * Fades are scheduled only when the angle crosses the band boundary. A pending fade is
     * cancelled and a new one posted 500 ms later, so a quick back-and-forth gives one fade that
     * reads mRotation when it runs.
     */
    private void setViewRotation(float afAngle) {
        boolean isNorth = isNorthUp(mRotation);
        boolean wantedNorth = isNorthUp(afAngle);

        mRotation = afAngle;

        if (isNorth != wantedNorth) {
            removeCallbacks(mAlphaSetter);
            postDelayed(mAlphaSetter, 500);
        }
    }

    /**
     * Opaque when the map is rotated, transparent when it points north; duration is in
     * milliseconds.
     */
    public void hideCompassIfNorthUp(long duration) {
        if (!isNorthUp(mRotation)) {
            animate().alpha(1).setDuration(duration);
        } else {
            animate().alpha(0).setDuration(duration);
        }
    }

    /**
     * Posted through the view's handler, so it runs on the UI thread and fades over 300 ms.
     */
    private class AlphaSetter implements Runnable {
        @Override
        public void run() {
            hideCompassIfNorthUp(300);
        }
    }
}
