/*
 * An abstract navigation screen that connects route, map, license and direction events to its
 * widgets: signpost and direction plates, a three-slot info bar refreshed by a background task, a
 * trial banner and three quick-menu bottom sheets. onCreate takes the quick-menu items from the
 * subclass and starts native navigation. onViewCreated registers the listeners and the broadcast
 * receiver, builds the views and starts the info-bar task. onDestroyView unregisters each of those
 * and stops the task, so the two methods must stay paired. Lock and unlock events flip two view
 * switchers, and bottom-sheet state changes drive the notification center and signposts.
 * Subclasses supply the menu items, the long-press preview action and the Bluetooth receiver with
 * its filter.
 */
package com.brilabex.aura.navigate.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.MapItemsInfinarioProvider;
import com.brilabex.aura.analytics.providers.RouteInfoInfinarioProvider;
import com.brilabex.aura.features.BrilabexFeatures;
import com.brilabex.aura.fragments.AbstractScreenSearchFragment;
import com.brilabex.aura.helper.AsyncTaskHelper;
import com.brilabex.aura.helper.EventReceivers.LicenseEventsReceiver;
import com.brilabex.aura.helper.EventReceivers.MapEventsReceiver;
import com.brilabex.aura.helper.EventReceivers.RouteEventsReceiver;
import com.brilabex.aura.helper.ObjectHandler;
import com.brilabex.aura.helper.interfaces.DirectionChangeListener;
import com.brilabex.aura.helper.interfaces.LicenseListener;
import com.brilabex.aura.helper.interfaces.RouteCancelListener;
import com.brilabex.aura.helper.interfaces.RouteDataChangeListener;
import com.brilabex.aura.helper.interfaces.RouteEventsListenerAdapter;
import com.brilabex.aura.helper.interfaces.RouteFinishListener;
import com.brilabex.aura.helper.interfaces.SignpostChangeListener;
import com.brilabex.aura.helper.interfaces.UnlockNaviListener;
import com.brilabex.aura.license.LicenseInfo;
import com.brilabex.aura.map.MapControlsManager;
import com.brilabex.aura.map.data.SignpostItem;
import com.brilabex.aura.map.notification.NotificationCenterView;
import com.brilabex.aura.monetization.MonetizationManager;
import com.brilabex.aura.navigate.DirectionsHolder;
import com.brilabex.aura.navigate.SignPostHolder;
import com.brilabex.aura.navigate.controller.RouteVoiceAndNotificationController;
import com.brilabex.aura.quickmenu.QuickMenuClickListener;
import com.brilabex.aura.quickmenu.items.QuickMenuItem;
import com.brilabex.aura.quickmenu.items.reporting.ReportingItem;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.route.InfoSlotsUpdateTask;
import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.route.RouteSummary;
import com.brilabex.aura.route.data.DirectionStatus;
import com.brilabex.aura.route.data.infobar_slots.RemainingDistanceSlot;
import com.brilabex.aura.route.data.infobar_slots.RemainingTimeSlot;
import com.brilabex.aura.route.data.infobar_slots.Slot;
import com.brilabex.aura.route.data.infobar_slots.TimeOfArrivalSlot;
import com.brilabex.aura.search.model.data.ListItem;
import com.brilabex.aura.search.model.data.SearchItem;
import com.brilabex.aura.utils.GuiUtils;
import com.brilabex.aura.views.QuickMenuImageButton;
import com.brilabex.aura.views.QuickMenuView;
import com.brilabex.aura.views.RoutePreviewView;
import com.brilabex.aura.views.SAutoCloseButton;
import com.brilabex.aura.views.font_specials.STextView;
import com.brilabex.aura.views.viewgroup.ModernViewSwitcher;

import cz.talriria.bor3.offlinemaps.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class NavigateFragment extends AbstractScreenSearchFragment
	implements DirectionChangeListener, LicenseListener, RouteCancelListener, RouteDataChangeListener, RouteFinishListener,
	SignpostChangeListener, UnlockNaviListener, InfoSlotsUpdateTask.SlotHolder
{

	/**
	 * Restarts native navigation each time every route computation has finished; registered in
	 * onViewCreated and unregistered in onDestroyView.
	 */
	private RouteEventsListenerAdapter mRouteEventsListenerAdapter;

	/**
	 * Holds the last value passed to onUnlockNavi, which is stored only when the POI filter is 0;
	 * it stays true until then.
	 */
	protected boolean mWasAutoRotate = true;

	/**
	 * Shows page 0 on lock and page 1 on unlock; it also contains the resume button.
	 */
	protected ModernViewSwitcher mLockAndUnlockAnimator;

	/**
	 * Set to page 1 when switchSignpostViews gets true and to page 0 otherwise.
	 */
	protected ModernViewSwitcher mSignpostAndNotificationAnimator;
	/**
	 * Both holders are created once per view and nulled in onDestroyView; the event callbacks skip
	 * their work while they are null.
	 */
	private SignPostHolder mSignPostHolder;
	private DirectionsHolder mDirectionsHolder;

	/**
	 * setUpQuickMenu looks up the resume bottom sheet inside this layout, so it must be assigned
	 * before that call.
	 */
	private View mResumeScreen;
	/**
	 * Null when the layout has no notification-center layout; toggleNotificationCenter checks for
	 * that.
	 */
	private NotificationCenterView mNoticationCenterView;

	protected RoutePreviewView mRoutePreviewControls;
	/**
	 * Built once in onCreate and shared by the main and resume quick menus.
	 */
	private List<QuickMenuItem> mQuickMenuItems;

	/**
	 * Each position maps to a view id found by name, so reordering the constants changes which
	 * container each slot lands in.
	 */
	private enum SlotPosition {
		FIRST,
		SECOND,
		THIRD;

		/**
		 * Derived from the ordinal, for example SECOND gives "routeInfoBarSlot1".
		 */
		public String getId() {
			return "routeInfoBarSlot" + ordinal();
		}
	}

	/**
	 * Stays null when the layout has no trial banner, and every use checks for that.
	 */
	private STextView mTrialBanner;
	private QuickMenuView mResumeQuickMenuView;
	private QuickMenuView mReportingQuickMenuView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before the view exists so that setUpQuickMenu can hand the same list to two
		// menus.
		mQuickMenuItems = createQuickMenuItems();

		RouteManager.nativeStartNavigate();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The navigation bar is hidden only while the base layer is visible to the user; the focus
		// listener applies the same rule.
		if (Fragments.isLayerVisibleToUser(getContext(), R.id.layer_base)) {
			GuiUtils.hideNavigationBar(getActivity());
		}

		// With no valid route and nothing computing, the fragment runs the finish path so the
		// voice and notification controller is stopped.
		if (!RouteManager.nativeExistValidRoute() && !RouteManager.nativeIsComputing()) {
			onRouteFinished();
		}
	}

	@TargetApi(18)
	private void registerFocusChangeListener(Activity activity, ViewTreeObserver viewTreeObserver) {
		// OnWindowFocusChangeListener exists only from API 18, so older devices get no listener
		// and the field stays null.
		if (Build.VERSION.SDK_INT >= 18) {
			ViewTreeObserver.OnWindowFocusChangeListener onWindowFocusChangeListener =
					new ViewTreeObserver.OnWindowFocusChangeListener() {
						@Override
						public void onWindowFocusChanged(boolean hasFocus) {
							// Focus often comes back after dialogs or other windows, so the bar is
							// hidden again each time focus returns.
							if (hasFocus) {
								if (Fragments.isLayerVisibleToUser(getContext(), R.id.layer_base)) {
									GuiUtils.hideNavigationBar(getActivity());
								}
							}
						}
					};
			// The same instance is kept because removal needs the exact object that was added.
			mOnWindowFocusChangeListener = onWindowFocusChangeListener;
			viewTreeObserver.addOnWindowFocusChangeListener(onWindowFocusChangeListener);
		}
	}

	private void unregisterFocusChangeListener() {
		View view = getView();
		// Does nothing when the view is already gone or the API level is below 18.
		if (view != null && Build.VERSION.SDK_INT >= 18) {
			view.getViewTreeObserver().removeOnWindowFocusChangeListener(mOnWindowFocusChangeListener);
		}
	}

	private ViewTreeObserver.OnWindowFocusChangeListener mOnWindowFocusChangeListener;
	/**
	 * Null unless the voice-guidance feature is active; every use is guarded by the same feature
	 * check.
	 */
	private RouteVoiceAndNotificationController mRouteVoiceAndNotificationController;
	private BroadcastReceiver mBtConnectivityReceiver;
	/**
	 * Reused across starts unless it is null or has finished; finishTask only marks it, so the
	 * next start creates a new task.
	 */
	private InfoSlotsUpdateTask mRefreshTask;
	private ViewGroup mInfoBarSlots;
	/**
	 * Created lazily and guarded by this fragment's monitor, because the refresh task reads the
	 * slots through getSlots.
	 */
	private Map<SlotPosition, Slot> mInfoSlots;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mRouteEventsListenerAdapter = new RouteEventsListenerAdapter() {
			@Override
			public void onRouteComputeFinishedAll() {
				RouteManager.nativeStartNavigate();
			}
		};

		mRouteEventsListenerAdapter.register();
		MapEventsReceiver.registerRouteFinishListener(this);
		MapEventsReceiver.registerSignpostChangeListener(NavigateFragment.this);

		RouteEventsReceiver.registerDirectionChangeListener(this);
		RouteEventsReceiver.registerRouteDataChangeListener(this);

		MapEventsReceiver.registerUnlockNaviListener(NavigateFragment.this);
		MapEventsReceiver.registerRouteCancelListener(NavigateFragment.this);

		LicenseEventsReceiver.registerLicenseListener(this);

		if (BrilabexFeatures.FEATURE_ROUTE_NOTIFICATION_AND_VOICE_GUIDANCE.isActive()) {
			mRouteVoiceAndNotificationController = new RouteVoiceAndNotificationController(getContext());
		}

		mInfoBarSlots = (ViewGroup) view.findViewById(R.id.infoBarSlots);
		// The slots must exist before the timer starts, so that the first refresh already sees all
		// three.
		setupSlotsInternal(view.getContext());
		startNavigationInfoBarTimer(this);

		View topRow = view.findViewById(R.id.top_row);
		initSignpostLayout(topRow);
		initDirectionsLayout(topRow);
		mLockAndUnlockAnimator = (ModernViewSwitcher) view.findViewById(R.id.mapAnimator);
		// The resume button lives inside the lock/unlock switcher, so it is only reachable on the
		// unlocked page.
		SAutoCloseButton resumeButton = (SAutoCloseButton) mLockAndUnlockAnimator.findViewById(R.id.controlsResume);
		resumeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resumeButtonAction();
			}
		});

		// enableAutoClose returns false here, so the countdown stays off unless a subclass
		// overrides it.
		resumeButton.enableCountDown(enableAutoClose());
		mSignpostAndNotificationAnimator = (ModernViewSwitcher) view.findViewById(R.id.signpost_and_notification_animator);
		mResumeScreen = view.findViewById(R.id.resumeBubbleLayout);
		View notificationCenterLayout = view.findViewById(R.id.notificationCenterSearchLayout);
		mNoticationCenterView = notificationCenterLayout != null ? (NotificationCenterView) notificationCenterLayout.findViewById(R.id.notificationCenter) : null;
		// Relies on mResumeScreen, which is assigned two lines above.
		setUpQuickMenu(view);
		initGreyLayer(view);

		// Requested after the holders and listeners exist, so any callbacks these calls cause find
		// them ready.
		RouteManager.nativeUpdateDirection();
		RouteManager.nativeUpdateSignPost();
		setupTrialBanner(view);
		mRoutePreviewControls = (RoutePreviewView) view.findViewById(R.id.routePreviewControls);
		registerFocusChangeListener(getActivity(), view.getViewTreeObserver());

		// Unregistered in onDestroyView with the same reference.
		mBtConnectivityReceiver = getBtActionReceiver();
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBtConnectivityReceiver, getBtIntentFilter());

	}

	protected abstract BroadcastReceiver getBtActionReceiver();

	protected abstract IntentFilter getBtIntentFilter();

	/**
	 * Runs on view creation and again on every license update.
	 */
	private void setupTrialBanner(View view) {
		if (view == null) {
			return;
		}

		mTrialBanner = (STextView) view.findViewById(R.id.trialBanner);
		if (mTrialBanner != null) {
			// The banner is hidden outright in this case; otherwise the day count is fetched
			// asynchronously and the callback decides.
			if ((BrilabexFeatures.FEATURE_HIDE_MONETIZATION_IN_TRIAL.isActive() && !LicenseInfo.nativeIsTrialExpired())) {
				mTrialBanner.setVisibility(View.GONE);
			} else {
				LicenseInfo.nativeGetTrialDaysAsync(new ObjectHandler.ResultListener<Integer>() {
					@Override
					public void onResult(Integer days) {
						// The result can arrive after the fragment is detached, and then the
						// banner is left untouched.
						if (!isAdded()) {
							return;
						}

						// 0 days hides the banner. A positive count fills in the text, so 5 days
						// turns "%days%" into "5". A negative count keeps the layout's own text
						// and background.
						if (days == 0) {
							mTrialBanner.setVisibility(View.GONE);
						} else {
							mTrialBanner.setVisibility(View.VISIBLE);
							boolean isExpired = (days < 0);
							if (!isExpired) {
								String bannerMessage = ResourceManager.getCoreString(view.getContext(), R.string.anui_trial_left);
								mTrialBanner.setText(bannerMessage.replace("%days%", Integer.toString(days)));
								mTrialBanner.setBackgroundResource(R.color.bgFreeTrialBanner);
							}

							// The click sends source "expired" for negative counts and "trial" for
							// positive ones.
							mTrialBanner.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Bundle bundle = new Bundle();
									bundle.putString("source", isExpired ? "expired" : "trial");
									MonetizationManager.nativeRequestMonetization(bundle);
								}
							});
						}
					}
				});
			}
		}
	}

	/**
	 * Subclasses override this to turn on the resume button's countdown.
	 */
	protected boolean enableAutoClose() {
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Orientation changes reach the holders, and the bar and banner heights are read again
		// from resources for the new configuration.
		mSignPostHolder.onConfigurationChanged(newConfig.orientation);
		mDirectionsHolder.onConfigurationChanged(newConfig.orientation);

		changeInfoBarDimensions();
		changeTrialBannerDimensions();
	}

	@Override
	protected void setUpQuickMenu(View view) {
		QuickMenuImageButton quickMenuButton = (QuickMenuImageButton) view.findViewById(R.id.quickMenuImageButton);
		FloatingActionButton resumeButton = (FloatingActionButton) view.findViewById(R.id.quickMenuButtonResume);
		QuickMenuImageButton reportingButton = (QuickMenuImageButton) view.findViewById(R.id.controlsReportSpeedcam);

		// Three sheets are set up. The main and reporting sheets switch signposts as well as the
		// notification center, while the resume sheet only toggles the notification center.
		mResumeQuickMenuView = (QuickMenuView) mResumeScreen.findViewById(R.id.quickMenuBottomSheetResume);
		mReportingQuickMenuView = (QuickMenuView) view.findViewById(R.id.reportingMenuBottomSheet);
		mQuickMenuView.init(mQuickMenuItems, new QuickMenuView.StateChangeListener() {
			@Override
			public void onSheetStateChanged(int oldState, int newState) {
				toggleNotificationCenter(oldState, newState);
				switchSignposts(oldState, newState);
			}
		});

		mResumeQuickMenuView.init(mQuickMenuItems, new QuickMenuView.StateChangeListener() {

			@Override
			public void onSheetStateChanged(int oldState, int newState) {
				toggleNotificationCenter(oldState, newState);
			}
		});

		Activity activity = getActivity();
		mReportingQuickMenuView.init(
				ReportingItem.provideItems(activity),
				new QuickMenuView.StateChangeListener() {
					@Override
					public void onSheetStateChanged(int oldState, int newState) {

						toggleNotificationCenter(oldState, newState);
						switchSignposts(oldState, newState);
					}
				}
		);
		quickMenuButton.setOnClickListener(new QuickMenuClickListener(mQuickMenuView, activity, 0));
		resumeButton.setOnClickListener(new QuickMenuClickListener(mResumeQuickMenuView, activity, 0));
		reportingButton.setOnClickListener(new QuickMenuClickListener(mReportingQuickMenuView, activity, 1));
	}

	/**
	 * Moving to state 4 shows the center and moving to 3 hides it. Moving to 2 shows it when
	 * coming from 3 and hides it when coming from 4 or 5, so 3→2 shows it. Other moves leave it
	 * alone.
	 */
	private void toggleNotificationCenter(int oldState, int newState) {
		if (mNoticationCenterView != null) {
			if (newState == 2) {
				switch (oldState) {
					case 3:
						mNoticationCenterView.setVisibility(View.VISIBLE);
						break;
					case 4:
					case 5:
						mNoticationCenterView.setVisibility(View.GONE);
						break;
				}
			} else if (newState == 4) {
				mNoticationCenterView.setVisibility(View.VISIBLE);
			} else if (newState == 3) {
				mNoticationCenterView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void closeQuickMenu() {
		// The extra sheets are closed before the base class closes the main one.
		mReportingQuickMenuView.close();
		mResumeQuickMenuView.close();
		super.closeQuickMenu();
	}

	@Override
	public void onLicenseUpdated() {
		// setupTrialBanner returns at once when there is no view.
		setupTrialBanner(getView());
	}

	/**
	 * Reapplies the info-bar height and uses the same height as the animator's bottom margin, so
	 * the two stay consistent after a configuration change.
	 */
	protected void changeInfoBarDimensions() {
		View view = getView();
		if (view != null) {
			View infoBar = view.findViewById(R.id.infoBar);
			int infoBarHeight = getResources().getDimensionPixelSize(R.dimen.routeInfoBarHeight);
			if (infoBar != null) {
				CoordinatorLayout.LayoutParams infoBarParams = ((CoordinatorLayout.LayoutParams) infoBar.getLayoutParams());
				infoBarParams.height = infoBarHeight;
				infoBar.setLayoutParams(infoBarParams);
			}

			// Puts a fresh slot instance into each position, inflated with the current context.
			setupSlotsInternal(getContext());

			View screen = view.findViewById(R.id.signpost_and_notification_animator);
			if (screen != null) {
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) screen.getLayoutParams();
				layoutParams.bottomMargin = infoBarHeight;
				screen.setLayoutParams(layoutParams);
			}
		}
	}

	private void changeTrialBannerDimensions() {
		if (mTrialBanner != null) {
			mTrialBanner.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.trialBannerHeight);
		}
	}

	/**
	 * The slot order is fixed: remaining time, time of arrival, remaining distance. A long click
	 * runs the subclass preview action, and a tap only logs an analytics event.
	 */
	private void setupSlotsInternal(Context context) {
		if (mInfoBarSlots != null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			putSlotAtPosition(mInfoBarSlots, inflater, new RemainingTimeSlot(), SlotPosition.FIRST);
			putSlotAtPosition(mInfoBarSlots, inflater, new TimeOfArrivalSlot(), SlotPosition.SECOND);
			putSlotAtPosition(mInfoBarSlots, inflater, new RemainingDistanceSlot(), SlotPosition.THIRD);
			mInfoBarSlots.setOnLongClickListener(getRoutePreviewAction());
			mInfoBarSlots.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					InfinarioAnalyticsLogger.getInstance(getActivity()).track("Map item actions", new MapItemsInfinarioProvider(getActivity(), "infobar tapped"));
				}
			});
		}
	}

	protected abstract View.OnLongClickListener getRoutePreviewAction();

	private void startNavigationInfoBarTimer(InfoSlotsUpdateTask.SlotHolder holder) {
		if (mRefreshTask == null || mRefreshTask.isFinished()) {
			mRefreshTask = new InfoSlotsUpdateTask();
		}

		// The holder passed in is this fragment, and the task reads the slots through getSlots.
		AsyncTaskHelper.execute(mRefreshTask, holder);
	}

	private void stopNavigationInfoBarTimer() {
		if (mRefreshTask != null) {
			mRefreshTask.finishTask();
		}
	}

	/**
	 * Skips the position when no container id exists or the container is missing. Otherwise, under
	 * the same lock as getSlots, it removes the old slot's view, stores the new slot and adds its
	 * view with MATCH_PARENT (-1) width and height.
	 */
	private void putSlotAtPosition(ViewGroup parent, LayoutInflater inflater, Slot slot, SlotPosition position) {
		Map<SlotPosition, Slot> holder = getSlotHolder();
		int slotResId = getSlotId(parent.getContext(), position.getId());

		if (slotResId != 0) {
			ViewGroup vg = (ViewGroup) parent.findViewById(slotResId);

			if (vg != null) {
				synchronized (this) {
					if (holder.get(position) != null) {
						holder.get(position).removeView(vg);
					}
					holder.put(position, slot);
					if (slot != null) {
						vg.addView(slot.getView(inflater), -1, -1);
					}
				}
			}
		}
	}

	private static int getSlotId(Context context, String slot) {
		// getIdentifier returns 0 when no id by that name exists, and putSlotAtPosition treats
		// that as "skip".
		return context.getResources().getIdentifier(slot, "id", context.getPackageName());
	}

	private Map<SlotPosition, Slot> getSlotHolder() {
		if (mInfoSlots == null) {
			mInfoSlots = new HashMap<>(2);
		}

		return mInfoSlots;
	}

	/**
	 * Synchronized on this, matching the lock in putSlotAtPosition; it returns the map's values
	 * view.
	 */
	@Override
	public final synchronized Collection<Slot> getSlots() {
		return getSlotHolder().values();
	}

	private void initSignpostLayout(View view) {
		ViewGroup signpost = (ViewGroup) view.findViewById(R.id.signpostPlate);
		// Created only while null, which means once per view lifecycle, since onDestroyView resets
		// it.
		if (mSignPostHolder == null) {
			mSignPostHolder = new SignPostHolder(signpost, getContext());
		}
	}

	private void initDirectionsLayout(View view) {
		ViewGroup direction = (ViewGroup) view.findViewById(R.id.directionPlate);
		if (mDirectionsHolder == null) {
			mDirectionsHolder = new DirectionsHolder(direction, getContext());
		}
	}

	@Override
	public void onDirectionChange(DirectionStatus directionStatus) {
		// Null statuses, and events that arrive while there is no view, are ignored.
		if (directionStatus != null && mDirectionsHolder != null) {
			mDirectionsHolder.updateDirections(directionStatus);
		}
	}

	@Override
	public void onSignpostChange(ArrayList<SignpostItem> aSignpostItems) {
		if (aSignpostItems != null && mSignPostHolder != null) {
			// The holder takes an array, so the list is copied into one of exact size.
			SignpostItem[] itemsArr = aSignpostItems.toArray(new SignpostItem[aSignpostItems.size()]);
			mSignPostHolder.updateSignPostItems(itemsArr);
		}
	}

	protected abstract List<QuickMenuItem> createQuickMenuItems();

	@Override
	public void onRouteFinished() {
		// Reached from route-finish events, from onResume when no route remains, and from
		// onRouteCanceled.
		if (
				BrilabexFeatures.FEATURE_ROUTE_NOTIFICATION_AND_VOICE_GUIDANCE.isActive() &&
						mRouteVoiceAndNotificationController != null
		) {
			mRouteVoiceAndNotificationController.stopController();
		}
	}

	@Override
	public void onRouteFinishedSoft() {
	}

	@Override
	public final void onRouteCanceled(Boolean tapOnMapPin) {
		onRouteFinished();
		if (tapOnMapPin) {
			FragmentActivity activity = getActivity();
			if (activity != null) {
				InfinarioAnalyticsLogger.getInstance(activity).track("Cancel route",	new InfinarioAnalyticsLogger.AttributeProvider() {
					@Override
					public void fillAttributes(Map<String, Object> attrsHolder) {
						attrsHolder.put("source", "tap on map pin");
					}
				});
			}
		}
	}

	protected void resumeButtonAction() {
		// Protected so that subclasses can add to the resume behaviour.
		MapControlsManager.nativeLockVehicleAutoRotate();
		InfinarioAnalyticsLogger.getInstance(getActivity()).track("Map item actions", new MapItemsInfinarioProvider(getActivity(), "resume tapped"));
	}

	@Override
	public void onLockNavi(Boolean wasAutoRotate) {
		// Shows page 0 of both switchers, and sets the navigate profile only when the vehicle is
		// not locked.
		mLockAndUnlockAnimator.switchTo(0);
		switchSignpostViews(false);
		if (!MapControlsManager.nativeIsVehicleLocked()) {
			MapControlsManager.nativeSetMapProfile(MapControlsManager.EProfileType.EProfileNavigate);
		}
	}

	@Override
	public void onUnlockNavi(Boolean wasAutoRotate) {
		// The whole unlock reaction is skipped while the native POI filter returns non-zero.
		if (MapControlsManager.nativeGetPoiFilter() == 0) {
			mWasAutoRotate = wasAutoRotate;
			closeQuickMenu();
			mLockAndUnlockAnimator.switchTo(1);
			switchSignpostViews(true);
			if (!MapControlsManager.nativeIsVehicleLocked()) {
				MapControlsManager.nativeSetMapProfile(MapControlsManager.EProfileType.EProfileBrowse);
			}

			float currentDistance = MapControlsManager.nativeGetViewDistance();
			// Zooms only when the view is closer than 1855: at 1000 a pedestrian gets 700 and
			// others get 1855, while at 2000 nothing changes.
			if (currentDistance < 1855.0F) {
				MapControlsManager.nativeSetZoomDistance(MapControlsManager.nativeIsPedestrian() ?
						700.0F :
						1855.0F);
			}
		}
	}

	/**
	 * Only a move into state 2 acts: coming from 4 or 5 selects page 1, and coming from 3 selects
	 * page 0 only when the vehicle is locked.
	 */
	private void switchSignposts(int oldState, int newState) {
		switch (newState) {
			case 2: {
				if (oldState == 5 || oldState == 4) {
					switchSignpostViews(true);
				} else if (oldState == 3 && MapControlsManager.nativeIsVehicleLocked()){
					switchSignpostViews(false);
				}
			}
			break;
			default:
				break;
		}
	}

	private void switchSignpostViews(boolean isVisible) {
		mSignpostAndNotificationAnimator.switchTo(isVisible ? 1 : 0);
	}

	public static void nativeCancelRoute() {
		// A Handler created this way binds to the calling thread's Looper, so this must be called
		// on a looper thread; the cancel then runs on a later loop pass.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				RouteSummary.nativeCancelRoute();
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Undoes each registration made in onViewCreated.
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBtConnectivityReceiver);

		mRouteEventsListenerAdapter.unregister();
		MapEventsReceiver.unregisterRouteFinishListener(NavigateFragment.this);
		MapEventsReceiver.unregisterSignpostChangeListener(NavigateFragment.this);

		RouteEventsReceiver.unregisterDirectionChangeListener(this);
		RouteEventsReceiver.unregisterRouteDataChangeListener(this);
		MapEventsReceiver.unregisterRouteCancelListener(NavigateFragment.this);
		MapEventsReceiver.unregisterUnlockNaviListener(NavigateFragment.this);

		LicenseEventsReceiver.unregisterLicenseListener(this);

		if (
				BrilabexFeatures.FEATURE_ROUTE_NOTIFICATION_AND_VOICE_GUIDANCE.isActive() &&
						mRouteVoiceAndNotificationController != null
		) {
			mRouteVoiceAndNotificationController.stopController();
		}

		// After this, late callbacks are ignored, and the next onViewCreated builds new holders
		// against the new views.
		mSignPostHolder = null;
		mDirectionsHolder = null;
		stopNavigationInfoBarTimer();
		unregisterFocusChangeListener();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The slot map outlives the view and is cleared per slot here, by calling removeView with
		// null on each.
		if (mInfoSlots != null) {
			for (Slot slot : mInfoSlots.values()) {
				slot.removeView(null);
			}
		}
	}

	@Override public void onWaypointInserted(final Integer index, ArrayList<ListItem> aRouteList) {}

	@Override
	public void onWaypointRemoved(Integer index) {
		Context context = getContext();
		InfinarioAnalyticsLogger.getInstance(context).track("Skip waypoint", new RouteInfoInfinarioProvider() {

			@Override
			public void fillAttributes(Map<String, Object> attrsHolder) {
				super.fillAttributes(attrsHolder);
				attrsHolder.put("source", "tap on map pin");
			}
		});
	}

	@Override
	public void onFinishChanged(ArrayList<SearchItem> aListItems) {
	}
}
