/*
 * Shows a single search result as a POI detail bottom sheet over the map, with the map centred on
 * it. onCreate reads the arguments, either from one SearchResult parcel or from separate keys, and
 * hides the base layer. onCreateView inflates the subclass layout and gives the analytics tracker
 * to the detail view. onViewCreated fills the sheet, wires the main button, moves the camera,
 * shows a pin and registers the back and map-click listeners, which onDestroyView unregisters.
 * Subclasses supply the layout and the main button through the four abstract hooks, and every
 * button click goes through performActionOnSelection.
 */
package com.brilabex.aura.search.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.helper.EventReceivers.BubbleEventsReceiver;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.helper.interfaces.BackPressedListener;
import com.brilabex.aura.helper.interfaces.MapClickListener;
import com.brilabex.aura.helper.tracker.PoiDetailAnalyticsTracker;
import com.brilabex.aura.map.MapControlsManager;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.poi.detail.PoiDetailActions;
import com.brilabex.aura.poi.detail.PoiDetailFragmentResultCallback;
import com.brilabex.aura.search.fts.FtsTracker;
import com.brilabex.aura.search.fts.SearchDetail;
import com.brilabex.aura.search.fts.data.SearchResult;
import com.brilabex.aura.views.PoiDetailView;
import com.brilabex.aura.views.behavior.PoiDetailCompassHidingBehavior;
import com.brilabex.aura.views.font_specials.SToolbar;

import cz.talriria.bor3.offlinemaps.R;

public abstract class AbstractSingleResultFragment extends AbstractScreenFragment implements BackPressedListener, MapClickListener {

	/**
	 * Read from the result, or from "poi_online_type" with a default of 1 when the data come as
	 * separate arguments.
	 */
	private int mOnlineType;
	private String mTitle;
	private String mAddress;
	private MapSelection mInitialSelection;
	private SearchDetail mSearchDetail;
	/**
	 * Protected so that subclasses can add buttons in their own onViewCreated; it is set in
	 * onCreateView.
	 */
	protected PoiDetailView mPoiDetailView;
	/**
	 * Built in onCreate from the arguments, so it exists before onCreateView passes it to the
	 * detail view.
	 */
	private PoiDetailAnalyticsTracker mPoiDetailAnalyticsTracker;

	/**
	 * Null when the data come as separate arguments; onViewCreated then shows the pin with fixed
	 * category values instead of the result's.
	 */
	private SearchResult mResult;
	/**
	 * Looked up in onViewCreated; onConfigurationChanged adjusts it only once it has been set.
	 */
	protected View mCompassView;

	/**
	 * The layout must contain poiBottomSheet as a PoiDetailView, and also poiBottomSheetHead,
	 * because onCreateView and onViewCreated look them up and use them without null checks.
	 */
	protected abstract int getFragmentLayoutRes();
	protected abstract int getButtonIconRes();
	protected abstract int getButtonTextRes();
	protected abstract PoiDetailActions getButtonAction();

    @Override
    protected void onSetupToolbar(SToolbar toolbar) {
        super.onSetupToolbar(toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.textField);
        toolbarTitle.setText(mTitle);
        // A tap on the toolbar hands the current title back to the result callback, while the
        // navigation icon and the back press hand back an empty string.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callCallbackAndGoHome(mTitle);
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callCallbackAndGoHome("");
            }
        });
        toolbar.inflateMenu(R.menu.fts_search_result_menu, UiUtils.getColor(toolbar.getContext(), R.color.slate_gray));
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return onOptionsItemSelected(item);
            }
        });
    }

    /**
     * The callback is only notified when retrieveCallback finds one, but the home action runs
     * either way.
     */
    private void callCallbackAndGoHome(String searchString) {
        FTSResultFragmentResultCallback callback = retrieveCallback(FTSResultFragmentResultCallback.class, true);
        if (callback != null) {
            callback.onFTSResultFragmentResult(searchString);
        }
        performHomeAction();
    }

    @Override
    public boolean onBackPressed() {
        callCallbackAndGoHome("");
        // Returning true marks the back press as consumed after the callback and the home action.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        // Clear pops the back stack up to and including "fragment_search_tag", or pops everything
        // when that tag is missing, and logs "cancel"; any other item falls through to the
        // superclass.
        if (item.getItemId() == R.id.action_clear) {
            Fragments.clearBackStack(getActivity(), "fragment_search_tag", true, Fragments.POP_INCLUSIVE | Fragments.POP_ALL_IF_MISSING);
            mPoiDetailAnalyticsTracker.trackAction("cancel");
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The base layer stays hidden for the fragment's lifetime and is shown again in onDestroy.
		Fragments.hideLayer(getActivity(), R.id.layer_base);
		Bundle bundle = getArguments();
		if (bundle != null) {
            mTitle = bundle.getString("title");
			// Two argument shapes are accepted: a SearchResult parcel under "search_result", or
			// separate keys for the address, selection, detail, tracking category and online type.
			mResult = bundle.getParcelable("search_result");
			String infinarioCategory;
			if (mResult != null) {
                mAddress = mResult.getAddress();
				mInitialSelection = mResult.getSelection();
				mSearchDetail = mResult.getDetail();
				mOnlineType = mResult.getOnlineType();
				infinarioCategory = mResult.getTrackingType();
			} else { // no search result, the data come as separate arguments
				mAddress = bundle.getString("search_address");
				mInitialSelection = bundle.getParcelable("search_selection");
				mSearchDetail = bundle.getParcelable("poi_detail");
                infinarioCategory = bundle.getString("infinario_category");
				mOnlineType = bundle.getInt("poi_online_type", 1);
			}
            // The tracking source comes from the same key in both argument shapes.
            String infinarioSource = bundle.getString("infinario_source");
            mPoiDetailAnalyticsTracker = new PoiDetailAnalyticsTracker(getContext(), infinarioSource, infinarioCategory);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(getFragmentLayoutRes(), container, false);
		mPoiDetailView = (PoiDetailView) rootView.findViewById(R.id.poiBottomSheet);
		mPoiDetailView.setTracker(mPoiDetailAnalyticsTracker);

		return rootView;
	}

	@Override
	public void onViewCreated(View rootView, Bundle savedInstanceState) {
		super.onViewCreated(rootView, savedInstanceState);

		// Seeds the sheet with the data gathered in onCreate; later map taps replace it through
		// onMapClicked.
		mPoiDetailView.toggleSelection(new PoiDetailView.Data(mTitle, mInitialSelection, mAddress, mSearchDetail, mOnlineType));

		mPoiDetailView.setupMainButton(getButtonIconRes(), getButtonTextRes(), new PoiDetailView.OnButtonClickedListener() {
			@Override
			public void onClicked(MapSelection selection) {
				// The action is read from the subclass hook at click time and routed through the
				// shared tracking and result path.
				performActionOnSelection(selection, getButtonAction());
			}
		});

		View sheetHead = rootView.findViewById(R.id.poiBottomSheetHead);
		sheetHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mPoiDetailView.toggleExpanded();
			}
		});

		// The arguments must supply a selection, because its position is used here without a
		// check; the camera is unlocked from the vehicle, centred on it at distance 1200 and
		// turned back to rotation 0.
		MapControlsManager.nativeUnlockVehicle();
		MapControlsManager.nativeSetWantedPosition(mInitialSelection.getPosition());
		MapControlsManager.nativeSetViewDistance(1200);

        // Registered only while the view exists and removed in onDestroyView, so that map taps
        // re-target the sheet only during that time.
        BubbleEventsReceiver.registerMapClickListener(this);

		// reset rotation of map
		MapControlsManager.nativeSetViewRotation(0);
		if (mResult != null) {
            MapControlsManager.nativeShowCategoryPin(mInitialSelection, mResult.getCategoryId(), mResult.getColor(),
                    mResult.getSelType());
		} else {
			// Without a SearchResult the pin is shown with category 0, colour 0 and selection type
			// 9.
			MapControlsManager.nativeShowCategoryPin(mInitialSelection, 0, 0, 9);
		}
		mCompassView = rootView.findViewById(R.id.controlCompass);
		((NaviNativeActivity) getActivity()).registerBackPressedListener(this);
	}

	/**
	 * Logs a named action for drive-to, travel-via and demonstrate, and drive-to also marks the
	 * last result in FtsTracker. Other actions go untracked but are still passed on. The hosting
	 * activity must implement PoiDetailFragmentResultCallback, or the cast throws. Afterwards the
	 * back stack is popped through "full_text_search" inclusive.
	 */
	protected void performActionOnSelection(MapSelection selection, PoiDetailActions action) {
		if (action == PoiDetailActions.ACTION_DRIVE_TO) {
			FtsTracker.setLastResultNavigatingAndWantsFinalPosition(getContext());
			mPoiDetailAnalyticsTracker.trackAction("get directions");
		} else if (action == PoiDetailActions.ACTION_TRAVEL_VIA) {
			mPoiDetailAnalyticsTracker.trackAction("add waypoint");
		} else if (action == PoiDetailActions.ACTION_DEMONSTRATE) {
			mPoiDetailAnalyticsTracker.trackAction("demonstrate");
		}
		Activity activity = getActivity();
		PoiDetailFragmentResultCallback callback = (PoiDetailFragmentResultCallback) activity;
		if (callback != null) {
			callback.onPoiDetailFragmentResult(action, selection);
		}
		Fragments.clearBackStack(activity, "full_text_search", true, Fragments.POP_INCLUSIVE);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
        if (mToolbar != null) {
            ViewGroup.LayoutParams lp = mToolbar.getLayoutParams();

            if (lp != null) {
                // The height is taken again from the resources for the new configuration. In
                // landscape the width comes from mapToolbarWidth, falling back to match-parent
                // when that dimension is not defined; in portrait the width is always
                // match-parent.
                final int height = (int) getResources().getDimension(R.dimen.mapToolbarHeight);
                mToolbar.setMinimumHeight(height);
                lp.height = height;
                if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    try {
                        lp.width = (int) getResources().getDimension(R.dimen.mapToolbarWidth);
                    } catch (Resources.NotFoundException ex) {
                        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                } else {
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
            }
        }

		if (mCompassView != null) {
			Resources res = getResources();

			// Keeps the left margin, takes the top and right margins from the resources and sets
			// the bottom to 0. The compass must sit in a CoordinatorLayout with a
			// PoiDetailCompassHidingBehavior, which is then told that the orientation changed.
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mCompassView.getLayoutParams();
			lp.setMargins(lp.leftMargin, res.getDimensionPixelSize(R.dimen.compassMarginTop),
					res.getDimensionPixelSize(R.dimen.compassSideMargins), 0);

			CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mCompassView.getLayoutParams();
			PoiDetailCompassHidingBehavior behavior = (PoiDetailCompassHidingBehavior) params.getBehavior();
			behavior.setOrientationChanged(true);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Fragments.showLayer(getActivity(), R.id.layer_base);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the pin shown in onViewCreated, just as the two unregister calls below pair
		// with the registrations made there.
		MapControlsManager.nativeShowPin(null);

		((NaviNativeActivity) getActivity()).unregisterBackPressedListener(this);

		BubbleEventsReceiver.unregisterMapClickListener(this);
	}

	@Override
	public void onMapClicked(String address, MapSelection mapSelection) {
		// A map tap replaces the sheet's content with the tapped address and selection.
		mPoiDetailView.toggleSelection(address, mapSelection);
	}
}
