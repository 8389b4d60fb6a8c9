package com.brilabex.aura.route.overview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.fragments.interfaces.BaseFragmentResultCallback;
import com.brilabex.aura.helper.EventReceivers.RouteEventsReceiver;
import com.brilabex.aura.helper.SToast;
import com.brilabex.aura.helper.interfaces.RouteAvoidUnableListener;
import com.brilabex.aura.helper.interfaces.RouteEventsListenerAdapter;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.route.DemoManager;
import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.route.RouteSummary;
import com.brilabex.aura.route.data.RouteAvoidsData;
import com.brilabex.aura.route.data.RouteNavigateData;
import com.brilabex.aura.route.data.SpeedCamItem;
import com.brilabex.aura.route.data.TrafficOverview;
import com.brilabex.aura.route.data.TrafficOverviewAdapter;
import com.brilabex.aura.views.font_specials.SToolbar;

import cz.talriria.bor3.offlinemaps.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Overview of the computed route: start, destination, length and time, and a list filtered to the
 * countries it crosses (each can be avoided), the traffic on it or its speed cameras. Opened from
 * route selection it also offers the demonstration of the route; the screen that opened it is
 * told (BaseFragmentResultCallback) when it is left.
 */
public class RouteOverviewFragment extends AbstractScreenFragment implements AvoidCallbacks, RouteAvoidUnableListener {

	private static final String PREF_START_LABEL = "route_overview_start_label";

	/** What the list of the overview shows. */
	public enum Filter implements Parcelable {
		ALL,
		TRAFFIC,
		SPEEDCAMS;

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(ordinal());
		}

		public static final Creator<Filter> CREATOR = new Creator<Filter>() {
			@Override
			public Filter createFromParcel(Parcel source) {
				return Filter.values()[source.readInt()];
			}

			@Override
			public Filter[] newArray(int size) {
				return new Filter[size];
			}
		};
	}

	private Filter mFilter = Filter.ALL;
	private int mTrafficDelay = -1;
	private RouteNavigateData mRouteNavigateData;
	private AvoidsAdapter mAvoidsAdapter;
	private RecyclerView mList;
	private TextView mEmptyText;
	private TextView mStartText;
	private TextView mDestinationText;
	private TextView mSummaryText;
	private TextView mTrafficText;
	private View mFilterAll;
	private View mFilterTraffic;
	private View mFilterSpeedcams;

	private final RouteEventsListenerAdapter mRouteEventsListener = new RouteEventsListenerAdapter() {
		@Override
		public void onStartComputingProgress() {
			if (mAvoidsAdapter != null) {
				mAvoidsAdapter.setEnabled(false);
			}
		}

		@Override
		public void onRouteComputeFinishedAll() {
			mRouteNavigateData.computeRouteReady();
			if (mAvoidsAdapter != null) {
				mAvoidsAdapter.setEnabled(true);
			}
			updateSummary();
			showFilter(mFilter);
		}

		@Override
		public void onRouteComputeError(String errorString) {
			if (mAvoidsAdapter != null) {
				mAvoidsAdapter.setEnabled(true);
			}
		}
	};

	/** Remembers how the start of the computed route reads, for the overview. */
	public static void saveStartLabel(Activity activity, String startLabel) {
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putString(PREF_START_LABEL, startLabel).apply();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRouteNavigateData = RouteNavigateData.getInstance(getActivity());
		Bundle args = getArguments();
		if (args != null) {
			Filter filter = args.getParcelable("filter");
			if (filter != null) {
				mFilter = filter;
			}
			mTrafficDelay = args.getInt("traffic_delay", -1);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_route_overview, container, false);
	}

	@Override
	protected void onSetupToolbar(SToolbar toolbar) {
		super.onSetupToolbar(toolbar);
		if (toolbar != null) {
			toolbar.setTitle(R.string.anui_routeOverview_title);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mStartText = (TextView) view.findViewById(R.id.routeOverviewStart);
		mDestinationText = (TextView) view.findViewById(R.id.routeOverviewDestination);
		mSummaryText = (TextView) view.findViewById(R.id.routeOverviewSummary);
		mTrafficText = (TextView) view.findViewById(R.id.routeOverviewTraffic);
		mEmptyText = (TextView) view.findViewById(R.id.routeOverviewEmpty);
		mList = (RecyclerView) view.findViewById(R.id.routeOverviewList);
		mList.setLayoutManager(new LinearLayoutManager(view.getContext()));

		mFilterAll = view.findViewById(R.id.routeOverviewFilterAll);
		mFilterTraffic = view.findViewById(R.id.routeOverviewFilterTraffic);
		mFilterSpeedcams = view.findViewById(R.id.routeOverviewFilterSpeedcams);
		View.OnClickListener filterClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFilter(v == mFilterTraffic ? Filter.TRAFFIC : v == mFilterSpeedcams ? Filter.SPEEDCAMS : Filter.ALL);
			}
		};
		mFilterAll.setOnClickListener(filterClick);
		mFilterTraffic.setOnClickListener(filterClick);
		mFilterSpeedcams.setOnClickListener(filterClick);

		// The demonstration is offered to the route selection that opened the overview; it goes
		// into navigation once the overview is left with the demonstration running.
		View demoButton = view.findViewById(R.id.routeOverviewDemo);
		if (retrieveCallback(BaseFragmentResultCallback.class) != null && RouteManager.nativeExistValidRoute()
				&& !DemoManager.nativeIsDemoRunning()) {
			demoButton.setVisibility(View.VISIBLE);
			demoButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DemoManager.nativeDemonstrateStart(0, v.getContext());
					DemoManager.nativeSetDemoSpeed(100);
					performHomeAction();
				}
			});
		} else {
			demoButton.setVisibility(View.GONE);
		}

		mAvoidsAdapter = new AvoidsAdapter(view.getContext(), mRouteNavigateData, this);
		mAvoidsAdapter.setEnabled(!RouteManager.nativeIsComputing());
		mRouteNavigateData.registerObserver(mAvoidsAdapter);
		if (mRouteNavigateData.getCountryAvoidsCount() == 0) {
			mRouteNavigateData.computeRouteReady();
		}
		mRouteEventsListener.register();
		RouteEventsReceiver.registerRouteAvoidUnableListener(this);

		updateSummary();
		showFilter(mFilter);
	}

	private void updateSummary() {
		Context context = getContext();
		if (context == null || mSummaryText == null) {
			return;
		}
		String start = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_START_LABEL, null);
		if (mRouteNavigateData.isStartFromCurrentLocation() || start == null) {
			start = ResourceManager.getCoreString(context, R.string.anui_routeOverview_currentPosition);
		}
		mStartText.setText(start);
		String destination = RouteSummary.nativeGetEndPointText();
		mDestinationText.setText(destination == null ? "" : destination);

		if (RouteManager.nativeExistValidRoute()) {
			String distance = ResourceManager.nativeFormatDistance(RouteSummary.nativeGetTotalDistance());
			String time = ResourceManager.nativeFormatTimeSpanToShortWords(RouteSummary.nativeGetTotalTime());
			mSummaryText.setText(distance + " · " + time);
		} else {
			mSummaryText.setText("");
		}

		if (mTrafficDelay > 0) {
			mTrafficText.setVisibility(View.VISIBLE);
			mTrafficText.setText(ResourceManager.getCoreString(context, R.string.anui_routeOverview_trafficDelay)
					.replace("%delay%", ResourceManager.nativeFormatTimeSpanToShortWords(mTrafficDelay)));
		} else {
			mTrafficText.setVisibility(View.GONE);
		}
	}

	private void showFilter(Filter filter) {
		mFilter = filter;
		Context context = getContext();
		if (context == null || mList == null) {
			return;
		}
		mFilterAll.setSelected(filter == Filter.ALL);
		mFilterTraffic.setSelected(filter == Filter.TRAFFIC);
		mFilterSpeedcams.setSelected(filter == Filter.SPEEDCAMS);

		final RecyclerView.Adapter<?> adapter;
		final int emptyText;
		switch (filter) {
			case TRAFFIC: {
				TrafficOverviewAdapter trafficAdapter = new TrafficOverviewAdapter(context, null);
				TrafficOverview[] incidents = nativeGetTrafficOverview();
				if (incidents != null) {
					for (TrafficOverview incident : incidents) {
						trafficAdapter.add(incident);
					}
				}
				adapter = trafficAdapter;
				emptyText = R.string.anui_routeOverview_noTraffic;
				break;
			}
			case SPEEDCAMS: {
				SpeedCamItem[] cams = nativeGetSpeedCams();
				List<SpeedCamItem> list = new ArrayList<>();
				if (cams != null) {
					for (SpeedCamItem cam : cams) {
						list.add(cam);
					}
				}
				adapter = new SpeedCamsAdapter(list);
				emptyText = R.string.anui_routeOverview_noSpeedcams;
				break;
			}
			case ALL:
			default:
				adapter = mAvoidsAdapter;
				emptyText = R.string.anui_routeOverview_noAvoids;
				break;
		}
		mList.setAdapter(adapter);
		boolean empty = adapter.getItemCount() == 0;
		mEmptyText.setText(ResourceManager.getCoreString(context, emptyText));
		mEmptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onAvoidClicked(RouteAvoidsData.AvoidsData avoidType, int avoidCountryIndex, boolean isEnabled) {
		// isEnabled is the row's new state: a disabled country row is the country avoided.
		boolean avoid = !isEnabled;
		for (int i = 0; i < mRouteNavigateData.getCountryAvoidsCount(); i++) {
			RouteAvoidsData avoids = mRouteNavigateData.getCountryAvoids(i);
			if (avoids != null && avoids.getCountryIndex() == avoidCountryIndex) {
				mRouteNavigateData.onAvoidChanged(i, avoids.getCountryIso(), avoidType.ordinal(), avoid);
				nativeSetAvoid(avoids.getCountryIso(), avoidType.ordinal(), avoid);
				return;
			}
		}
	}

	@Override
	public void onAvoidUnable(RouteManager.AvoidType type) {
		Context context = getContext();
		if (context != null) {
			SToast.makeText(context, R.string.anui_routeAvoid_country_unable, Toast.LENGTH_SHORT).show();
		}
		mRouteNavigateData.computeRouteReady();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mRouteEventsListener.unregister();
		RouteEventsReceiver.unregisterRouteAvoidUnableListener(this);
		mRouteNavigateData.unregisterObserver(mAvoidsAdapter);
		mList = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		BaseFragmentResultCallback callback = retrieveCallback(BaseFragmentResultCallback.class, true);
		if (callback != null) {
			callback.onFragmentFinished(true);
		}
	}

	/** Rows of the speed cameras on the route: the limit each checks and how far along it stands. */
	private static class SpeedCamsAdapter extends RecyclerView.Adapter<SpeedCamsAdapter.Holder> {
		private final List<SpeedCamItem> mCams;

		SpeedCamsAdapter(List<SpeedCamItem> cams) {
			mCams = cams;
		}

		@Override
		public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_route_overview_speedcam, parent, false));
		}

		@Override
		public void onBindViewHolder(Holder holder, int position) {
			SpeedCamItem cam = mCams.get(position);
			holder.mLimit.setText(cam.getSpeedLimit() > 0 ? ResourceManager.nativeFormatSpeedWithUnits(cam.getSpeedLimit()).toString() : "");
			holder.mDistance.setText(ResourceManager.nativeFormatDistance(cam.getDistance()));
		}

		@Override
		public int getItemCount() {
			return mCams.size();
		}

		static class Holder extends RecyclerView.ViewHolder {
			final TextView mLimit;
			final TextView mDistance;

			Holder(View itemView) {
				super(itemView);
				mLimit = (TextView) itemView.findViewById(R.id.speedcamLimit);
				mDistance = (TextView) itemView.findViewById(R.id.speedcamDistance);
			}
		}
	}

	/** The traffic incidents on the computed route. */
	private static native TrafficOverview[] nativeGetTrafficOverview();

	/** The speed cameras on the computed route, in order along it. */
	private static native SpeedCamItem[] nativeGetSpeedCams();

	/** Sets an avoid of a country the route crosses; the route is computed again with it. */
	private static native void nativeSetAvoid(String countryIso, int avoidIndex, boolean avoid);
}
