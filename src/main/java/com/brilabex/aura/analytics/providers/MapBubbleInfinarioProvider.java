/*
 * Logs map bubble events together with navigation-map attributes: the one-argument constructor
 * marks the bubble as shown, and the two-argument one marks it as tapped with a tap type.
 */
package com.brilabex.aura.analytics.providers;

import android.content.Context;

import java.util.Map;

public class MapBubbleInfinarioProvider extends MapNaviInfinarioProvider {

	private final String mStatus;
	private String mTapType = null;

	public MapBubbleInfinarioProvider(Context context) {
		super();

		mStatus = "bubble shown";
	}

	public MapBubbleInfinarioProvider(Context context, String tapType) {
		super();

		mStatus = "bubble tapped";
		mTapType = tapType;
	}

	@Override
	public void fillAttributes(Map<String, Object> attrs) {
		super.fillAttributes(attrs);

		attrs.put("status", mStatus);
		// Only the tapped variant sets a tap type, so shown events omit the key.
		if (null != mTapType) {
			attrs.put("tap type", mTapType);
		}
	}
}
