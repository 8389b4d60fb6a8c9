package com.brilabex.aura.hud;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.helper.EventReceivers.RouteEventsReceiver;
import com.brilabex.aura.helper.interfaces.DirectionChangeListener;
import com.brilabex.aura.map.PositionInfo;
import com.brilabex.aura.navigate.DirectionsHolder;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.resources.ValueUnitPair;
import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.route.RouteSummary;
import com.brilabex.aura.route.data.DirectionStatus;
import com.brilabex.aura.utils.GuiUtils;

import cz.talriria.bor3.offlinemaps.R;

/**
 * Head-up display: the next manoeuvre, the speed and what remains of the route in large type on
 * black, to be reflected on the windscreen (the mirror button flips it). The screen stays on while
 * it is shown; it warns when there is no GPS position.
 */
public class HUDFragment extends AbstractScreenFragment implements DirectionChangeListener {

	private static final long REFRESH_INTERVAL = 1000;

	private final Handler mHandler = new Handler();
	private DirectionsHolder mDirectionsHolder;
	private GpsSlot mGpsSlot;
	private View mContent;
	private TextView mSpeed;
	private TextView mSpeedUnit;
	private TextView mRemaining;

	private final Runnable mRefresh = new Runnable() {
		@Override
		public void run() {
			refresh();
			mHandler.postDelayed(this, REFRESH_INTERVAL);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_hud, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mContent = view.findViewById(R.id.hudContent);
		mSpeed = (TextView) view.findViewById(R.id.hudSpeed);
		mSpeedUnit = (TextView) view.findViewById(R.id.hudSpeedUnit);
		mRemaining = (TextView) view.findViewById(R.id.hudRemaining);
		mDirectionsHolder = new DirectionsHolder((ViewGroup) view.findViewById(R.id.directionPlate), view.getContext());
		TextView noGps = (TextView) view.findViewById(R.id.hudNoGps);
		noGps.setVisibility(View.GONE);
		mGpsSlot = new GpsSlot(noGps);

		view.findViewById(R.id.hudMirror).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContent.setScaleY(-mContent.getScaleY());
			}
		});
		view.findViewById(R.id.hudClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performHomeAction();
			}
		});

		RouteEventsReceiver.registerDirectionChangeListener(this);
		RouteManager.nativeUpdateDirection();
	}

	@Override
	public void onResume() {
		super.onResume();
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		GuiUtils.hideNavigationBar(getActivity());
		mGpsSlot.resetTimer();
		mHandler.post(mRefresh);
	}

	@Override
	public void onPause() {
		super.onPause();
		mHandler.removeCallbacks(mRefresh);
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		GuiUtils.showNavigationBar(getActivity());
	}

	private void refresh() {
		if (mSpeed == null) {
			return;
		}
		ValueUnitPair<String, String> speed = ResourceManager.nativeFormatSpeedWithUnits((int) Math.round(PositionInfo.nativeGetCurrentVehicleSpeed()));
		mSpeed.setText(speed.getValue());
		mSpeedUnit.setText(speed.getUnit());
		if (RouteManager.nativeExistValidRoute()) {
			mRemaining.setVisibility(View.VISIBLE);
			mRemaining.setText(ResourceManager.nativeFormatDistance(RouteSummary.nativeGetRemainingDistance()) + " · "
					+ ResourceManager.nativeFormatTimeSpanToShortWords(RouteSummary.nativeGetRemainingTime()));
		} else {
			mRemaining.setVisibility(View.GONE);
		}
		mGpsSlot.execute(SystemClock.elapsedRealtime());
	}

	@Override
	public void onDirectionChange(DirectionStatus directionStatus) {
		if (directionStatus != null && mDirectionsHolder != null) {
			mDirectionsHolder.updateDirections(directionStatus);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		RouteEventsReceiver.unregisterDirectionChangeListener(this);
		mHandler.removeCallbacks(mRefresh);
		mDirectionsHolder = null;
		mSpeed = null;
	}
}
