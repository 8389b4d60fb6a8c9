/*
 * Runs the country-detection step of the first-run wizard. On create it logs that the screen was
 * shown and reports whether a folder named OfflineMaps exists in app or public storage. Once the
 * view exists and the native client init has finished, it requests the "preselected-maps" list and
 * starts a 10 s timeout. The list reply in onListLoaded either shows the detected country with a
 * download action or falls back to choosing a country by hand. Connection loss shows an offline
 * snackbar whose retry restarts detection. The listeners registered in onCreateView and
 * onViewCreated are removed again in onDestroyView.
 */
package com.brilabex.aura.settings.first_run.fragments;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.InfinarioLoggerInterface;
import com.brilabex.aura.analytics.dataclass.AbTest;
import com.brilabex.aura.analytics.providers.AppStateInfinarioProvider;
import com.brilabex.aura.helper.CustomDialogFragment;
import com.brilabex.aura.helper.EventReceivers.NetworkEventsReceiver;
import com.brilabex.aura.helper.EventReceivers.StoreBaseEventsReceiver;
import com.brilabex.aura.helper.TransitionManagerCompat;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.helper.interfaces.InitClientListener;
import com.brilabex.aura.helper.interfaces.StoreBaseListener;
import com.brilabex.aura.map.PositionInfo;
import com.brilabex.aura.network.ComponentManager;
import com.brilabex.aura.network.ConnectionManager;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.settings.data.SettingsManager;
import com.brilabex.aura.store.MarketPlaceManager;
import com.brilabex.aura.store.data.ComponentEntry;
import com.brilabex.aura.store.data.StoreEntry;
import com.brilabex.aura.store.fragment.MultiSelectComponentsFragment;
import com.brilabex.aura.tracker.TrackerUtils;
import com.brilabex.aura.utils.PermissionUtils;
import com.brilabex.aura.views.font_specials.STextView;
import com.brilabex.aura.views.viewgroup.ModernViewSwitcher;

import cz.talriria.bor3.offlinemaps.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

/**
 * Implements both listener interfaces so the event receivers can call back into it. It is also
 * registered as the activity's back-press listener and passed as the callback of the country list
 * fragment.
 */
public class FirstRunWizardStartNaviFragment extends FirstRunWizardStartBaseFragment implements
		InitClientListener, StoreBaseListener {

	/**
	 * Switcher whose child index holds the step's state: 0 while waiting, 1 showing the detected
	 * country, 2 showing a single action (retry or choose country). Clicks on it are enabled only
	 * in states 1 and 2.
	 */
	private ModernViewSwitcher mAnimator;
	/**
	 * Timeout most recently posted by detectCountry, kept so it can be removed when the list
	 * arrives, the connection drops or the view is destroyed. Each detectCountry call overwrites
	 * it, so only the latest posted timeout can be removed.
	 */
	private Runnable mGeoTimeOut;
	/**
	 * Set by showOffline when a view exists. onConnectionChanged treats a non-null value as the
	 * sign that a retry is due, and nothing here sets it back to null.
	 */
	private Snackbar mOfflineSBar;
	/**
	 * True once the native client init is known to be finished. Detection is started only after
	 * that.
	 */
	private boolean mInitClientDone = false;
	/**
	 * Counts automatic init retries: the first init error retries silently, and later ones show
	 * the retry action.
	 */
	private int mRetryCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context ctx = getContext();
        final InfinarioLoggerInterface infinarioLogger = InfinarioAnalyticsLogger.getInstance(ctx);
        // Records the screen being shown before any detection starts.
        infinarioLogger.updateFrwCountryDetection(ctx);
        infinarioLogger.track("FRW Country detection", new AppStateInfinarioProvider(ctx) {
			@Override
			public void fillAttributes(Map<String, Object> attributes) {
				super.fillAttributes(attributes);
				attributes.put("type", "screen showed");
			}});


		// Lists directories on the calling thread during onCreate.
		checkOldOfflineMapsFolder(ctx, infinarioLogger);
	}

	/**
	 * Searches the app's external files directory first, then the external storage root, and
	 * reports only whether the folder was found.
	 */
	private void checkOldOfflineMapsFolder(Context ctx, InfinarioLoggerInterface infinarioLogger) {
		//search for previously downloaded maps and log the result
		if ("omn".equals("omn")) {
			File privateFolder = ctx.getExternalFilesDir(null);
			boolean found = searchForOfflineMapsFolder(privateFolder);
			if(!found){ //check only if not found in our private folder
				// Without WRITE_EXTERNAL_STORAGE the public root is skipped and the result stays
				// false.
				if(PermissionUtils.checkPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					File root = Environment.getExternalStorageDirectory();
					found = searchForOfflineMapsFolder(root);
				}
			}
			infinarioLogger.updateOfflineMapsFolder(ctx, found);
		}
	}

	/**
	 * Checks only the direct children of the folder, by exact case-sensitive name. A null folder,
	 * or one whose listFiles returns null, yields false.
	 */
	private boolean searchForOfflineMapsFolder(File in){
		boolean found = false;
		if(in != null){
			File[] files = in.listFiles();
			if(files != null ) {
				for(File f: files){
					if(f.getName().equals("OfflineMaps")){
						found = true;
						break;
					}
				}
			}
		}
		return found;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		StoreBaseEventsReceiver.unregisterEventsListener(this);
		NetworkEventsReceiver.unregisterInitClientListener(this);
		mAnimator.removeCallbacks(mGeoTimeOut);
		((NaviNativeActivity) getActivity()).unregisterBackPressedListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_first_run_start_light, container, false);
		((NaviNativeActivity) getActivity()).registerBackPressedListener(this);
		return view;
	}

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mAnimator = (ModernViewSwitcher) view.findViewById(R.id.proceed_animator);
		// Stays disabled until state 1 or 2 is shown, so taps on the waiting state do nothing.
		mAnimator.setEnabled(false);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) { // Forcing color for earlier implementation of indeterminate ProgressBar
			ProgressBar progressBar = (ProgressBar) mAnimator.findViewById(R.id.detecting_progress);
			Drawable drawable = progressBar.getIndeterminateDrawable();
			if (drawable != null) {
				drawable.setColorFilter(new LightingColorFilter(UiUtils.getColor(progressBar.getContext(), R.color.black), UiUtils.getColor(progressBar.getContext(), R.color.white)));
			}
		}

		// If init has already finished, detection can start now. Otherwise onInitClientDone starts
		// it later through retry.
		if (SettingsManager.nativeIsInitClientDone()) {
			mInitClientDone = true;
		} else {
			NetworkEventsReceiver.registerInitClientListener(this);
		}
		// Registered before detectCountry sends its request, so the reply can reach onListLoaded.
		StoreBaseEventsReceiver.registerEventsListener(this);

		// mDone comes from the base class, and when it is set no detection starts. If the list
		// request is not accepted, the offline state is shown at once.
		if (mInitClientDone && !mDone && !detectCountry(view, mAnimator)) {
			showOffline(mAnimator);
		}
	}

	/**
	 * Overload that looks up the switcher inside the given view.
	 */
	private boolean detectCountry(View view) {
		return detectCountry(view, (ModernViewSwitcher) view.findViewById(R.id.proceed_animator));
	}

	/**
	 * Returns true only if the native list request was accepted; the reply arrives later in
	 * onListLoaded. The timeout is posted on the switcher together with the request.
	 */
	private boolean detectCountry(final View view, final ModernViewSwitcher animator) {
		boolean isDetecting = false;
		if (ComponentManager.nativeRequestList("preselected-maps")) {
			animator.postDelayed(mGeoTimeOut = new Runnable() {
				@Override
				public void run() {
					// An index other than 0 means the list reply or another state already came
					// first, so the timeout does nothing.
					if (animator.getCurrentIndex() == 0) {
						showManualDownload(view, animator);
					}
				}
			}, 10000);
			isDetecting = true;
		}
		return isDetecting;
	}

	/**
	 * Logs the offline status, fades the switcher out and shows an indefinite snackbar whose Retry
	 * reruns detection. Without a view, only the analytics event is sent.
	 */
	private void showOffline(final ModernViewSwitcher animator) {
		InfinarioAnalyticsLogger.getInstance(getActivity()).track("FRW Country detection", new AppStateInfinarioProvider(getActivity()) {
			@Override
			public void fillAttributes(Map<String, Object> attributes) {
				super.fillAttributes(attributes);
				attributes.put("status", "offline");
				attributes.put("type", "detection complete");
			}});
		final View view = getView();
		if (view != null) {

			// Only the alpha changes and the switcher keeps its index, so index checks elsewhere
			// still see 0.
			animator.animate().alpha(0);
			// Each call creates a new snackbar and replaces the reference. LENGTH_INDEFINITE keeps
			// it on screen until retry dismisses it.
			mOfflineSBar = Snackbar.make(view, ResourceManager.getCoreString(view.getContext(), R.string.anui_frw_error_offline), Snackbar.LENGTH_INDEFINITE)
					.setAction(ResourceManager.getCoreString(view.getContext(), R.string.anui_button_retry), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							retry(view);
						}
					});
		mOfflineSBar.setActionTextColor(UiUtils.getColor(view.getContext(), R.color.screamin_green));
		mOfflineSBar.show();
		}
	}

	/**
	 * Shown after a second init error. Tapping returns to the waiting state and requests init
	 * again, and the result comes back through onInitClientDone or onInitClientError.
	 */
	private void showRetryAction(final View view) {
		TransitionManagerCompat.beginDelayedTransition((ViewGroup) view.findViewById(R.id.proceed_layout));
		((STextView) mAnimator.findViewById(R.id.action)).setCoreText(R.string.anui_frw_retry);
		mAnimator.switchTo(2);
		mAnimator.setEnabled(true);
		mAnimator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled first, so repeated taps don't send more init requests while the
				// switcher waits.
				mAnimator.setEnabled(false);
				mAnimator.switchTo(0);
				ComponentManager.nativeRequestInitClient();
			}
		});
	}

	/**
	 * Overload that looks up the switcher inside the given view.
	 */
	private void showManualDownload(View view) {
		showManualDownload(view, (ModernViewSwitcher) view.findViewById(R.id.proceed_animator));
	}

	/**
	 * Fallback used when detection times out or the list holds no optional component. It logs the
	 * failure and shows the choose-country action, which opens the country list.
	 */
	private void showManualDownload(View view, final ModernViewSwitcher animator) {
		InfinarioAnalyticsLogger.getInstance(getActivity()).track("FRW Country detection", new AppStateInfinarioProvider(getActivity()) {
			@Override
			public void fillAttributes(Map<String, Object> attributes) {
				super.fillAttributes(attributes);
				attributes.put("status", "detection failed");
				attributes.put("type", "detection complete");
			}});
		TransitionManagerCompat.beginDelayedTransition((ViewGroup) view.findViewById(R.id.proceed_layout));
		((STextView) animator.findViewById(R.id.action)).setCoreText(R.string.anui_frw_choose_country);
		animator.switchTo(2);
		animator.setEnabled(true);
		animator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showListOfCountries(v.getContext());
				InfinarioAnalyticsLogger.getInstance(getActivity()).track("FRW Country detection", new AppStateInfinarioProvider(getActivity()) {
					@Override
					public void fillAttributes(Map<String, Object> attributes) {
						super.fillAttributes(attributes);
						attributes.put("type", "action taken");
						attributes.put("action", "choose");
					}});
			}
		});
	}

	/**
	 * Shows the detected country in state 1 together with a choose-other button. A tap on the
	 * switcher calls proceed() at once on Wi-Fi; otherwise a dialog first asks to confirm the
	 * download size.
	 */
	private void showAutoDownload(View view, final ModernViewSwitcher animator, final String country, final String countryId) {
		final InfinarioLoggerInterface infinarioInstance = InfinarioAnalyticsLogger.getInstance(getActivity());
		infinarioInstance.track("FRW Country detection", new AppStateInfinarioProvider(getActivity()) {
			@Override
			public void fillAttributes(Map<String, Object> attributes) {
				super.fillAttributes(attributes);
				attributes.put("type", "detection complete");
				attributes.put("status", "detection successfull");
				attributes.put("country id", countryId);
			}});

		TransitionManagerCompat.beginDelayedTransition((ViewGroup) view.findViewById(R.id.proceed_layout));
		animator.switchTo(1);
		animator.setEnabled(true);
		((STextView) animator.findViewById(R.id.detected_country)).setCoreText(country);
		final View otherBt = view.findViewById(R.id.choose_other);
		otherBt.setVisibility(View.VISIBLE);
		animator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without Wi-Fi, the user must confirm the download size first.
				if (!ConnectionManager.isWifiConnected(getContext())) {
					final String[] countriesID = new String[1];
					countriesID[0] = countryId;
					new CustomDialogFragment.Builder(getActivity())
							.title(R.string.anui_frw_download)
							.body(ResourceManager.getCoreString(getActivity(), R.string.anui_frw_download_message).replace("%size%", ResourceManager.nativeFormatBytes(mComponentsTotalSize)))
							.negativeButton(R.string.anui_button_cancel, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									infinarioInstance.track("FRW Modal shown", new AppStateInfinarioProvider(getActivity()) {
										@Override
										public void fillAttributes(Map<String, Object> attributes) {
											super.fillAttributes(attributes);
											attributes.put("type", "mobile network download");
											attributes.put("total download size (mb)", TrackerUtils.bytesToMegabytes(mComponentsTotalSize));
											attributes.put("country ids", countriesID);
											attributes.put("cancelled", true);
										}});

								}
							})
							.positiveButton(R.string.anui_button_download, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									proceed();
									infinarioInstance.track("FRW Modal shown", new AppStateInfinarioProvider(getActivity()) {
										@Override
										public void fillAttributes(Map<String, Object> attributes) {
											super.fillAttributes(attributes);
											attributes.put("type", "mobile network download");
											attributes.put("total download size (mb)", TrackerUtils.bytesToMegabytes(mComponentsTotalSize));
											attributes.put("country ids", countriesID);
											attributes.put("cancelled", false);
										}});

								}
							})
							.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									infinarioInstance.track("FRW Modal shown", new AppStateInfinarioProvider(getActivity()) {
										@Override
										public void fillAttributes(Map<String, Object> attributes) {
											super.fillAttributes(attributes);
											attributes.put("type", "mobile network download");
											attributes.put("total download size (mb)", TrackerUtils.bytesToMegabytes(mComponentsTotalSize));
											attributes.put("country ids", countriesID);
											attributes.put("cancelled", true);
										}});

								}
							})
							.build()
							.showAllowingStateLoss("wifi_warning");
				} else {
					proceed();
				}
				// This action event is logged on every tap, whether or not the dialog is confirmed
				// later.
				infinarioInstance.track("FRW Country detection", new AppStateInfinarioProvider(getActivity()) {
					@Override
					public void fillAttributes(Map<String, Object> attributes) {
						super.fillAttributes(attributes);
						attributes.put("type", "action taken");
						attributes.put("action", "download map");
					}});
			}
		});

		// Opens the same country list as the manual fallback does.
		otherBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showListOfCountries(v.getContext());
				infinarioInstance.track("FRW Country detection", new AppStateInfinarioProvider(getActivity()) {
					@Override
					public void fillAttributes(Map<String, Object> attributes) {
						super.fillAttributes(attributes);
						attributes.put("type", "action taken");
						attributes.put("action", "choose");
					}});
			}
		});
	}

	/**
	 * Replaces the dashboard layer with the multi-select component list and adds it to the back
	 * stack, so Back returns here. map_list_id "-2" is passed as it stands, and this fragment is
	 * set as the callback.
	 */
	private void showListOfCountries(Context context) {
		Bundle bundle = new Bundle();
		String title = ResourceManager.getCoreString(context, R.string.anui_settings_map_manage);
		bundle.putString("title", title);
		bundle.putInt("menu", R.menu.first_run_menu);
		bundle.putString("map_list_id", "-2");
		bundle.putBoolean("from_frw_start", true);
		Fragments.getBuilder(getActivity(), R.id.layer_dashboard).forClass(MultiSelectComponentsFragment.class)
				.withTag(title)
				.setData(bundle)
				.addToBackStack(true)
				.setCallback(this)
				.replace();
	}

	@Override
	public void onListLoaded(ArrayList<StoreEntry> components, Boolean updateRequired) {
		View view = getView();
		if (view != null) {
			mAnimator.removeCallbacks(mGeoTimeOut);
			if (mAnimator.getCurrentIndex() == 0) {
				// Resets the inherited size and item arrays so that results from a previous reply
				// don't add up.
				mComponentsTotalSize = 0L;
				String detectedCountry = null;
				String detectedCountryId = null;
				// Each entry gets a row of id, index and title. Rows for entries that are not a
				// ComponentEntry keep three nulls. The total size includes every component,
				// mandatory or not.
				mInstallItems = new Object[components.size()][3];
				mUninstallItems = new Object[0][0];
				for (int i = 0; i < components.size(); i++) {
					StoreEntry entry = components.get(i);
					if (entry instanceof ComponentEntry) {
						ComponentEntry cEntry = (ComponentEntry) entry;
						mInstallItems[i][0] = cEntry.getId();
						mInstallItems[i][1] = cEntry.getIndex();
						mInstallItems[i][2] = cEntry.getTitle();
						mComponentsTotalSize += cEntry.getComponentSize();
						// The last non-mandatory component becomes the detected country. For
						// example, [base (mandatory), Germany, Austria] gives Austria, while a
						// list with only mandatory entries leads to the manual choice.
						if (!cEntry.isMandatory()) {
							detectedCountry = entry.getTitle();
							detectedCountryId = entry.getId();
							// mIsRegionUsa follows the same chosen entry, so it matches the final
							// detected country.
							mIsRegionUsa = PositionInfo.nativeIsUsaCountry(cEntry.getRegion());
						}
					}
				}
				if (detectedCountry == null) {
					showManualDownload(view);
				} else {
					showAutoDownload(view, mAnimator, detectedCountry, detectedCountryId);
				}
			}
		}
	}

	@Override
	public void onStoreMessage(String message) {
		new CustomDialogFragment.Builder(getActivity())
				.title(R.string.anui_warning_title)
				.body(message)
				.positiveButton(R.string.anui_button_ok, null)
				.build()
				.showAllowingStateLoss("store_message");
	}

	@Override
	public void onConnectionChanged(Boolean connected) {
		View view = getView();
		if (view != null) {
			if (connected) {
				if (mOfflineSBar != null && mInitClientDone) {
					retry(view);
				}
			} else {
				if (mAnimator.getCurrentIndex() == 0) {
					mAnimator.removeCallbacks(mGeoTimeOut);
					showOffline(mAnimator);
				}
			}
		}
	}

	@Override
	public void onInitClientDone(HashSet<AbTest> abTests) {
		final Context context = getActivity();
		InfinarioLoggerInterface infinario = InfinarioAnalyticsLogger.getInstance(context);
		infinario.track("App variant", new InfinarioAnalyticsLogger.AttributeProvider() {
			@Override
			public void fillAttributes(Map<String, Object> attributes) {
				attributes.put("type", MarketPlaceManager.nativeGetABTestVariant("BOR OSM/TT"));
			}});
		mInitClientDone = true;
		retry(getView());
	}

	@Override
	public void onInitClientError() {
		if (mRetryCount == 0) {
			ComponentManager.nativeRequestInitClient();
			mRetryCount++;
		} else {
			showRetryAction(getView());
		}
	}

	/**
	 * Restores the switcher's opacity and restarts detection. If the list request is not accepted,
	 * the offline snackbar returns after 800 ms rather than at once.
	 */
	private void retry(final View view) {
		if (view != null) {
			if (mOfflineSBar != null) {
				mOfflineSBar.dismiss();
			}
			mAnimator.animate().alpha(1);
			if (!detectCountry(view)) {
				view.postDelayed(new Runnable() {
					@Override
					public void run() {
						showOffline(mAnimator);
					}
				}, 800);
			}
		}
	}
}
