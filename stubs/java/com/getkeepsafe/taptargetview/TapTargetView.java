/*
 * Stand-in for the TapTargetView library (com.getkeepsafe.taptargetview is not served here): a view
 * laid over an activity that dims it, draws a circle around the target view with a title and a
 * description, and tells its listener when the target is tapped (onTargetClick) or when the user
 * taps outside the circle or presses Back (onTargetCancel, if the target is cancelable).
 */
package com.getkeepsafe.taptargetview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class TapTargetView extends View {

	public static class Listener {
		public void onTargetClick( TapTargetView view ) {
			view.dismiss( true );
		}

		public void onTargetCancel( TapTargetView view ) {
			view.dismiss( false );
		}

		public void onTargetDismissed( TapTargetView view, boolean userInitiated ) {
		}
	}

	private final TapTarget mTarget;
	private final Listener mListener;
	private final Paint mDimPaint = new Paint();
	private final Paint mOuterPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
	private final Paint mTargetPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
	private final TextPaint mTitlePaint = new TextPaint( Paint.ANTI_ALIAS_FLAG );
	private final TextPaint mDescriptionPaint = new TextPaint( Paint.ANTI_ALIAS_FLAG );
	private final int[] mLocation = new int[ 2 ];
	private float mTargetX;
	private float mTargetY;
	private float mTargetRadius;
	private float mOuterRadius;
	private float mTextLeft;
	private float mTextTop;
	private StaticLayout mTitleLayout;
	private StaticLayout mDescriptionLayout;
	private boolean mDismissed;

	public static TapTargetView showFor( Activity activity, TapTarget target, Listener listener ) {
		TapTargetView view = new TapTargetView( activity, target, listener );
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		decor.addView( view, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ) );
		return view;
	}

	public TapTargetView( Context context, TapTarget target, Listener listener ) {
		super( context );
		mTarget = target;
		mListener = listener != null ? listener : new Listener();
		mDimPaint.setColor( withAlpha( color( target.dimColorRes, Color.BLACK ), 0x4D ) );
		mOuterPaint.setColor( withAlpha( color( target.outerCircleColorRes, Color.BLUE ), 0xF5 ) );
		mTargetPaint.setColor( Color.WHITE );
		if( target.transparentTarget ) {
			mTargetPaint.setXfermode( new PorterDuffXfermode( PorterDuff.Mode.CLEAR ) );
		}
		mTitlePaint.setColor( color( target.titleTextColorRes, Color.WHITE ) );
		mTitlePaint.setTextSize( TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_SP, target.titleTextSizeSp, getResources().getDisplayMetrics() ) );
		mTitlePaint.setFakeBoldText( true );
		mDescriptionPaint.setColor( color( target.descriptionTextColorRes, Color.WHITE ) );
		mDescriptionPaint.setTextSize( TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_SP, target.descriptionTextSizeSp, getResources().getDisplayMetrics() ) );
		// The hole of a transparent target needs its own layer.
		setLayerType( LAYER_TYPE_SOFTWARE, null );
		setFocusableInTouchMode( true );
		setClickable( true );
		requestFocus();
	}

	public void dismiss( boolean tappedTarget ) {
		if( mDismissed ) {
			return;
		}
		mDismissed = true;
		ViewParent parent = getParent();
		if( parent instanceof ViewGroup ) {
			( (ViewGroup) parent ).removeView( this );
		}
		mListener.onTargetDismissed( this, tappedTarget );
	}

	@Override
	protected void onLayout( boolean changed, int left, int top, int right, int bottom ) {
		super.onLayout( changed, left, top, right, bottom );
		View targetView = mTarget.view;
		getLocationOnScreen( mLocation );
		int ownX = mLocation[ 0 ];
		int ownY = mLocation[ 1 ];
		targetView.getLocationOnScreen( mLocation );
		mTargetX = mLocation[ 0 ] - ownX + targetView.getWidth() / 2f;
		mTargetY = mLocation[ 1 ] - ownY + targetView.getHeight() / 2f;
		mTargetRadius = dp( mTarget.targetRadiusDp );

		// The text goes below the target in the upper half of the screen, above it in the lower.
		int width = getWidth();
		int textWidth = (int) Math.max( 1, Math.min( dp( 360 ), width - 2 * dp( 40 ) ) );
		mTitleLayout = new StaticLayout( mTarget.title != null ? mTarget.title : "", mTitlePaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false );
		mDescriptionLayout = new StaticLayout( mTarget.description != null ? mTarget.description : "", mDescriptionPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false );
		float textHeight = mTitleLayout.getHeight() + dp( 8 ) + mDescriptionLayout.getHeight();
		mTextLeft = Math.max( dp( 40 ), Math.min( mTargetX - textWidth / 2f, width - dp( 40 ) - textWidth ) );
		mTextTop = mTargetY < getHeight() / 2f ? mTargetY + mTargetRadius + dp( 20 ) : mTargetY - mTargetRadius - dp( 20 ) - textHeight;

		// The outer circle reaches the farthest corner of the text.
		float farX = Math.max( Math.abs( mTextLeft - mTargetX ), Math.abs( mTextLeft + textWidth - mTargetX ) );
		float farY = Math.max( Math.abs( mTextTop - mTargetY ), Math.abs( mTextTop + textHeight - mTargetY ) );
		mOuterRadius = (float) Math.hypot( farX, farY ) + dp( 16 );
	}

	@Override
	protected void onDraw( Canvas canvas ) {
		if( mTitleLayout == null ) {
			return;
		}
		canvas.drawPaint( mDimPaint );
		canvas.drawCircle( mTargetX, mTargetY, mOuterRadius, mOuterPaint );
		canvas.drawCircle( mTargetX, mTargetY, mTargetRadius, mTargetPaint );
		canvas.save();
		canvas.translate( mTextLeft, mTextTop );
		mTitleLayout.draw( canvas );
		canvas.translate( 0, mTitleLayout.getHeight() + dp( 8 ) );
		mDescriptionLayout.draw( canvas );
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent( MotionEvent event ) {
		if( event.getAction() == MotionEvent.ACTION_UP ) {
			double distance = Math.hypot( event.getX() - mTargetX, event.getY() - mTargetY );
			if( distance <= mTargetRadius ) {
				mListener.onTargetClick( this );
			} else if( distance > mOuterRadius && mTarget.cancelable ) {
				mListener.onTargetCancel( this );
			}
		}
		// Nothing below the overlay gets the touch.
		return true;
	}

	@Override
	public boolean onKeyUp( int keyCode, KeyEvent event ) {
		if( keyCode == KeyEvent.KEYCODE_BACK && mTarget.cancelable ) {
			mListener.onTargetCancel( this );
			return true;
		}
		return super.onKeyUp( keyCode, event );
	}

	private int color( int colorRes, int fallback ) {
		return colorRes != -1 ? ContextCompat.getColor( getContext(), colorRes ) : fallback;
	}

	private static int withAlpha( int color, int alpha ) {
		return ( color & 0x00FFFFFF ) | ( alpha << 24 );
	}

	private float dp( int value ) {
		return TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics() );
	}
}
