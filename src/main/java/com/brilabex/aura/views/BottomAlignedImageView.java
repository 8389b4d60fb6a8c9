package com.brilabex.aura.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * ImageView that refuses to center-align source images.
 * Scales the image to the view's width and crops it, always aligned to bottom (respecting view's max height).
 * Use {@link #setMaxHeight(int)} function to set max height
 */
public class BottomAlignedImageView extends AppCompatImageView {

    /**
     * Integer.MAX_VALUE means the scaled height is never clamped, so dy stays 0 and the image is
     * not shifted.
     */
    private int mMaxHeight = Integer.MAX_VALUE;// do not move matrix if no max height was specified

    public BottomAlignedImageView(Context context) {
        super(context);
        init();
    }

    public BottomAlignedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BottomAlignedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // MATRIX scale type is required for the matrix set in onMeasure to be used when drawing.
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final Drawable drawable = getDrawable();
        if (drawable != null) {
            int drawWidth = drawable.getIntrinsicWidth();
            int drawHeight = drawable.getIntrinsicHeight();
            int maxWidth  = MeasureSpec.getSize(widthMeasureSpec);

            if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                if (drawWidth < maxWidth) {// prevent dilatation
                    maxWidth = drawWidth;
                }
            }

            // The image is scaled to fill the width. Example: a 200 px wide drawable in 400 px
            // gives scale 2.0. With WRAP_CONTENT the width is capped at 200, giving 1.0.
            final float scale  = (float) maxWidth / drawWidth;
            final int theoreticalHeight = (int) (drawHeight * scale);

            int maxHeight = mMaxHeight;
            int enforcedHeight = getLayoutParams().height;
            // A non-negative height is an exact pixel size. MATCH_PARENT (-1) takes the spec size.
            // WRAP_CONTENT (-2) is skipped, so only mMaxHeight limits it.
            if (enforcedHeight >= ViewGroup.LayoutParams.MATCH_PARENT) {
                if (enforcedHeight == ViewGroup.LayoutParams.MATCH_PARENT) {
                    enforcedHeight = MeasureSpec.getSize(heightMeasureSpec);
                }
                if (enforcedHeight < maxHeight) {
                    maxHeight = enforcedHeight;
                }
            }

            final int measuredHeight = theoreticalHeight > maxHeight
                    ? maxHeight
                    : theoreticalHeight;

            // dy is zero or negative. Example: a scaled height of 600 in a 450 px view shifts the
            // image about 150 px up, so its bottom meets the view's bottom.
            final int dy = (int) ((measuredHeight - theoreticalHeight) * 1f + 0.5f);

            // Scale the image matrix and translate it by dy.
            final Matrix matrix = getImageMatrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate(0, dy); // <- this is responsible for moving the image bottom!
            setImageMatrix(matrix);

            setMeasuredDimension(maxWidth, measuredHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
        // Passed to super as well so ImageView keeps the same limit.
        super.setMaxHeight(maxHeight);
    }
}
