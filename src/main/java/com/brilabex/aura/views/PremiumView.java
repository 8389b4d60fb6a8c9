/*
 * Draws a round badge that shows either a trial countdown clock or a crown. init takes colors from
 * XML attributes or the theme and builds two fill paints. Unless the view is in edit mode or the
 * countdown is disabled, init asks LicenseInfo for the remaining trial days, and a positive answer
 * switches the view to clock mode. onSizeChanged fits a square into the view and derives the
 * center, radii, ring width and crown vertices that onDraw uses, so the geometry is valid only
 * after the first size pass.
 */
package com.brilabex.aura.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.brilabex.aura.R;
import com.brilabex.aura.helper.ObjectHandler;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.license.LicenseInfo;

public class PremiumView extends View {

	/**
	 * Chooses what onDraw paints: true gives the clock, false the crown. Only the trial-days
	 * listener in init sets it to true, and only for a positive day count.
	 */
	public boolean isTrialNotExpired;

	/**
	 * Radii set in onSizeChanged: mRadius is the outer edge and mRadiusWithBorder is the inner
	 * disc that holds the wedge. mStrokeRadius is the middle of the ring between them, so a stroke
	 * as wide as the ring covers it exactly.
	 */
	private float mStrokeRadius;
	private float mRadius;
	private float mRadiusWithBorder;
	private float mSweepAngle = 90f;

	private int mCenterX;
	private int mCenterY;

	private Paint mFilledPartPaint;
	private Paint mEmptyPartPaint;
	private final RectF mClockRect = new RectF();
	private Path mPath = new Path();

	private Point mBaseLeft = new Point();
	private Point mBaseRight = new Point();
	private Point mCrownTop = new Point();
	private Point mTopRight = new Point();
	private Point mDipRight = new Point();
	private Point mTopLeft = new Point();
	private Point mDipLeft = new Point();

	public PremiumView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public PremiumView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	@TargetApi(21)
	public PremiumView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// Attributes are read by index in the PremiumView styleable: 0 is themed colors, 1 is
		// countdown enabled, 2 is the filled color and 3 is the empty color.
		TypedArray ta = getResources().obtainAttributes(attrs, R.styleable.PremiumView);
		boolean useThemedColor = ta.getBoolean(0, false);
		int filledPartColor;
		int emptyPartColor;
		if (useThemedColor) {
			TypedValue typedValue = new TypedValue();
			context.getTheme().resolveAttribute(cz.talriria.bor3.offlinemaps.R.attr.quickMenuPremiumTopColor, typedValue, true);
			filledPartColor = typedValue.data;
			context.getTheme().resolveAttribute(cz.talriria.bor3.offlinemaps.R.attr.quickMenuPremiumBottomColor, typedValue, true);
			emptyPartColor = typedValue.data;
		} else {
			filledPartColor = ta.getColor(2, UiUtils.getColor(context, cz.talriria.bor3.offlinemaps.R.color.premiumClockFilledPart));
			emptyPartColor = ta.getColor(3, UiUtils.getColor(context, cz.talriria.bor3.offlinemaps.R.color.premiumClockEmptyPart));
		}
		boolean enableCountDown = ta.getBoolean(1, true);
		ta.recycle();

		mFilledPartPaint = initPaint(filledPartColor);
		mEmptyPartPaint = initPaint(emptyPartColor);

		// Layout previews never query the license, and with the countdown disabled the view stays
		// a crown.
		if (!isInEditMode() && enableCountDown) {
			LicenseInfo.nativeGetTrialDaysAsync(new ObjectHandler.ResultListener<Integer>() {
					@Override
					public void onResult(Integer result) {
						if (result > 0) {
							// Example: 3 days give a 135 degree wedge, and 8 days give a full 360
							// degree circle.
							mSweepAngle = result * 45;
							isTrialNotExpired = true;
							invalidate();
						}
					}
				});
		}

		mSweepAngle = 0;
		isTrialNotExpired = false;
	}

	private Paint initPaint(int color) {
		Paint temp = new Paint();
		temp.setStyle(Paint.Style.FILL);
		temp.setAntiAlias(true);
		temp.setStrokeWidth(5f);
		temp.setColor(color);
		return temp;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(isTrialNotExpired)
			drawClock(canvas);
		else
			drawCrown(canvas);
	}

	private void drawClock(Canvas canvas) {
		canvas.drawCircle(mCenterX, mCenterY, mRadius, mEmptyPartPaint);

		// The filled paint is switched to STROKE for the ring and back to FILL for the wedge;
		// drawCrown relies on it being FILL again.
		mFilledPartPaint.setStyle(Paint.Style.STROKE);
		canvas.drawCircle(mCenterX, mCenterY, mStrokeRadius, mFilledPartPaint);

		mClockRect.set(mCenterX - mRadiusWithBorder, mCenterY - mRadiusWithBorder, mCenterX + mRadiusWithBorder, mCenterY + mRadiusWithBorder);
		mFilledPartPaint.setStyle(Paint.Style.FILL);
		// The arc starts at 270 degrees, the 12 o'clock point, and the negative sweep runs
		// counterclockwise, so 90 degrees fills the top-left quarter.
		canvas.drawArc(mClockRect, 270, -mSweepAngle, true, mFilledPartPaint);
	}

	private void drawCrown(Canvas canvas) {
		canvas.drawCircle(mCenterX, mCenterY, mRadius, mFilledPartPaint);

		mPath.reset();
		mPath.setFillType(Path.FillType.EVEN_ODD);
		mPath.moveTo(mBaseLeft.x, mBaseLeft.y);
		mPath.lineTo(mBaseRight.x, mBaseRight.y);
		mPath.lineTo(mTopRight.x, mTopRight.y);
		mPath.lineTo(mDipRight.x, mDipRight.y);
		mPath.lineTo(mCrownTop.x, mCrownTop.y);
		mPath.lineTo(mDipLeft.x, mDipLeft.y);
		mPath.lineTo(mTopLeft.x, mTopLeft.y);
		mPath.lineTo(mBaseLeft.x, mBaseLeft.y);
		mPath.close();
		canvas.drawPath(mPath, mEmptyPartPaint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mCenterX = w / 2;
		mCenterY = h / 2;

		// The badge fits the shorter side and is centered along the longer one; for example,
		// 200x100 gives radius 50 and a crown shifted right by 50.
		if (w > h) {
			mRadius = h / 2;
			mRadiusWithBorder = (float) (h / 2.35);
			mFilledPartPaint.setStrokeWidth(mCenterY - mRadiusWithBorder);
			calculateCrownPosition(h, 0, (w - h) / 2);
		} else {
			mRadius = w / 2;
			mRadiusWithBorder = (float) (w / 2.35);
			mFilledPartPaint.setStrokeWidth(mCenterX - mRadiusWithBorder);
			calculateCrownPosition(w, (h - w) / 2, 0);
		}

		// Example with a 100 px short side: mRadius is 50, mRadiusWithBorder is about 42.55 and
		// the ring width is about 7.45, so the stroke runs along a radius of about 46.28.
		mStrokeRadius = mRadius - (mRadius - mRadiusWithBorder) / 2;
	}

	private void calculateCrownPosition(int size, int heightOffset, int widthOffset) {
		// Vertices are laid out on a 148-unit design square and scaled by size/148; at size 148
		// the crown tip sits at (74, 43) and the base spans x 42 to 106 at y 100.
		final double base = size / 148d;

		final int baseOffset      = heightOffset + (int) (100 * base);
		final int dipsOffset      = heightOffset + (int) (68 * base);
		final int topsOffset      = heightOffset + (int) (56 * base);
		final int crownTopOffset  = heightOffset + (int) (43 * base);

		mCrownTop.set(widthOffset + (int) (74 * base), crownTopOffset);

		mBaseLeft.set(widthOffset + (int) (42 * base), baseOffset);
		mBaseRight.set(widthOffset + (int) (106 * base), baseOffset);

		mTopLeft.set(widthOffset + (int) (36 * base), topsOffset);
		mDipLeft.set(widthOffset + (int) (55 * base), dipsOffset);

		mTopRight.set(widthOffset + (int) (112 * base), topsOffset);
		mDipRight.set(widthOffset + (int) (93 * base), dipsOffset);
	}
}
