/*
 * Adds promotion data to the device-state attributes: after the superclass writes its disk and
 * connectivity keys, it logs the campaign id, variant and action supplied by subclasses.
 */
package com.brilabex.aura.analytics.providers;

import android.content.Context;

import java.util.Map;

public abstract class PromoInfoInfinarioProvider extends AppStateInfinarioProvider {

	public PromoInfoInfinarioProvider(Context context) {
		super(context);
	}

	@Override
	public void fillAttributes(Map<String, Object> attrs) {
		super.fillAttributes(attrs);
		attrs.put("campaign id", getCampaignId());
		attrs.put("variant", getVariant());
		attrs.put("action", getAction());
	}

	protected abstract String getCampaignId();
	protected abstract String getAction();
	protected abstract String getVariant();
}
