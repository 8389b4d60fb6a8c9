/*
 * Row for avoiding a country: update() enables it only when the caller allows it and native
 * routing can avoid the route data's country, and it switches the title to match. A click while no
 * route is computing disables the row, logs an analytics event and notifies the listener.
 */
package com.brilabex.aura.route.overview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.RouteInfoInfinarioProvider;
import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.route.data.RouteAvoidsData;

import cz.talriria.bor3.offlinemaps.R;

import java.util.Map;

public class AvoidCountryView extends AbstractAvoidView {
	public AvoidCountryView(Context context) {
		super(context);
	}

	public AvoidCountryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AvoidCountryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public AvoidCountryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_avoid_item_without_switch;
	}

	@Override
	public void update(RouteAvoidsData routeAvoidData, boolean isEnabled) {
		super.update(routeAvoidData, isEnabled);

		// Both conditions must hold; for example, isEnabled true with a failing native check still
		// leaves the row disabled with the unable title.
		final boolean canBeToggled = isEnabled && RouteManager.nativeCanAvoidCountry(routeAvoidData.getCountryIso());
		setAllChildrenState(this, canBeToggled);
		if (canBeToggled) {
			mTitleView.setCoreText(R.string.anui_routeAvoid_country);
			// The click listener is attached only in the togglable case, so a disabled row never
			// reaches onClick.
			setOnClickListener(this);
		} else {
			mTitleView.setCoreText(R.string.anui_routeAvoid_country_unable);
			setOnClickListener(null);
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks during route computation are ignored and leave the row unchanged.
		if (!RouteManager.nativeIsComputing()) {
			// Disabled before notifying so repeated taps can't report twice; the row stays
			// disabled until the next update().
			setOnClickListener(null);
			setAllChildrenState(this, false);
			if (mAvoidClickedListener != null) {
				InfinarioAnalyticsLogger.getInstance(getContext()).track("Route info", new RouteInfoInfinarioProvider() {
					@Override
					public void fillAttributes(Map<String, Object> attributes) {
						super.fillAttributes(attributes);
						attributes.put("route options action", "country avoided");
					}
				});
				// Always reports isEnabled as false, together with the country index stored by the
				// last update().
				mAvoidClickedListener.onAvoidClicked(mAvoidType, mAvoidCountryIndex, false);
			}
		}
	}
}
