/*
 * Draws a pill-shaped button with a shadow, a label and a tinted icon, and lets a caller collapse
 * the pill into a circle around the icon. The constructor reads styled attributes and builds the
 * paints, and measures the label once. onSizeChanged derives the radius, baseline and icon
 * position from the view size. setAnimationValue then moves one edge of the pill and fades the
 * label, and onDraw paints the current state. setText and setVectorDrawableCompatIcon swap the
 * content without touching the geometry.
 */
package com.brilabex.aura.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.brilabex.aura.R;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.resources.Typefaces;

public class ExtendedFloatingActionButton extends View {

    private int mWidth;
    private int mHeight;
    private Paint mPaint;
    private Paint mPaintText;
    private String mText;
    private int mTextColor;
    private float mCircleRadius;
    private float mTextBaseLine;
    private int mTextHeight;
    private int mTextWidth;
    private Drawable mIconDrawable;
    private boolean mIsRtl;
    private float mDrawableX;
    private float mDrawableY;
    private float mShadowSize;
    private RectF mRect;
    /**
     * Last progress passed to setAnimationValue, where 0 is the full pill and 1 is a circle at the
     * icon end; onSizeChanged reapplies it so a resize keeps the current shape.
     */
    private float mCurrentAnimationValue = 0.0f;

    public ExtendedFloatingActionButton(Context context) {
        this(context, null);
    }

    public ExtendedFloatingActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExtendedFloatingActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mRect = new RectF();

        initInternal(context, attrs);
    }

    private void initInternal(Context context, AttributeSet attrs) {
        mIsRtl = UiUtils.isRtl(context);

        // Indices 0 to 4 of this styleable supply text, background colour, text colour, icon and
        // text size, and each has a fallback resource.
        TypedArray typedArray = getResources().obtainAttributes(attrs, R.styleable.ExtendedFloatingActionButton);

        int bgColor = typedArray.getColor(1,
                UiUtils.getColor(context, cz.talriria.bor3.offlinemaps.R.color.azure_radiance));
        mTextColor = typedArray.getColor(2, UiUtils.getColor(context, cz.talriria.bor3.offlinemaps.R.color.white));

        int vectorDrawableId = typedArray.getResourceId(3, cz.talriria.bor3.offlinemaps.R.drawable.ic_car);
        int textId = typedArray.getResourceId(0, cz.talriria.bor3.offlinemaps.R.string.anui_poiDetail_directionHere);
        // The text size is read as a dimension resource id and resolved through getDimension
        // further down, not read as a raw dimension value.
        int textSize = typedArray.getResourceId(4, cz.talriria.bor3.offlinemaps.R.dimen.poiDetailViewButtonTextSize);

        // The layout editor gets a fixed placeholder label instead of a resource lookup.
        if (isInEditMode()) {
            mText = "Testing";
        } else {
            mText = ResourceManager.getCoreString(context, textId);
        }

        // The icon is tinted with the text colour so icon and label always match.
        mIconDrawable = UiUtils.getVectorDrawableWithTint(context, vectorDrawableId, mTextColor);

        typedArray.recycle();

        final int mShadowColor = UiUtils.getColor(context, cz.talriria.bor3.offlinemaps.R.color.mystic);
        // Two dp serve both as the shadow blur and as its downward offset; onSizeChanged subtracts
        // this from the height to leave room for the shadow below the pill.
        mShadowSize = UiUtils.dpToPixels(context.getResources(), 2.0f);

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setColor(bgColor);
        mPaint.setShadowLayer(mShadowSize, 0, mShadowSize, mShadowColor);

        mPaintText = new TextPaint();
        mPaintText.setStyle(Paint.Style.FILL);
        mPaintText.setAntiAlias(true);
        Typeface normalTypeface = Typefaces.getFont(context,
                cz.talriria.bor3.offlinemaps.R.string.font_open_sans_semi_bold);
        mPaintText.setTypeface(normalTypeface);
        mPaintText.setColor(mTextColor);
        mPaintText.setTextSize(getResources().getDimension(textSize));

        setTextBounds();

        // A software layer is used so that the shadow layer set on mPaint is rendered under the
        // round rect.
        setLayerType(LAYER_TYPE_SOFTWARE, mPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        // Example: with h = 56 and a 4 px shadow, mHeight is 52, so mCircleRadius is 26 and the
        // ends of the pill are full semicircles.
        mHeight = (int) (h - mShadowSize);
        mCircleRadius = mHeight / 2;
        mTextBaseLine = mCircleRadius + mTextHeight / 2;

        // Example: 52 / 2.3 is about 22.6, which truncates to a 22 px square icon.
        int iconSize = (int) (mHeight / 2.3);

        mIconDrawable.setBounds(0, 0, iconSize, iconSize);

        float halfIconSize = iconSize / 2.0f;

        // The icon is centred in the end semicircle; with LTR and width 200 that is x = 200 - 26 -
        // 11 = 163. It sits on the side that stays put while the pill collapses.
        mDrawableX = mIsRtl ? mCircleRadius - halfIconSize : mWidth - mCircleRadius - halfIconSize;
        mDrawableY = mCircleRadius - halfIconSize;
        setAnimationValue(mCurrentAnimationValue);
    }

    private void setTextBounds() {
        Rect bounds = new Rect();
        // Measured once per text change; the height feeds the baseline and the width places the
        // label in RTL.
        mPaintText.getTextBounds(mText, 0, mText.length(), bounds);
        mTextHeight = bounds.height();
        mTextWidth = bounds.width();
    }

    public void setText(int id) {
        mText = ResourceManager.getCoreString(getContext(), id);
        // Only the text bounds are refreshed here; the baseline stays as computed by the last
        // onSizeChanged.
        setTextBounds();
        invalidate();
    }

    public void setVectorDrawableCompatIcon(int vectorDrawableCompatDrawable) {
        // The old bounds are carried over so the new icon keeps the size set in onSizeChanged.
        Rect bounds = mIconDrawable.getBounds();
        mIconDrawable = UiUtils.getVectorDrawableWithTint(getContext(), vectorDrawableCompatDrawable, mTextColor);
        mIconDrawable.setBounds(bounds);
        invalidate();
    }

    public void setAnimationValue(float currentAnimationValue) {
        this.mCurrentAnimationValue = currentAnimationValue;
        // The straight part of the pill shrinks in proportion to the progress. Example: width 200
        // and radius 26 at 0.5 give 74, so in LTR the rect spans 74 to 200, and at 1 it is a 52 px
        // circle.
        float animationWidth = (mWidth - (2 * mCircleRadius)) * this.mCurrentAnimationValue;
        if (mIsRtl) {
            mRect.set(0, 0, mWidth - animationWidth, mHeight);
        } else {
            mRect.set(animationWidth, 0, mWidth, mHeight);
        }

        // The label fades linearly over the first fifth of the progress: 0 gives alpha 255, 0.1
        // gives 127, and 0.2 or more gives 0.
        if (this.mCurrentAnimationValue <= 0.0) {
            mPaintText.setAlpha(255);
        } else if (this.mCurrentAnimationValue >= 0.2) {
            mPaintText.setAlpha(0);
        } else {
            mPaintText.setAlpha((int) (-1275 * this.mCurrentAnimationValue + 255));
        }

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(mRect, mCircleRadius, mCircleRadius, mPaint);

        // The label is anchored one radius inside the moving edge, so it slides with that edge as
        // the pill collapses.
        float textX = mIsRtl ? mRect.right - mTextWidth - mCircleRadius : mRect.left + mCircleRadius;
        canvas.drawText(mText, textX, mTextBaseLine, mPaintText);

        // The canvas is translated last, after the text is drawn, so only the icon is shifted to
        // its corner.
        canvas.translate(mDrawableX, mDrawableY);
        mIconDrawable.draw(canvas);
    }
}
