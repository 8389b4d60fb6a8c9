/*
 * Bottom-sheet quick menu: a vertical layout holding a banner title and a three-column grid of
 * QuickMenuItem entries. onAttachedToWindow registers this view with the window, route and network
 * event receivers and with the activity's back handling. It also installs a hideable
 * SaferBottomSheetBehavior with zero peek height and wires an optional grey overlay to close the
 * sheet. init must be called after attach, since it uses the behavior and activity set there; it
 * builds the adapter, routes item clicks by their status code and keeps open state, overlay alpha,
 * submenu and deferred actions in step with the sheet state. onDetachedFromWindow undoes the five
 * listener registrations.
 */
package com.brilabex.aura.views;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.analytics.dataclass.AbTest;
import com.brilabex.aura.features.BrilabexFeatures;
import com.brilabex.aura.helper.EventReceivers.NetworkEventsReceiver;
import com.brilabex.aura.helper.EventReceivers.RouteEventsReceiver;
import com.brilabex.aura.helper.EventReceivers.WndEventsReceiver;
import com.brilabex.aura.helper.ObjectHandler;
import com.brilabex.aura.helper.interfaces.AutoCloseListener;
import com.brilabex.aura.helper.interfaces.BackPressedListener;
import com.brilabex.aura.helper.interfaces.InitClientListener;
import com.brilabex.aura.helper.interfaces.RouteDataChangeListener;
import com.brilabex.aura.helper.interfaces.RouteWaypointReachedListener;
import com.brilabex.aura.license.LicenseInfo;
import com.brilabex.aura.monetization.MonetizationManager;
import com.brilabex.aura.quickmenu.QuickMenuAdapter;
import com.brilabex.aura.quickmenu.items.QuickMenuItem;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.search.model.data.ListItem;
import com.brilabex.aura.search.model.data.SearchItem;
import com.brilabex.aura.views.behavior.SaferBottomSheetBehavior;
import com.brilabex.aura.views.helper.QuickMenuGridLayoutManager;
import com.brilabex.aura.views.helper.WndManager;

import cz.talriria.bor3.offlinemaps.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class QuickMenuView extends LinearLayout implements AutoCloseListener, BackPressedListener, InitClientListener, RouteDataChangeListener, RouteWaypointReachedListener {

	/**
	 * Top-level items given to init; switchToOriginalMenu returns to them after a submenu.
	 */
	private List<QuickMenuItem> mOriginalList;
	private QuickMenuAdapter                    mQuickMenuAdapter;
	private BottomSheetBehavior                 mSheetBehavior;
	/**
	 * Action taken from an item that answered 0; it runs once, after the sheet has collapsed or
	 * hidden.
	 */
	private Runnable                            mDelayedActionRunnable;
	private OverlayLayerView mGreyLayerView;
	private RecyclerView                        mRecycler;
	private FlipBannerView mFlipBannerView;
	private Activity mActivity;
	private int mGreyLayerId;
	/**
	 * String resource for the top-level title, reused when leaving a submenu.
	 */
	private int mQuickMenuTitle;
	/**
	 * Last state reported by the sheet, handed as the old state to the StateChangeListener before
	 * it is updated.
	 */
	private int mState = BottomSheetBehavior.STATE_COLLAPSED;
	/**
	 * True while dragging, settling or expanded, and false once collapsed or hidden; onBackPressed
	 * uses it.
	 */
	private boolean mQuickMenuOpen;
	private boolean mIsReporting;
	private boolean mIsInSubMenu;
	private final List<OnStateChangedCallback> mOnStateChangedCallbacks = new ArrayList<>();
	private float mCurrentSlideOffset;

	/** Told when the sheet settles in a new state. */
	public interface OnStateChangedCallback {
		void onStateChanged(int newState);
	}

	public QuickMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initInternal(context, attrs);
	}

	public QuickMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initInternal(context, attrs);
	}

	@TargetApi(21)
	public QuickMenuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initInternal(context, attrs);
	}

	private void initInternal(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);

		LayoutInflater.from(context).inflate(R.layout.layout_quickmenu_internal, this, true);

		mRecycler = (RecyclerView) findViewById(R.id.quickMenuRecycler);
		mFlipBannerView = (FlipBannerView) findViewById(R.id.quickMenuTitle);

        TypedArray typedArray = getResources().obtainAttributes(attrs, com.brilabex.aura.R.styleable.QuickMenuView);
        // Attribute 0 names the overlay view id. Attribute 1 equal to 1 switches to reporting
        // mode, which shows the report title and no premium text.
        mGreyLayerId = typedArray.getResourceId(0, 0);
        mIsReporting = (typedArray.getInt(1, 0) == 1);
        typedArray.recycle();

        mFlipBannerView.setUsePremiumText(!mIsReporting);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (!isInEditMode()) {
			mActivity = (Activity) getContext();
			WndEventsReceiver.registerAutoCloseListener(this);
			RouteEventsReceiver.registerRouteDataChangeListener(this);
			RouteEventsReceiver.registerWaypointReachedListener(this);
			NetworkEventsReceiver.registerInitClientListener(this);
			((NaviNativeActivity) mActivity).registerBackPressedListener(this);

			// getLayoutParams must be CoordinatorLayout.LayoutParams, so the view has to be a
			// direct child of a CoordinatorLayout.
			final CoordinatorLayout.LayoutParams params   = (CoordinatorLayout.LayoutParams) getLayoutParams();
			mSheetBehavior = new SaferBottomSheetBehavior<QuickMenuView>();
			params.setBehavior(mSheetBehavior);
			mSheetBehavior.setHideable(true);
			// Because the sheet is hideable with zero peek height, the collapsed sheet shows
			// nothing.
			mSheetBehavior.setPeekHeight(0);

			// The lookup searches the whole window hierarchy and returns null when no view has the
			// id; every later use checks for that.
			mGreyLayerView = (OverlayLayerView) getRootView().findViewById(mGreyLayerId);
			if (mGreyLayerView != null) {
				mGreyLayerView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						close();
					}
				});
				// setOnClickListener makes a view clickable, so this line must follow it to keep
				// the overlay from catching touches.
				mGreyLayerView.setClickable(false);
			}
		}
	}

	public void init(List<QuickMenuItem> itemsList) {
		init(itemsList, null);
	}

	public void init(List<QuickMenuItem> itemsList, final StateChangeListener callback) {
		mOriginalList = itemsList;
		mRecycler.setHasFixedSize(false);
		mRecycler.setLayoutManager(new QuickMenuGridLayoutManager(mActivity, 3, GridLayoutManager.VERTICAL));

		mQuickMenuAdapter = new QuickMenuAdapter(mActivity, itemsList, mFlipBannerView);
		mQuickMenuAdapter.setHasStableIds(true);
		mQuickMenuAdapter.setOnItemClickListener(new QuickMenuAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position, QuickMenuItem item) {
				int doActionStatusCallback = item.doAction(mActivity, QuickMenuView.this);

				// status codes returned by QuickMenuItem.doAction
				switch (doActionStatusCallback) {
					// 0: close the sheet and keep the item's delayed action, which the state
					// callback runs once the sheet has collapsed.
					case 0:
						mSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
						mDelayedActionRunnable = item.getDelayedAction(mActivity);
						break;
					// 2: the item opened a submenu. The flag lets collapse or back restore the top
					// level, and the auto-close timer restarts.
					case 2:
						mIsInSubMenu = true;
						mQuickMenuAdapter.notifyDataSetChanged();
						WndManager.nativeResetAutoCloseTimer();
						break;
					// 3: close the sheet and refresh which items are visible.
					case 3:
						mSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
						mQuickMenuAdapter.updateVisibleItemList();
						break;
					// Any other code leaves the sheet as it is and only restarts the auto-close
					// timer.
					default:
						WndManager.nativeResetAutoCloseTimer();
						break;
				}
			}
		});

		mSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
			@Override
			public void onStateChanged(@NonNull View bottomSheet, int newState) {
				if (callback != null) {
					// The external listener sees the previous state, since mState is updated only
					// at the end.
					callback.onSheetStateChanged(mState, newState);
				}
				switch (newState) {
					case BottomSheetBehavior.STATE_DRAGGING:
					case BottomSheetBehavior.STATE_SETTLING: {
						mQuickMenuOpen = true;
						break;
					}
					case BottomSheetBehavior.STATE_EXPANDED: {
						mQuickMenuOpen = true;
						mFlipBannerView.startAnimation();
						break;
					}
					// Closing clears the overlay, returns from any submenu and then runs the
					// deferred item action; clearing the action afterwards makes it run only once.
					case BottomSheetBehavior.STATE_HIDDEN:
					case BottomSheetBehavior.STATE_COLLAPSED: {
						mQuickMenuOpen = false;
						mFlipBannerView.stopAnimation();
						if (mGreyLayerView != null) {
							mGreyLayerView.setAlpha(0f);
						}
						if (mIsInSubMenu) {
							switchToOriginalMenu();
						}
						if (mDelayedActionRunnable != null) {
							mDelayedActionRunnable.run();
							mDelayedActionRunnable = null;
						}
						break;
					}
				}
				mState = newState;
				// Registered callbacks run after mState holds the new state.
				for (OnStateChangedCallback stateChangedCallback : mOnStateChangedCallbacks) {
					stateChangedCallback.onStateChanged(newState);
				}
			}

			@Override
			public void onSlide(@NonNull View bottomSheet, float slideOffset) {
				// The stored offset is clamped to 0..1, so -0.4 becomes 0 and 1.2 would become 1.
				mCurrentSlideOffset = Math.min(Math.max(slideOffset, 0), 1);
				if (mGreyLayerView != null) {
					mGreyLayerView.setAlpha(slideOffset);
				}
			}
		});

		mRecycler.setAdapter(mQuickMenuAdapter);

        // With the feature active, the banner is never a tap target. Otherwise the trial-day query
        // decides: while days remain, a tap requests monetization with a source tag, and when none
        // remain the banner is not clickable.
        if (BrilabexFeatures.FEATURE_HIDE_MONETIZATION_IN_TRIAL.isActive())
        {
            mFlipBannerView.setClickable(false);
        }
        else {
            LicenseInfo.nativeGetTrialDaysAsync(new ObjectHandler.ResultListener<Integer>() {
                @Override
                public void onResult(Integer result) {
                    if (result > 0) {
                        mFlipBannerView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Bundle data = new Bundle();
                                data.putString("source", "quick menu premium top bar");
                                MonetizationManager.nativeRequestMonetization(data);
                            }
                        });
                    } else {
                        mFlipBannerView.setClickable(false);
                    }
                }
            });
        }


        // Reporting mode disables banner taps, stops its animation and uses the incident report
        // title instead of the base title.
        if (mIsReporting) {
            mFlipBannerView.setClickable(false);
            mQuickMenuTitle = R.string.anui_traffic_incident_report;
            mFlipBannerView.stopAnimation();
        } else {
            mQuickMenuTitle = R.string.anui_quickMenu_base_title;
        }
        mFlipBannerView.setMainText(ResourceManager.getCoreString(getContext(), mQuickMenuTitle));
	}

	public void addOnStateChangedCallback(OnStateChangedCallback callback) {
		// Duplicates, by equals, are ignored, so each callback is told once per state change.
		if (!mOnStateChangedCallbacks.contains(callback)) {
			mOnStateChangedCallbacks.add(callback);
		}
	}

	/** How far the sheet is open: 0 collapsed to 1 expanded. */
	public float getCurrentSlideOffset() {
		return mCurrentSlideOffset;
	}

	public BottomSheetBehavior getSheetBehavior() {
		return mSheetBehavior;
	}

	/**
	 * Shows the given submenu items under the given title; mIsInSubMenu is set only by an item
	 * click returning 2.
	 */
	public void switchToMenu(List<QuickMenuItem> subItems, int menuTitle) {
		mQuickMenuAdapter.switchToMenu(subItems, menuTitle);
	}

	/**
	 * Restores the top-level items and title, then recomputes which of them are visible.
	 */
	private void switchToOriginalMenu() {
		mQuickMenuAdapter.switchToMenu(mOriginalList, mQuickMenuTitle);
		mQuickMenuAdapter.updateVisibleItemList();
		mIsInSubMenu = false;
	}

	/**
	 * With peek height 0, collapsing hides the sheet content and leads the state callback into its
	 * closing branch.
	 */
	public void close() {
		mSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
	}

	/**
	 * Waypoint insertions, removals and arrivals recompute the visible item list; finish changes
	 * are ignored.
	 */
	@Override
	public void onWaypointInserted(Integer position, ArrayList<ListItem> list) {
		mQuickMenuAdapter.updateVisibleItemList();
	}

	@Override
	public void onWaypointRemoved(Integer position) {
		mQuickMenuAdapter.updateVisibleItemList();
	}

	@Override
	public void onFinishChanged(ArrayList<SearchItem> list) {

	}

	@Override
	public void onWaypointReached() {
		mQuickMenuAdapter.updateVisibleItemList();
	}

	@Override
	public void onAutoClose(Integer tick) {
		// A tick of zero or less closes the sheet.
		if (tick <= 0) {
			mSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
		}
	}

	@Override
	public void onAutoCloseReset() {

	}

	@Override
	public void onInitClientDone(HashSet<AbTest> tests) {
		// The adapter exists only after init, so a client-init result that arrives earlier skips
		// it.
		if (mQuickMenuAdapter != null) {
			mQuickMenuAdapter.syncLocks();
		}

		if (mFlipBannerView != null) {
			mFlipBannerView.syncLicenseStatus();
		}
	}

	@Override
	public void onInitClientError() {

	}

	@Override
	public boolean onBackPressed() {
		boolean consumed = false;
		// Back is handled only while the base layer is visible: it first leaves a submenu, then
		// closes an open sheet. Otherwise it returns false so others can handle it.
		if (Fragments.isLayerVisibleToUser(mActivity, R.id.layer_base)) {
			if (mIsInSubMenu) {
				switchToOriginalMenu();
				consumed = true;
			} else if (mQuickMenuOpen) {
				mSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
				consumed = true;
			}
		}
		return consumed;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		((NaviNativeActivity) mActivity).unregisterBackPressedListener(this);
		WndEventsReceiver.unregisterAutoCloseListener(this);
		RouteEventsReceiver.unregisterRouteDataChangeListener(this);
		RouteEventsReceiver.unregisterWaypointReachedListener(this);
		NetworkEventsReceiver.unregisterInitClientListener(this);
	}

	public interface StateChangeListener {
		void onSheetStateChanged(int oldState, int newState);
	}
}
