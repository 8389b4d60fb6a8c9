/*
 * Abstract base for the route-selection screen: when its view is created it registers with the
 * route, map and network event receivers, reads its launch arguments and starts a route
 * computation. That computation starts from the current position, from the first waypoint or from
 * an itinerary file, or the arguments instead add a waypoint to the route. Results come back
 * through the Router and listener callbacks, which update traffic info, place the map and log
 * analytics, while subclasses supply the layout, the traffic button and the start-change handling.
 * Permission and GPS checks are keyed by request ids 71 and 74: the first path ends in navigation,
 * the second in a computation from the current position or a dialog that polls until a position
 * exists. The screen is left either by handing off to a walk or drive fragment, which sets
 * mToNavi, or by going home, after which onDestroy cancels the route.
 */
package com.brilabex.aura.route.fragment;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.JourneyInfinarioProvider;
import com.brilabex.aura.analytics.providers.SimpleRouteInfoInfinarioProvider;
import com.brilabex.aura.drive.fragment.DriveWithRouteFragment;
import com.brilabex.aura.drive.smart_bluetooth.SmartBluetoothTeasingDialogFragment;
import com.brilabex.aura.feature.gps.LocationHelper;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.fragments.interfaces.BaseFragmentResultCallback;
import com.brilabex.aura.generated.features.BrilabexFeatures;
import com.brilabex.aura.helper.CrashlyticsHelper;
import com.brilabex.aura.helper.EventReceivers.BubbleEventsReceiver;
import com.brilabex.aura.helper.EventReceivers.MapEventsReceiver;
import com.brilabex.aura.helper.EventReceivers.NetworkEventsReceiver;
import com.brilabex.aura.helper.EventReceivers.RouteEventsReceiver;
import com.brilabex.aura.helper.ObjectHandler;
import com.brilabex.aura.helper.BrilabexHelper;
import com.brilabex.aura.helper.interfaces.AlternativeRouteSelectedListener;
import com.brilabex.aura.helper.interfaces.BackPressedListener;
import com.brilabex.aura.helper.interfaces.ConnectionChangeListener;
import com.brilabex.aura.helper.interfaces.RouteCancelListener;
import com.brilabex.aura.helper.interfaces.RouteEventsListener;
import com.brilabex.aura.helper.interfaces.SpeedCamsReadyListener;
import com.brilabex.aura.helper.interfaces.TrafficChangeListener;
import com.brilabex.aura.helper.interfaces.TrafficReceivedListener;
import com.brilabex.aura.license.LicenseInfo;
import com.brilabex.aura.log.SearchLogProvider;
import com.brilabex.aura.map.MapControlsManager;
import com.brilabex.aura.map.MemoManager;
import com.brilabex.aura.map.PositionInfo;
import com.brilabex.aura.map.data.BubbleInfo;
import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.map.fragment.MapFragment;
import com.brilabex.aura.route.GettingPositionDialogFragment;
import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.route.RouteSummary;
import com.brilabex.aura.route.Router;
import com.brilabex.aura.route.data.RouteNavigateData;
import com.brilabex.aura.route.data.TrafficItem;
import com.brilabex.aura.route.overview.RouteOverviewFragment;
import com.brilabex.aura.search.fragment.FullTextSearchFragment;
import com.brilabex.aura.utils.StartDestInfoImpl;
import com.brilabex.aura.views.font_specials.STextView;
import com.brilabex.aura.views.font_specials.SToolbar;
import com.brilabex.aura.views.viewgroup.BubbleLayout;
import com.brilabex.aura.walk.fragment.WalkWithRouteFragment;

import cz.talriria.bor3.offlinemaps.R;

import java.util.Map;

public abstract class RouteSelectionBaseFragment extends RouteComputeProgressFragment implements
		AlternativeRouteSelectedListener, BackPressedListener,
		ConnectionChangeListener, RouteCancelListener, RouteEventsListener,
		SpeedCamsReadyListener, TrafficChangeListener,
		Router.ComputeRouteListener
{

	/**
	 * Set only by runNavigation; onDestroy reads it so that a route handed over to navigation is
	 * not cancelled when this screen is destroyed.
	 */
	private boolean mToNavi = false;
	/**
	 * Set once any alternative route is picked and reported as the "picked alternative" attribute
	 * in the started-journey analytics event.
	 */
	private boolean mWasAlternativeSelected;
    /**
     * Latest traffic item from a traffic change or an alternative selection, handed to the
     * analytics providers; it stays null until one arrives.
     */
    protected TrafficItem mTraffic;
    protected boolean mUseDemonstration = false;
    /**
     * Gate checked by placeMap; while false, the route is never re-fitted to the map.
     */
    protected boolean mPlaceMap = true;
	/**
	 * Set when the search screen finishes while a computation is still running;
	 * onRouteComputeFinishedAll then starts one new computation and clears the flag.
	 */
	private boolean mRecompute = false;
    private STextView mTitle;
    /**
     * Taken from the "compute_mode" argument or the route data default; it decides whether traffic
     * is shown and whether navigation opens the walk or the drive fragment.
     */
    protected RouteManager.RouteComputeMode mRouteComputeMode;
    protected Router mRouter;
    /**
     * Non-null while the waiting-for-position dialog is open; the null check in
     * showGettingPositionDialogFragment keeps a second dialog from opening.
     */
    private GettingPositionDialogFragment mGettingPositionDialogFragment;
    private SmartBluetoothTeasingDialogFragment mBluetoothDialog;
	private LocationHelper mLocationHelper;
	private RouteNavigateData mRouteNavigateData;
	private BubbleLayout mBubbleLayout;
	/**
	 * Value of the "source" argument, passed to analytics; it stays null when the argument is
	 * missing.
	 */
	private String mSource;
	/**
	 * Bubble info from the arguments, handed back to the map fragment by performHomeAction.
	 */
	private BubbleInfo mLastSelectedBubbleInfo;
	/**
	 * Kept so that onDestroyView can unregister a listener that is still waiting for traffic data.
	 */
	private TrafficReceivedListener mTrafficReceivedListener;
	private final Handler gpsTimerHandler = new Handler();
	/**
	 * Polls once a second while the position dialog is visible; once a valid position exists it
	 * runs the 74 path, which now computes from the current position, and closes the dialog. If
	 * the dialog is no longer visible, the loop stops without rescheduling.
	 */
	private final Runnable gpsTimerRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if (isGettingPositionDialogVisible())
			{
				if (PositionInfo.nativeHasLastValidPosition())
				{
					proceedCheckGPSResult(74);
					// Allowing state loss avoids an exception if the poll fires after the activity
					// saved its state.
					mGettingPositionDialogFragment.dismissAllowingStateLoss();
					mGettingPositionDialogFragment = null;
				} else
					gpsTimerHandler.postDelayed(this, 1000);
			}
		}
	};

	protected abstract int getLayoutId();
	protected abstract void updateTrafficButtonInfo(TrafficItem traffic);
    /**
     * Receives true only in MODE_CAR, as decided in onComputingFinished.
     */
    protected abstract void showTrafficAndSpeedCams(boolean car);
	/**
	 * Called after the search screen was used to set the start, with whether the start is now the
	 * current location.
	 */
	protected abstract void onStartChanged(boolean isCurrentPosition);

	@Override
	protected void onSetupToolbar(SToolbar toolbar)
	{
		super.onSetupToolbar(toolbar);

		// The title is hidden and shown by the progress-bar overrides, so it has to be looked up
		// here before they run.
		mTitle = (STextView) toolbar.findViewById(R.id.toolbar_title);
		mTitle.setCoreText(getToolbarTitle());
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		Activity activity = getActivity();
		// Shared route data instance; the Router is built on it, and the start and compute-mode
		// defaults are read from it.
		mRouteNavigateData = RouteNavigateData.getInstance(activity);

		mRouter = new Router(mRouteNavigateData);
		mLocationHelper = new LocationHelper(activity);

        // The fragment must be created with arguments; neither this call nor onViewCreated checks
        // getArguments for null.
        mUseDemonstration = getArguments().getBoolean("demo", false);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The layout root has to be a BubbleLayout or the cast fails; runNavigation hides its
		// bubble later.
		mBubbleLayout = (BubbleLayout) inflater.inflate(getLayoutId(), container, false);
		return mBubbleLayout;
	}

	@Override
    public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		Activity activity = getActivity();
		// Only a NaviNativeActivity gets the back-press listener, and onDestroyView removes it the
		// same way.
		if (activity instanceof NaviNativeActivity)
		{
			((NaviNativeActivity) activity).registerBackPressedListener(this);
		}

		// Each registration here has a matching unregister in onDestroyView, so the listeners live
		// only as long as the view.
		RouteEventsReceiver.registerAlternativeRouteSelectedListener(this);
		MapEventsReceiver.registerRouteCancelListener(this);
		MapEventsReceiver.registerTrafficChangeListener(this);
		RouteEventsReceiver.registerSpeedCamsReadyListener(this);
		NetworkEventsReceiver.registerConnectionChangeListener(this);
		RouteEventsReceiver.registerRouteEventsListener(this);
		mRouter.listenForCompute(this, true);

		Bundle args = getArguments();
		mSource = args.getString("source");
		if (mSource == null) {
			String tag = RouteSelectionBaseFragment.class.getSimpleName();
			CrashlyticsHelper.logError(tag, "Argument 'source' missing.");
		} else if (activity != null) {
			((RouteSelectionFragmentSourceCallback) activity).onObtainSource(mSource);
		}
		mRouteComputeMode = (RouteManager.RouteComputeMode) args.getSerializable("compute_mode");

		if (mRouteComputeMode == null)
		{
			// Used when the argument is missing or not a compute mode.
			mRouteComputeMode = mRouteNavigateData.getDefaultComputeMode();
		}

		mLastSelectedBubbleInfo = args.getParcelable("selected_bubble_info");

		// A "waypoint" argument adds that selection to the native route, as a pass-by point for a
		// city center and as a travel-via point otherwise; only without it does this method itself
		// start a computation.
		if (args.containsKey("waypoint"))
		{
			MapSelection mapSelection = args.getParcelable("waypoint");

			if (PositionInfo.nativeIsCityCenter(mapSelection))
			{
				RouteManager.nativePassBy(mapSelection);
			} else
			{
				RouteManager.nativeTravelVia(mapSelection);
			}
		} else
		{
			String itinerarFile = args.getString("itinerary");

			// Without an itinerary file the route is computed from the current route data; with
			// one, the Router computes from the file.
			if (itinerarFile == null)
			{
				startComputing(mRouteComputeMode);
			} else
			{
				mRouter.computeRoute(activity, itinerarFile, this);
			}
		}

		// The Bluetooth teaser can be shown on each view creation for as long as
		// shouldShowBluetoothTeasing holds.
		if (shouldShowBluetoothTeasing(activity))
		{
			mBluetoothDialog = SmartBluetoothTeasingDialogFragment.newInstance();
			mBluetoothDialog.show(getFragmentManager(), SmartBluetoothTeasingDialogFragment.TAG);
		}

        getTrafficInfo();
        // Voice instructions stay off while this view exists and are switched back on in
        // onDestroyView.
        MapControlsManager.nativeSetVoiceInstructionsEnabled(false);
    }

	/**
	 * If the native traffic data is already processed, the delay and level are fetched through a
	 * callback and shown on the traffic button. Otherwise a one-shot listener is registered that
	 * removes itself and retries this method once traffic arrives.
	 */
	private void getTrafficInfo()
	{
		if (RouteSummary.nativeIsTrafficProcessed())
		{
			RouteSummary.nativeGetTrafficDelayAndLevel(new ObjectHandler.ResultListener<TrafficItem>() {
				@Override
				public void onResult(TrafficItem item) {
					updateTrafficButtonInfo(item);
				}
			});
		} else {
			mTrafficReceivedListener = new TrafficReceivedListener() {
                @Override
                public void onTrafficReceived() {
					MapEventsReceiver.unregisterTrafficReceivedListener(this);
                    getTrafficInfo();
                }
            };
			MapEventsReceiver.registerTrafficReceivedListener(mTrafficReceivedListener);
		}
	}

	/**
	 * Requires all of: API 23 or newer, the smart-Bluetooth feature flag, no stored promo flag, an
	 * unexpired trial, location permission and GPS on. On top of that, the destination must be the
	 * home or work memo, or Bluetooth must be present and enabled; for example, a home destination
	 * passes even with Bluetooth off.
	 */
	private boolean shouldShowBluetoothTeasing(Activity activity)
	{
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
		MemoItem.EMemoType memoType = MemoManager.getMemoTypeForDestination(activity);
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && BrilabexFeatures.FEATURE_SMART_BLUETOOTH
				&& !sharedPreferences.getBoolean(getString(R.string.smart_bluetooth_promo_dialog), false)
				&& !LicenseInfo.nativeIsTrialExpired() && BrilabexHelper.hasLocationPermission() && BrilabexHelper.isGPSEnabled()
				&& (memoType == MemoItem.EMemoType.memoHome
					|| memoType == MemoItem.EMemoType.memoWork
					|| bluetoothAdapter != null && bluetoothAdapter.isEnabled());
	}

	@Override
	public void onTrafficChange(TrafficItem item)
	{
		// Null items are ignored, so the last known traffic stays in use.
		if (item != null)
		{
			mTraffic = item;
			updateTrafficButtonInfo(mTraffic);
		}
	}

	@Override
	protected int getToolbarTitle()
	{
		return R.string.anui_actionBar_routeSelection;
	}

	@Override
	protected int getToolbarMenu()
	{
		// Returns 0 instead of a menu resource when full-text search is unavailable.
		return BrilabexHelper.isFTSAvailable() ? R.menu.route_selection_menu : 0;
	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
		RouteEventsReceiver.unregisterAlternativeRouteSelectedListener(this);
		MapEventsReceiver.unregisterRouteCancelListener(this);
		MapEventsReceiver.unregisterTrafficChangeListener(this);
		RouteEventsReceiver.unregisterSpeedCamsReadyListener(this);
		NetworkEventsReceiver.unregisterConnectionChangeListener(this);
		// The receivers are released in the reverse role of onViewCreated; the compute listener is
		// detached by passing null.
		BubbleEventsReceiver.reset();
		RouteEventsReceiver.unregisterRouteEventsListener(this);
		mRouter.listenForCompute(null, false);
		// Only set when traffic had not yet been processed, and only if that listener has not
		// fired.
		if (mTrafficReceivedListener != null)
		{
			MapEventsReceiver.unregisterTrafficReceivedListener(mTrafficReceivedListener);
			mTrafficReceivedListener = null;
		}

		Activity activity = getActivity();
		if (activity instanceof NaviNativeActivity)
		{
			((NaviNativeActivity)activity).unregisterBackPressedListener(this);
		}
        MapControlsManager.nativeSetVoiceInstructionsEnabled(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the position poll so it cannot touch the dialog after destruction, then cancels
        // the route unless navigation took it over.
        gpsTimerHandler.removeCallbacks(gpsTimerRunnable);
        cancelRouteIfNecessary();
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		postPlaceMap();
	}

	private void postPlaceMap()
	{
		// re-place the map after a short delay
		new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
				if (isAdded())
				{
					placeMap(getResources());
				}
            }
        }, 500);
	}

	protected void placeMap(Resources res)
	{
		if (res != null && mPlaceMap)
		{
			int toolbarHeight = res.getDimensionPixelSize(R.dimen.toolbarHeight);
			// The top margin is the toolbar height, so the fitted route is not hidden under the
			// toolbar.
			MapControlsManager.nativeShowRouteWithMargin(0, toolbarHeight, 0, 0);
		}
	}

	/**
	 * Starting from the current location computes right away when a position is known, and
	 * otherwise goes through checkGPS(74). That path ends in the same computation or in the
	 * waiting dialog; any other start uses the first waypoint.
	 */
	private void startComputing(RouteManager.RouteComputeMode computeMode)
	{
		if (mRouteNavigateData.isStartFromCurrentLocation())
		{
			if (PositionInfo.nativeHasLastValidPosition())
			{
				mRouter.computeRoute(Router.START_CURRENT_POSITION, computeMode, this);
			} else {
				checkGPS(74);
			}
		} else
		{
			mRouter.computeRoute(Router.START_FIRST_WAYPOINT, computeMode, this);
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		// Both items are disabled while the inherited mComputing flag is set, so the route cannot
		// be edited during a computation.
		enableMenuItemIfNotComputing(menu, R.id.action_add_waypoint);
		enableMenuItemIfNotComputing(menu, R.id.action_set_start);
	}

	private void enableMenuItemIfNotComputing(Menu menu, int itemId)
	{
		MenuItem item = menu.findItem(itemId);
		if (item != null)
		{
			item.setEnabled(!mComputing);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean consumed = true;

		switch (item.getItemId())
		{
			case R.id.action_add_waypoint:
				goToFTSSearch(0);
				break;
			case R.id.action_set_start:
				goToFTSSearch(1);
				break;
			default:
				// Items not handled here are passed to the superclass, and its result is returned.
				consumed = super.onOptionsItemSelected(item);
				break;
		}

		return consumed;
	}

	// ftsMode: 0 = adding a waypoint, 1 = setting the start
	private void goToFTSSearch(final int ftsMode)
	{
		// Map clicks for route selection stay enabled only while the search screen is open; its
		// finish callback turns them off.
		MapControlsManager.nativeSetRouteSelectionMapClickEnabled(true);
		Bundle bundle = new Bundle();
		bundle.putBoolean("setting_start", ftsMode == 1);
		bundle.putBoolean("adding_waypoint", ftsMode == 0);

		// The compute mode is captured when the search opens and is reused when the search
		// finishes.
		final RouteManager.RouteComputeMode computeMode = mRouteComputeMode;
		Fragments.getBuilder(getActivity(), R.id.layer_overlay)
				.forClass(FullTextSearchFragment.class)
				.withTag("full_text_search")
				.setData(bundle)
				.addToBackStack(true)
				.setCallback(new BaseFragmentResultCallback() {
					@Override
					public void onFragmentFinished(boolean start) {
						MapControlsManager.nativeSetRouteSelectionMapClickEnabled(false);
						// If a computation is still running, a restart is queued through
						// mRecompute instead of starting a second one.
						if (!RouteManager.nativeIsComputing()) {
							startComputing(computeMode);
						} else {
							mRecompute = true;
						}
						if (ftsMode == 1) {
							onStartChanged(mRouteNavigateData.isStartFromCurrentLocation());
						}
					}
				}).replace();
	}

	@Override
	public void onStartComputingProgress()
	{
	}

    @Override
    public void onFinishComputingProgress() {
    }

    @Override
    public void onRouteComputeFinishedAll()
	{
		// Runs the computation queued while the search screen was open, at most once per request.
		if (mRecompute)
		{
			startComputing(mRouteComputeMode);
			mRecompute = false;
		}
    }

    @Override
    public void onRouteComputeError(String error) {

    }

	/**
	 * Picks 71 when a position is known, which leads to navigation, and 74 otherwise, which leads
	 * to computing from the current position.
	 */
	protected void checkGPS()
	{
		if (PositionInfo.nativeHasLastValidPosition())
		{
			checkGPS(71);
		} else {
			checkGPS(74);
		}
	}

	/**
	 * Works in three stages: a missing permission is requested with this id, GPS that is off
	 * prompts the no-GPS component, and otherwise the result is processed at once. With 74,
	 * declining the GPS prompt shows a denied toast and asks again; with 71, declining ends the
	 * check.
	 */
	private void checkGPS(final int requestId) {
		if (!BrilabexHelper.hasLocationPermission())
		{
			requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, requestId);
		} else if (!BrilabexHelper.isGPSEnabled()) {
			boolean showDeniedToast = requestId == 74;
			mLocationHelper.showNoGPSComponent(getView(), showDeniedToast, new LocationHelper.GoogleApiClientCallback()
			{

				@Override
				public void isGPSEnabled(boolean isEnabled)
				{
					if (isEnabled) {
						new Handler().postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								// Processing starts 700 ms after GPS is reported enabled.
								proceedCheckGPSResult(requestId);
							}
						}, 700);
					} else if (requestId == 74)
						RouteSelectionBaseFragment.this.checkGPS(requestId);
				}
			});
		} else {
			proceedCheckGPSResult(requestId);
		}
	}

	/**
	 * Id 71 starts navigation without preview, and 74 computes from the current position or waits
	 * in the dialog; other ids do nothing.
	 */
	private void proceedCheckGPSResult(int requestId)
	{
		switch (requestId)
		{
			case 71:
				runNavigation(false);
				break;
			case 74:
				if (PositionInfo.nativeHasLastValidPosition())
				{
					mRouter.computeRoute(Router.START_CURRENT_POSITION, mRouteComputeMode, this);
				} else {
					showGettingPositionDialogFragment();
				}
				break;
		}
	}

	@Override
	public void onLocationPermissionResultGranted(final int requestId)
	{
		super.onLocationPermissionResultGranted(requestId);

		// After a grant, the same request id re-enters checkGPS after 700 ms, so the GPS check
		// still follows.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				checkGPS(requestId);
			}
		}, 700);
	}

	@Override
	public void onLocationPermissionSnackbarClick(int requestCode) {
		// A snackbar click repeats the whole check with the same code.
		checkGPS(requestCode);
	}

	protected void runNavigation(boolean isPreview)
	{
		mBubbleLayout.onHideBubble();
		if (mBluetoothDialog != null && mBluetoothDialog.isAdded())
		{
			mBluetoothDialog.dismiss();
		}
		Activity activity = getActivity();
		// Set before the fragment is replaced, so the onDestroy that follows keeps the route
		// instead of cancelling it.
		mToNavi = true;
		RouteManager.nativeSaveItinerar();

		Bundle bundle = new Bundle();
		bundle.putBoolean("route_preview_enabled", isPreview);
		Fragments.FragmentBuilder fragmentBuilder = Fragments.getBuilder(activity, R.id.layer_base);
		// Pedestrian mode opens the walk fragment, and every other mode opens the drive fragment.
		switch (mRouteComputeMode)
		{
			case MODE_PEDESTRIAN:
				fragmentBuilder.forClass(WalkWithRouteFragment.class);
				fragmentBuilder.withTag("fragment_navigate_walk_tag");
				break;
			default:
				fragmentBuilder.forClass(DriveWithRouteFragment.class);
				fragmentBuilder.withTag("fragment_navigate_car_tag");
		}
		fragmentBuilder.setData(bundle);
		fragmentBuilder.replace();

		// Read now and captured, because the provider may be queried later.
		final boolean isStartPointCurrentPosition = RouteNavigateData.getInstance(activity).isStartFromCurrentLocation();
		InfinarioAnalyticsLogger.getInstance(activity).track("Journey", new JourneyInfinarioProvider() {
			@Override
			protected String getStatus() {
				return "started";
			}

			@Override
			protected StartDestInfo getStartDestInfo() {
				return StartDestInfoImpl.from(isStartPointCurrentPosition,
						RouteSummary.nativeGetStartSearchEntries(), RouteSummary.nativeGetEndSearchEntries());
			}

			@Override
			protected String getSource() {
				return mSource;
			}

			@Override
			protected TrafficItem getTraffic() {
				return mTraffic;
			}

			@Override
			public void fillAttributes(Map<String, Object> attributes) {
				super.fillAttributes(attributes);
				attributes.put("picked alternative", mWasAlternativeSelected);
			}
		});

		if (BrilabexFeatures.FEATURE_NIGHTLY_STATISTICS_TO_BRILABEX_SERVER) {
			activity.getContentResolver().call(SearchLogProvider.SEARCH_URI,
					"dispatch", "end_by_navigate", null);
		}
	}

	/**
	 * Cancel sends the user home; any button clears the reference, so a later call can show the
	 * dialog again.
	 */
	private GettingPositionDialogFragment.GettingPositionDialogListener getGettingPositionDialogListener()
	{
		return new GettingPositionDialogFragment.GettingPositionDialogListener()
		{
			@Override
			public void onButtonClick(int output)
			{
				switch (output)
				{
					case GettingPositionDialogFragment.OUTPUT_CANCEL:
						performHomeAction();
						break;
				}
				mGettingPositionDialogFragment = null;
			}
		};
	}

	private void showGettingPositionDialogFragment()
	{
		if (mGettingPositionDialogFragment == null)
		{
			mGettingPositionDialogFragment = GettingPositionDialogFragment.getInstance(getGettingPositionDialogListener());
			mGettingPositionDialogFragment.show(getFragmentManager(), "GettingPositionDialog");
			// The poll starts one second after the dialog is shown and keeps going while
			// isGettingPositionDialogVisible holds.
			gpsTimerHandler.postDelayed(gpsTimerRunnable, 1000);
		}
	}

	/**
	 * All five checks must pass, and the poll stops as soon as one fails.
	 */
	private boolean isGettingPositionDialogVisible()
	{
		return mGettingPositionDialogFragment != null
				&& mGettingPositionDialogFragment.isAdded()
				&& !mGettingPositionDialogFragment.isHidden()
				&& mGettingPositionDialogFragment.getDialog() != null
				&& mGettingPositionDialogFragment.getDialog().isShowing();
	}

	@Override
	public void onAlternativeComputed()
	{
	}

	@Override
	public void onComputingFinished()
	{
		// Traffic and speed cams are requested only for car routes; every other mode passes false.
		boolean showTraffic = RouteManager.RouteComputeMode.MODE_CAR.equals(mRouteComputeMode);
		showTrafficAndSpeedCams(showTraffic);

		Activity activity = getActivity();
		// A cancelled computation or a detached fragment skips map placement, saving the start
		// label and the "planned" analytics event.
		if (!isCanceled() && activity != null) {
			placeMap(getResources());

			RouteOverviewFragment.saveStartLabel(activity, RouteSummary.nativeGetStartPointText());
			final boolean isStartPointCurrentPosition = RouteNavigateData.getInstance(activity).isStartFromCurrentLocation();
			InfinarioAnalyticsLogger.getInstance(activity).track(
					"Journey", new JourneyInfinarioProvider() {
				@Override
				protected String getStatus() {
					return "planned";
				}

				@Override
				protected StartDestInfo getStartDestInfo() {
					return StartDestInfoImpl.from(isStartPointCurrentPosition,
							RouteSummary.nativeGetStartSearchEntries(), RouteSummary.nativeGetEndSearchEntries());
				}

				@Override
				protected String getSource() {
					return mSource;
				}

				@Override
				protected TrafficItem getTraffic() {
					return mTraffic;
				}
			});
		}
	}

	@Override
	public void onComputingError(String error) {
		// Confirming the error dialog returns to the map screen.
		mRouter.showErrorDialog(getContext(), error, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				performHomeAction();
			}
		});
	}

	@Override
	public void onAlternativeRouteSelected(Integer routeIndex, TrafficItem traffic)
	{
		// Remembers that an alternative was picked and takes over its traffic for the button and
		// for analytics.
		mWasAlternativeSelected = true;
		mTraffic = traffic;
		updateTrafficButtonInfo(traffic);
	}

    @Override
    protected void showProgressBar() {
        super.showProgressBar();
        // The title and the progress bar swap visibility, which relies on onSetupToolbar having
        // set mTitle.
        mTitle.setVisibility(View.GONE);
    }

    @Override
    protected void hideProgressBar() {
        super.hideProgressBar();
        mTitle.setVisibility(View.VISIBLE);
    }

    @Override
	public void onRouteCanceled(Boolean tapOnMapPin) {
		// Always returns home; only a tap on the map pin also logs a cancel event.
		performHomeAction();
        if (tapOnMapPin) {
			Activity activity = getActivity();
			InfinarioAnalyticsLogger.getInstance(activity).track("Cancel route", new InfinarioAnalyticsLogger.AttributeProvider() {
				@Override
				public void fillAttributes(Map<String, Object> attributes) {
                    attributes.put("source", "tap on map pin in route selection");
				}
			});
        }
	}

	private void cancelRouteIfNecessary() {
		// Cancels the native route and logs a cancel event, unless navigation was started from
		// this screen.
		if (!mToNavi) {
			RouteSummary.nativeCancelRoute();
			InfinarioAnalyticsLogger.getInstance(getContext()).track("Cancel route", new SimpleRouteInfoInfinarioProvider() {
                @Override
                public void fillAttributes(Map<String, Object> attributes) {
                    super.fillAttributes(attributes);
                    attributes.put("source", "new route calculated");
                }
            });
		}
	}

	@Override
	public boolean onBackPressed()
	{
		boolean back;
		// When the fragment manager has back-stack entries, this returns false and does nothing
		// else; otherwise it goes home and consumes the press.
		if (getFragmentManager().getBackStackEntryCount() > 0)
		{
			back = false;
		} else {
			back = true;
			performHomeAction();
		}

		return back;
	}

	@Override
	public void performHomeAction()
	{
		Activity activity = getActivity();
		if (activity != null)
		{
			Bundle bundle = new Bundle();
			bundle.putParcelable("selected_bubble_info", mLastSelectedBubbleInfo);
			// Replaces the base layer with the map fragment and passes back the last selected
			// bubble; nothing happens when the fragment is detached.
			Fragments.getBuilder(activity, R.id.layer_base)
					.forClass(MapFragment.class)
					.setData(bundle)
					.withTag("fragment_walk_map")
					.replace();
		}
	}

	public static Class<? extends AbstractScreenFragment> getActiveRouteSelectionClass() {
		// The feature flag chooses the bottom-sheet subclass or the older route-selection
		// subclass.
		return BrilabexFeatures.FEATURE_ROUTE_SELECTION_BOTTOM_SHEET ?
				RouteSelectionBottomSheetFragment.class : OldRouteSelectionFragment.class;
	}
}
