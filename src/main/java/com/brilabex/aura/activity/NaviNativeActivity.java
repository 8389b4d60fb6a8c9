package com.brilabex.aura.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.brilabex.aura.actionbar.DrawerIF;
import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.InfinarioLoggerInterface;
import com.brilabex.aura.dashboard.navigationDrawer.NavigationDrawer;
import com.brilabex.aura.drive.smart_bluetooth.SmartBluetoothUtils;
import com.brilabex.aura.events.core.InitCoreListener;
import com.brilabex.aura.fragments.InfinarioDialog;
import com.brilabex.aura.fragments.interfaces.FragmentResultCallback;
import com.brilabex.aura.frw.FrwDownloadHelper;
import com.brilabex.aura.helper.BrilabexHelper;
import com.brilabex.aura.helper.CrashlyticsHelper;
import com.brilabex.aura.helper.EventReceivers.ComponentEventsReceiver;
import com.brilabex.aura.helper.EventReceivers.NetworkEventsReceiver;
import com.brilabex.aura.helper.interfaces.BackPressedListener;
import com.brilabex.aura.helper.interfaces.MonetizationListener;
import com.brilabex.aura.log.gcm.service.SearchLoggingService;
import com.brilabex.aura.map.bubble.VehicleController;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.map.fragment.MapFragment;
import com.brilabex.aura.map.fragment.RestoreRouteFragment;
import com.brilabex.aura.monetization.MonetizationScreen;
import com.brilabex.aura.monetization.fragments.MonetizationFragment;
import com.brilabex.aura.poi.detail.PoiDetailActions;
import com.brilabex.aura.poi.detail.PoiDetailFragmentResultCallback;
import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.route.RouteSummary;
import com.brilabex.aura.route.data.RouteNavigateData;
import com.brilabex.aura.route.fragment.RouteSelectionBaseFragment;
import com.brilabex.aura.route.fragment.RouteSelectionFragmentSourceCallback;
import com.brilabex.aura.search.fts.FtsTracker;
import com.brilabex.aura.search.model.data.ListItem;
import com.brilabex.aura.settings.data.SettingsManager;
import com.brilabex.aura.settings.first_run.fragments.FirstRunWizardStartNaviFragment;
import com.brilabex.aura.store.data.ComponentEntry;
import com.brilabex.aura.utils.DownloadProgressManager;

import java.util.ArrayList;
import java.util.List;

import cz.talriria.bor3.BorApplication;
import cz.talriria.bor3.offlinemaps.R;

/**
 * The app's main screen: the engine's map view with the fragment layers of the UI over it
 * (layer_base, layer_dashboard, layer_overlay, layer_top_overlay, bottom to top).
 * Once the engine's core is initialized it opens the first screen: the map (or the offer to
 * restore an interrupted route), with the first-run wizard over it while the wizard is due.
 */
public class NaviNativeActivity extends CoreListenersActivity implements InitCoreListener, DrawerIF,
		FragmentResultCallback, PoiDetailFragmentResultCallback, RouteSelectionFragmentSourceCallback, MonetizationListener {

	/** Action of the intent that starts the app when a car's Bluetooth device connects. */
	public static final String ACTION_BT_DEVICE_CONNECTED = "bt_device_connected";
	/** Local broadcast sent when this activity is gone (a data move waits for it). */
	public static final String ACTION_ON_DESTROY_FINISHED = "on_destroy_finished";

	private static final String TAG = NaviNativeActivity.class.getSimpleName();

	private final List<BackPressedListener> mBackPressedListeners = new ArrayList<>();
	private boolean mCoreInitialized;
	private Intent mPendingBluetoothIntent;
	private FrwDownloadHelper mFrwDownloadHelper;
	private DownloadProgressManager mDownloadProgressManager;
	private VehicleController mVehicleController;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme colours the map screens' views read (item, compass and quick menu colours).
		getTheme().applyStyle(R.style.NaviScreenAttrs, true);
		super.onCreate(savedInstanceState);
		addContentView(getLayoutInflater().inflate(R.layout.navi_native_layers, null),
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		if (savedInstanceState == null) {
			handleIntentAction(getIntent());
		}
		BrilabexHelper.registerInitCoreListener(this);
		NetworkEventsReceiver.registerMonetizationListener(this);
		mVehicleController = new VehicleController(this);
		final InfinarioLoggerInterface logger = InfinarioAnalyticsLogger.getInstance(this);
		logger.identify();
		logger.initAppProperties(this);
		FtsTracker.clearWantsLocationData(this);
		SearchLoggingService.scheduleTask(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		InfinarioAnalyticsLogger.getInstance(this).startSession(this);
	}

	@Override
	protected void onStop() {
		InfinarioAnalyticsLogger.getInstance(this).endSession();
		super.onStop();
	}

	@Override
	public void finish() {
		FtsTracker.setAllResultsAsFinished(this);
		super.finish();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleIntentAction(intent);
	}

	private void handleIntentAction(Intent intent) {
		if (intent != null && ACTION_BT_DEVICE_CONNECTED.equals(intent.getAction())) {
			// The running navigation may switch to driving; the offer to drive home or to work
			// needs the engine.
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_BT_DEVICE_CONNECTED));
			if (mCoreInitialized) {
				SmartBluetoothUtils.handleAutoStart(this, intent);
			} else {
				mPendingBluetoothIntent = intent;
			}
		}
	}

	/** Called on the engine's thread. */
	@Override
	public void onInitCoreDone() {
		// Posted through the window's view: the screens' views (the quick menu) must be attached to
		// the window before they are set up.
		getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				if (isFinishing() || mCoreInitialized) {
					return;
				}
				mCoreInitialized = true;
				showFirstScreen();
				InfinarioDialog.showDialogIfNeeded(PreferenceManager.getDefaultSharedPreferences(NaviNativeActivity.this),
						getSupportFragmentManager());
				if (mPendingBluetoothIntent != null) {
					final Intent intent = mPendingBluetoothIntent;
					mPendingBluetoothIntent = null;
					SmartBluetoothUtils.handleAutoStart(NaviNativeActivity.this, intent);
				}
			}
		});
	}

	/** Opens the first screen unless the activity restored its screens. */
	private void showFirstScreen() {
		if (getSupportFragmentManager().findFragmentById(R.id.layer_base) != null) {
			return;
		}
		if (RouteManager.nativeIsComputing() || RouteManager.nativeExistValidRoute()) {
			restoreRouteDestination();
			Fragments.getBuilder(this, R.id.layer_base)
					.forClass(RestoreRouteFragment.class)
					.withTag("fragment_restore_route_tag")
					.replace();
		} else {
			Fragments.getBuilder(this, R.id.layer_base)
					.forClass(MapFragment.class)
					.withTag("fragment_walk_map")
					.replace();
		}
		if (SettingsManager.nativeShowFirstRunWizard()[0]) {
			Fragments.getBuilder(this, R.id.layer_dashboard)
					.forClass(FirstRunWizardStartNaviFragment.class)
					.withTag("fragment_frw_start_tag")
					.replace();
		}
	}

	/**
	 * The destination of the route the engine kept from an earlier run becomes the destination of
	 * the route data, so that route selection can plan that route again.
	 */
	private void restoreRouteDestination() {
		final RouteNavigateData routeData = RouteNavigateData.getInstance(this);
		final ListItem[] destination = RouteSummary.nativeGetEndSearchEntries();
		if (routeData.getWaypointsCount() == 0 && destination != null && destination.length > 0) {
			routeData.insertNewWaypoint(0, destination[destination.length - 1].getMapSel(), this);
		}
	}

	public void registerBackPressedListener(BackPressedListener listener) {
		if (!mBackPressedListeners.contains(listener)) {
			mBackPressedListeners.add(listener);
		}
	}

	public void unregisterBackPressedListener(BackPressedListener listener) {
		mBackPressedListeners.remove(listener);
	}

	@Override
	public void onBackPressed() {
		// The screen registered last is asked first; the first one that consumes Back ends it.
		for (int i = mBackPressedListeners.size() - 1; i >= 0; i--) {
			if (mBackPressedListeners.get(i).onBackPressed()) {
				return;
			}
		}
		super.onBackPressed();
	}

	/** The menu button of the map screens opens or closes the dashboard. */
	@Override
	public void toggleDrawer() {
		NavigationDrawer.toggleDashboard(this);
	}

	/**
	 * A place chosen in a search result or POI detail: route selection opens to drive there, to
	 * demonstrate the drive, to travel via it or to start from it; over route selection, the place
	 * becomes a waypoint or the start of its route.
	 */
	@Override
	public void onPoiDetailFragmentResult(PoiDetailActions action, MapSelection selection) {
		if (action == null || selection == null || isFinishing()) {
			return;
		}
		final RouteNavigateData routeData = RouteNavigateData.getInstance(this);
		if (getSupportFragmentManager().findFragmentById(R.id.layer_base) instanceof RouteSelectionBaseFragment
				&& (action == PoiDetailActions.ACTION_TRAVEL_VIA || action == PoiDetailActions.ACTION_SET_AS_START)) {
			// Route selection opened the search: the place goes into its route, before the
			// destination or as the start, and route selection computes the route again once the
			// search closes.
			if (action == PoiDetailActions.ACTION_TRAVEL_VIA) {
				routeData.insertNewWaypoint(Math.max(0, routeData.getDestinationWaypointIndex()), selection, this);
			} else {
				routeData.changeStart(selection, this);
			}
			return;
		}
		final Bundle args = new Bundle();
		args.putString("source", "search");
		switch (action) {
			case ACTION_DRIVE_TO:
			case ACTION_DEMONSTRATE:
				// From the current position to the place.
				routeData.clearRouteWaypoints(this);
				RouteSummary.nativeCancelRoute();
				routeData.insertNewWaypoint(0, selection, this);
				args.putBoolean("demo", action == PoiDetailActions.ACTION_DEMONSTRATE);
				break;
			case ACTION_TRAVEL_VIA:
				args.putParcelable("waypoint", selection);
				break;
			case ACTION_SET_AS_START:
				routeData.changeStart(selection, this);
				break;
			default:
				// Home and work are set through the result callbacks of the search screens.
				return;
		}
		Fragments.getBuilder(this, R.id.layer_base)
				.forClass(RouteSelectionBaseFragment.getActiveRouteSelectionClass())
				.withTag("fragment_route_selection_tag")
				.setData(args)
				.replace();
	}

	@Override
	public void onObtainSource(String source) {
		CrashlyticsHelper.logDebug(TAG, "route selection opened from " + source);
	}

	/** The first-run wizard's map downloads. */
	public FrwDownloadHelper getFrwDownloadHelper() {
		if (mFrwDownloadHelper == null) {
			mFrwDownloadHelper = new FrwDownloadHelper(this);
		}
		return mFrwDownloadHelper;
	}

	/** Shows the download of the maps in the notification bar until they are installed. */
	public void registerDownloadProgressNotification(ArrayList<ComponentEntry> entriesToInstall, boolean showProgressInfo,
			String infinarioEvent, long downloadSize) {
		if (mDownloadProgressManager == null) {
			mDownloadProgressManager = new DownloadProgressManager(this, entriesToInstall, showProgressInfo, infinarioEvent, downloadSize);
			ComponentEventsReceiver.registerEventsListener(mDownloadProgressManager);
		} else {
			mDownloadProgressManager.add(entriesToInstall, showProgressInfo, infinarioEvent, downloadSize);
		}
	}

	/** The premium offer the engine loaded for a request from any screen is shown over them all. */
	@Override
	public void onMonetizationLoaded(ArrayList<MonetizationScreen> screens, String header, String description) {
		if (!isFinishing()) {
			MonetizationFragment.show(this, screens, header, null);
		}
	}

	@Override
	public void onMonetizationLoadingFailed(String error) {
		CrashlyticsHelper.logDebug(TAG, "no premium offer: " + error);
	}

	@Override
	protected void onDestroy() {
		BrilabexHelper.unregisterInitCoreListener(this);
		NetworkEventsReceiver.unregisterMonetizationListener(this);
		mBackPressedListeners.clear();
		mVehicleController.destroy();
		InfinarioAnalyticsLogger.onDestroy();
		if (mFrwDownloadHelper != null) {
			mFrwDownloadHelper.destroy();
			mFrwDownloadHelper = null;
		}
		if (mDownloadProgressManager != null) {
			ComponentEventsReceiver.unregisterEventsListener(mDownloadProgressManager);
			mDownloadProgressManager.clearNotification();
			mDownloadProgressManager = null;
		}
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_ON_DESTROY_FINISHED));
	}

	public static void hideKeyboard(View view) {
		if (view != null) {
			hideKeyboard(view.getContext(), view.getWindowToken());
		}
	}

	public static void hideKeyboard(IBinder windowToken) {
		hideKeyboard(BorApplication.getInstance(), windowToken);
	}

	private static void hideKeyboard(Context context, IBinder windowToken) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && windowToken != null) {
			imm.hideSoftInputFromWindow(windowToken, 0);
		}
	}

	public static void showKeyboard(View view) {
		if (view != null) {
			view.requestFocus();
			InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
			}
		}
	}
}
