package com.brilabex.aura.route.overview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.brilabex.aura.route.data.RouteAvoidsData;
import com.brilabex.aura.route.data.RouteNavigateData;

import cz.talriria.bor3.offlinemaps.R;

/**
 * Rows of the route overview offering to avoid each country the route crosses (the route data's
 * country avoids). The route data notifies it when the avoids change.
 */
public class AvoidsAdapter extends RecyclerView.Adapter<AvoidsAdapter.AvoidViewHolder> {

	private final Context mContext;
	private final RouteNavigateData mRouteNavigateData;
	private final AvoidCallbacks mCallbacks;
	private boolean mEnabled = true;

	public AvoidsAdapter(Context context, RouteNavigateData routeNavigateData, AvoidCallbacks callbacks) {
		mContext = context;
		mRouteNavigateData = routeNavigateData;
		mCallbacks = callbacks;
	}

	/** Rows of a disabled adapter cannot be tapped (while a route computes). */
	public void setEnabled(boolean enabled) {
		if (mEnabled != enabled) {
			mEnabled = enabled;
			notifyDataSetChanged();
		}
	}

	@Override
	public AvoidViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		AvoidCountryView view = (AvoidCountryView) LayoutInflater.from(mContext).inflate(R.layout.item_avoid_country, parent, false);
		view.setAvoidType(RouteAvoidsData.AvoidsData.COUNTRY);
		view.setAvoidCallbacksListener(mCallbacks);
		return new AvoidViewHolder(view);
	}

	@Override
	public void onBindViewHolder(AvoidViewHolder holder, int position) {
		RouteAvoidsData avoids = mRouteNavigateData.getCountryAvoids(position);
		// A country already avoided is not offered again.
		holder.mView.update(avoids, mEnabled && !avoids.isAvoided(RouteAvoidsData.AvoidsData.COUNTRY));
	}

	@Override
	public int getItemCount() {
		return mRouteNavigateData.getCountryAvoidsCount();
	}

	static class AvoidViewHolder extends RecyclerView.ViewHolder {
		final AvoidCountryView mView;

		AvoidViewHolder(AvoidCountryView view) {
			super(view);
			mView = view;
		}
	}
}
