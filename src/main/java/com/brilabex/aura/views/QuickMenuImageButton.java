/*
 * Image button that loads a vector icon named in XML, falling back to the dots icon, and tints it
 * with the theme's itemPrimaryColor.
 */
package com.brilabex.aura.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

import com.brilabex.aura.R;
import com.brilabex.aura.helper.UiUtils;

public class QuickMenuImageButton extends AppCompatImageButton {

	public QuickMenuImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.QuickMenuImageButton);
		int drawableRes = cz.talriria.bor3.offlinemaps.R.drawable.ic_dots;
		// Index 0 of the styleable holds the icon, and the null guard keeps the default icon.
		if (ta != null) {
			drawableRes = ta.getResourceId(0, cz.talriria.bor3.offlinemaps.R.drawable.ic_dots);
			ta.recycle();
		}
		setImageDrawableWithTint(context, drawableRes);
	}

	@TargetApi(21)
	private void setImageDrawableWithTint(Context context, int drawableRes) {
		Drawable drawable = UiUtils.getVectorDrawableWithTint(context, drawableRes, UiUtils.getThemedColor(context, cz.talriria.bor3.offlinemaps.R.attr.itemPrimaryColor));
		setImageDrawable(drawable);
	}
}
