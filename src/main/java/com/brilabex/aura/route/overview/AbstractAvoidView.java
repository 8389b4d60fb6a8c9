/*
 * Base for a route-options row that shows an icon and a title for one avoid option and greys
 * itself out when the option can't be used. Every constructor runs init, which reads icons and
 * title from XML attributes and inflates the subclass layout. Callers then set the avoid type and
 * listener, and subclasses respond to update() by toggling the whole row through
 * setAllChildrenState.
 */
package com.brilabex.aura.route.overview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brilabex.aura.R;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.route.data.RouteAvoidsData;
import com.brilabex.aura.views.font_specials.STextView;

public abstract class AbstractAvoidView extends LinearLayout implements View.OnClickListener {

	protected RouteAvoidsData.AvoidsData mAvoidType;
	protected int mAvoidCountryIndex;
	/**
	 * Drawable ids for the enabled and disabled states, read once in init and swapped by
	 * setAllChildrenState.
	 */
	private int mIconIdEnabled, mIconIdDisabled;
	protected STextView mTitleView;
	protected AvoidCallbacks mAvoidClickedListener;

	public AbstractAvoidView(Context context) {
		super(context);
		init(context, null);
	}

	public AbstractAvoidView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public AbstractAvoidView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public AbstractAvoidView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context, attrs);
	}

	/**
	 * Called from init inside the base constructor, before subclass fields are assigned, so
	 * implementations must not depend on those fields.
	 */
	protected abstract int getLayoutId();

	/**
	 * Only records the country index; overrides call super first so the index is current before
	 * they use it.
	 */
	public void update(RouteAvoidsData routeAvoidData, boolean isEnabled) {
		mAvoidCountryIndex = routeAvoidData.getCountryIndex();
	}

	public void setAvoidCallbacksListener(AvoidCallbacks listener) {
		mAvoidClickedListener = listener;
	}

	public void setAvoidType(RouteAvoidsData.AvoidsData avoidsData) {
		mAvoidType = avoidsData;
	}

	/**
	 * Requires setAvoidType to have been called, otherwise mAvoidType is null.
	 */
	protected int getAvoidIndex() {
		return mAvoidType.ordinal();
	}

	protected void init(Context context, AttributeSet attrs) {

		// Attributes are read by index: 0 is the enabled icon, 1 the disabled icon and 2 the
		// title; missing icons fall back to ic_minus and a missing title to 0.
		TypedArray parameters = context.obtainStyledAttributes(attrs, R.styleable.AvoidView);
		mIconIdEnabled = parameters.getResourceId(0, cz.talriria.bor3.offlinemaps.R.drawable.ic_minus);
		mIconIdDisabled = parameters.getResourceId(1, cz.talriria.bor3.offlinemaps.R.drawable.ic_minus);
		int title = parameters.getResourceId(2, 0);
		parameters.recycle();

		// Inflated into this view, so every subclass layout must contain avoids_icon and
		// avoids_title.
		LayoutInflater.from(context).inflate(getLayoutId(), this);

		ImageView icon = (ImageView) findViewById(cz.talriria.bor3.offlinemaps.R.id.avoids_icon);
		icon.setImageResource(mIconIdEnabled);
		mTitleView = (STextView) findViewById(cz.talriria.bor3.offlinemaps.R.id.avoids_title);
		mTitleView.setCoreText(title);
	}

	/**
	 * Recurses depth-first from view, setting the enabled flag on each view; each ImageView also
	 * gets the matching icon and tint colour.
	 */
	protected void setAllChildrenState(View view, boolean state) {
		view.setEnabled(state);
		if (view instanceof ImageView) {
			final ImageView imageView = (ImageView) view;
			final int icon, color;
			if (state) {
				icon = mIconIdEnabled;
				color = cz.talriria.bor3.offlinemaps.R.color.iconAvoids;
			} else {
				icon = mIconIdDisabled;
				color = cz.talriria.bor3.offlinemaps.R.color.textRouteOverviewAvoidUnavailable;
			}
			imageView.setImageResource(icon);
			// The drawable is read again after setImageResource, so the tint lands on the icon
			// just loaded.
			imageView.setImageDrawable(UiUtils.setTint(imageView.getDrawable(), UiUtils.getColor(view.getContext(), color)));
		}

		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				setAllChildrenState(viewGroup.getChildAt(i), state);
			}
		}
	}
}
