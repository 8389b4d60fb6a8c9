/*
 * Round zoom-control button that draws its own background: a soft drop shadow, a filled circle
 * that changes colour when pressed (wrapped in a ripple on Lollipop and later) and a centred
 * vector icon. The view measures to the circle plus a shadow band on each side, and it widens
 * margin params by the same band. Each size change or new icon rebuilds the layered background.
 * Subclasses supply their icon through getIconDrawableId and react to touches in
 * onActionUpOrCancel. show and hide switch visibility with optional scale animations and track
 * whether the button was touched since it was last shown.
 */
package com.brilabex.aura.map.zoomcontrols;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.brilabex.aura.helper.UiUtils;

import cz.talriria.bor3.offlinemaps.R;

abstract class ZoomControlsBaseButton extends AppCompatImageButton {

    public float mNextStepDistance;

    private final int mCircleSize;
    private final int mIconSize;
    private final int mShadowRadius;
    private final int mColorNormal;
    private final int mColorPressed;
    private final int mColorRipple;
    private final int mShadowColor;

    private final Animation mShowAnimation;
    private final Animation mHideAnimation;
    private Drawable mIcon;
    private Drawable mBackgroundDrawable;
    /**
     * This is set when a touch ends or is cancelled, and cleared each time show makes the button
     * visible again.
     */
    private boolean mButtonUsed;
    private ViewGroup.LayoutParams mShadowMarginParams;

    public ZoomControlsBaseButton(Context context) {
        this(context, null);
    }

    public ZoomControlsBaseButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomControlsBaseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mCircleSize = getResources().getDimensionPixelSize(R.dimen.zoomControlFAB);
        mIconSize = getResources().getDimensionPixelSize(R.dimen.zoomControlIconSize);
        mShadowRadius = getResources().getDimensionPixelSize(R.dimen.zoomControlShadowRadius);

        mColorNormal = UiUtils.getColor(context, R.color.zoomControlButtonNormal);
        mColorPressed = UiUtils.getColor(context, R.color.zoomControlButtonPressed);
        mColorRipple = UiUtils.getColor(context, R.color.zoomControlButtonPressed);

        mShadowColor = UiUtils.getColor(context, R.color.black_a15);

        // The constructor calls this, so an override runs before the subclass's own fields are
        // initialised.
        final int iconDrawable = getIconDrawableId();
        if (iconDrawable != -1) {
            setIconImage(context, iconDrawable);
        }

        mShowAnimation = AnimationUtils.loadAnimation(context, R.anim.zoom_button_scale_up);
        mHideAnimation = AnimationUtils.loadAnimation(context, R.anim.zoom_button_scale_down);

        setClickable(true);
    }

    /**
     * -1 means no icon, so the constructor sets none and the background uses a transparent layer
     * in its place.
     */
    protected int getIconDrawableId() {
        return -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored. Each side is the circle plus the shadow band
        // twice: a 40 px circle with a 6 px shadow gives 52 x 52.
        setMeasuredDimension(mCircleSize + mShadowRadius * 2, mCircleSize + mShadowRadius * 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBackground();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Expand the margins by the shadow radius so the shadow can be drawn
        // beyond the button's measured bounds.
        if (params instanceof ViewGroup.MarginLayoutParams && params != mShadowMarginParams) {
            ((ViewGroup.MarginLayoutParams) params).leftMargin += mShadowRadius;
            ((ViewGroup.MarginLayoutParams) params).topMargin += mShadowRadius;
            ((ViewGroup.MarginLayoutParams) params).rightMargin += mShadowRadius;
            ((ViewGroup.MarginLayoutParams) params).bottomMargin += mShadowRadius;
            mShadowMarginParams = params;
        }
        // Margins are changed in place, so the same params object passed again is not expanded
        // again.
        super.setLayoutParams(params);
    }

    /**
     * Stacks shadow, circle fill and icon into one LayerDrawable and sets it as the background.
     * Each call, on a size change or a new icon, builds fresh drawables.
     */
    void updateBackground() {

        final Drawable iconDrawable = getIconDrawable();

        final LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{
                new Shadow(),
                createFillDrawable(),
                iconDrawable
        });

        // A transparent placeholder reports no intrinsic size (-1), so the fallback icon size is
        // used below.
        final int iconSize = iconDrawable != null ? Math.max(iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight()) : -1;
        // This centres the icon in the circle and shifts it past the shadow band. A 40 px circle,
        // 24 px icon and 6 px shadow give (40 - 24) / 2 + 6 = 14 px of inset on every side of
        // layer 2, the icon.
        final int offset = (mCircleSize - (iconSize > 0 ? iconSize : mIconSize)) / 2 + mShadowRadius;
        layerDrawable.setLayerInset(2, offset, offset, offset, offset);

        setBackgroundCompat(layerDrawable);
    }

    private Drawable getIconDrawable() {
        return mIcon != null ? mIcon : new ColorDrawable(Color.TRANSPARENT);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private Drawable createFillDrawable() {

        StateListDrawable drawable = new StateListDrawable();
        // Pressed is added first because a StateListDrawable uses the first entry that matches,
        // and the empty state set matches every state. In the other order, the pressed colour
        // would never show.
        drawable.addState(new int[]{android.R.attr.state_pressed}, createCircleDrawable(mColorPressed));
        drawable.addState(new int[]{}, createCircleDrawable(mColorNormal));

        Drawable rippleDrawable = drawable;
        // Before Lollipop the plain state list is the fill and mBackgroundDrawable stays unset, so
        // onActionDown changes nothing there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The ripple uses the pressed colour in every state and draws over the state list,
            // with no mask.
            rippleDrawable = new RippleDrawable(new ColorStateList(new int[][]{new int[]{}}, new int[]{mColorRipple}), drawable, null);
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setOval(0, 0, view.getWidth(), view.getHeight());
                }
            });
            // The view's drawing is clipped to an oval the size of the whole view, so the ripple
            // stays inside the round shape instead of filling the corners.
            setClipToOutline(true);
            mBackgroundDrawable = rippleDrawable;
        }
        return rippleDrawable;
    }

    private Drawable createCircleDrawable(int color) {
        ShapeDrawable drawable = new CircleDrawable(new OvalShape());
        drawable.getPaint().setColor(color);
        return drawable;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setBackgroundCompat(Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(drawable);
        } else {
            //noinspection deprecation
            setBackgroundDrawable(drawable);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        // Only down, up and cancel are acted on here. Every event still goes to the base class,
        // whose result is returned so normal click handling keeps working.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                onActionDown();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                onActionUpOrCancel();
                // This is marked after the subclass reacts and on cancel too, so a cancelled touch
                // also counts as use.
                mButtonUsed = true;
                break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    void onActionDown() {
        if (mBackgroundDrawable instanceof StateListDrawable) {
            StateListDrawable drawable = (StateListDrawable) mBackgroundDrawable;
            drawable.setState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed});
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Forces the pressed look at once, with the ripple centred on the button rather than
            // at the touch point.
            RippleDrawable drawable = (RippleDrawable) mBackgroundDrawable;
            drawable.setState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed});
            drawable.setHotspot(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
            drawable.setVisible(true, true);
        }
    }

    abstract void onActionUpOrCancel();

    void playShowAnimation() {
        // The opposite animation is cancelled first, so a quick show after a hide does not leave
        // both running.
        mHideAnimation.cancel();
        startAnimation(mShowAnimation);
    }

    void playHideAnimation() {
        mShowAnimation.cancel();
        startAnimation(mHideAnimation);
    }

    boolean isButtonUsed() {
        return mButtonUsed;
    }

    protected void setIconImage(Context context, int iconResId) {
        // Loads the resource as a vector drawable and routes it through setImageDrawable, which
        // keeps it only as a background layer.
        setImageDrawable(VectorDrawableCompat.create(context.getResources(), iconResId, null));
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Only a different drawable rebuilds the background. The drawable is never passed to the
        // base image view, so the icon is drawn only as the top background layer.
        if (mIcon != drawable) {
            mIcon = drawable;
            updateBackground();
        }
    }

    protected void show(boolean withAnimation) {
        final int currentVisibility = getVisibility();
        // Only INVISIBLE is handled: a GONE button stays gone. Calling show on a visible button
        // neither replays the animation nor clears mButtonUsed.
        if (currentVisibility == INVISIBLE) {
            if (withAnimation) {
                playShowAnimation();
            }
            super.setVisibility(VISIBLE);
            mButtonUsed = false;
        }
    }

    protected void hide(boolean withAnimation) {
        final int currentVisibility = getVisibility();
        // Only a VISIBLE button is hidden, and it becomes INVISIBLE rather than GONE. It keeps its
        // place in the layout and show can bring it back.
        if (currentVisibility == VISIBLE) {
            if (withAnimation) {
                playHideAnimation();
            }
            super.setVisibility(INVISIBLE);
        }
    }

    private class Shadow extends Drawable {

        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mErase = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float mRadius;

        private Shadow() {
            // Puts the whole button, not only this drawable, on a software layer, where the
            // paint's shadow layer on a plain circle is drawn.
            setLayerType(LAYER_TYPE_SOFTWARE, null);

            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mColorNormal);
            mErase.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

            // Layout previews in the editor skip the shadow.
            if (!isInEditMode()) {
                mPaint.setShadowLayer(mShadowRadius, 0, 0, mShadowColor);
            }

            mRadius = mCircleSize / 2;
        }

        @Override
        public void draw(Canvas canvas) {
            // Draws the circle with its blurred shadow, then clears the same circle. Only the
            // shadow around it remains, and the fill layer above supplies the colour.
            canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, mRadius, mPaint);
            canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, mRadius, mErase);
        }

        /**
         * Alpha and colour filters are ignored, so the shadow always draws as configured.
         */
        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }

        @Override
        public int getOpacity() {
            return 0;
        }
    }

    private class CircleDrawable extends ShapeDrawable {

        private CircleDrawable(Shape s) {
            super(s);
        }

        @Override
        public void draw(Canvas canvas) {
            // On every draw, the circle is pinned to the square inside the shadow band, whatever
            // bounds the layer was given: 6 to 46 px for a 40 px circle and a 6 px shadow.
            setBounds(mShadowRadius, mShadowRadius, mCircleSize + mShadowRadius, mCircleSize + mShadowRadius);
            super.draw(canvas);
        }
    }
}
