/*
 * Stand-in for the TapTargetView library (com.getkeepsafe.taptargetview is not served here): what
 * a TapTargetView highlights (a view) and how it draws it. Colours are colour resources, text
 * sizes are in sp and the target radius in dp.
 */
package com.getkeepsafe.taptargetview;

import android.view.View;

public class TapTarget {

	final View view;
	final CharSequence title;
	final CharSequence description;
	int outerCircleColorRes = -1;
	int titleTextColorRes = -1;
	int descriptionTextColorRes = -1;
	int dimColorRes = -1;
	int titleTextSizeSp = 20;
	int descriptionTextSizeSp = 18;
	boolean drawShadow;
	boolean cancelable = true;
	boolean tintTarget = true;
	boolean transparentTarget;
	int targetRadiusDp = 44;

	private TapTarget( View view, CharSequence title, CharSequence description ) {
		if( view == null ) {
			throw new IllegalArgumentException( "Given null view to target" );
		}
		this.view = view;
		this.title = title;
		this.description = description;
	}

	public static TapTarget forView( View view, CharSequence title, CharSequence description ) {
		return new TapTarget( view, title, description );
	}

	public TapTarget outerCircleColor( int colorRes ) {
		outerCircleColorRes = colorRes;
		return this;
	}

	/** Colour of both texts, unless descriptionTextColor sets the description's own. */
	public TapTarget textColor( int colorRes ) {
		titleTextColorRes = colorRes;
		if( descriptionTextColorRes == -1 ) {
			descriptionTextColorRes = colorRes;
		}
		return this;
	}

	public TapTarget titleTextSize( int sp ) {
		titleTextSizeSp = sp;
		return this;
	}

	public TapTarget descriptionTextColor( int colorRes ) {
		descriptionTextColorRes = colorRes;
		return this;
	}

	public TapTarget descriptionTextSize( int sp ) {
		descriptionTextSizeSp = sp;
		return this;
	}

	public TapTarget dimColor( int colorRes ) {
		dimColorRes = colorRes;
		return this;
	}

	public TapTarget drawShadow( boolean draw ) {
		drawShadow = draw;
		return this;
	}

	public TapTarget cancelable( boolean status ) {
		cancelable = status;
		return this;
	}

	public TapTarget tintTarget( boolean tint ) {
		tintTarget = tint;
		return this;
	}

	public TapTarget transparentTarget( boolean transparent ) {
		transparentTarget = transparent;
		return this;
	}

	public TapTarget targetRadius( int dp ) {
		targetRadiusDp = dp;
		return this;
	}
}
