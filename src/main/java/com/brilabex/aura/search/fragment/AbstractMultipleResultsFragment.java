/*
 * Shows full-text search results as a list in a bottom sheet over the map, with a second bottom
 * sheet for the detail of one picked result. onCreate reads the query and results from the
 * fragment arguments, builds the list adapter and, when a feature flag is on, draws the results on
 * the native map. onViewCreated wires both sheets and registers back-press, map-move and map-click
 * listeners, which onDestroyView unregisters. Picking a result from the list or the map hides the
 * results sheet, remembering whether it was collapsed or expanded, and opens the detail sheet;
 * back or the toolbar navigation icon closes the detail and restores the list. Subclasses supply
 * the layout and the detail sheet's main button icon, text and action.
 */
package com.brilabex.aura.search.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.favorites.fragment.SelectLocationResultCallback;
import com.brilabex.aura.features.BrilabexFeatures;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.helper.EventReceivers.BubbleEventsReceiver;
import com.brilabex.aura.helper.EventReceivers.MapEventsReceiver;
import com.brilabex.aura.helper.ObjectHandler;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.helper.interfaces.BackPressedListener;
import com.brilabex.aura.helper.interfaces.MapClickListener;
import com.brilabex.aura.helper.interfaces.MapMoveListener;
import com.brilabex.aura.map.MapControlsManager;
import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.poi.PoiManager;
import com.brilabex.aura.poi.detail.PoiDetailActions;
import com.brilabex.aura.poi.detail.PoiDetailFragmentResultCallback;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.search.fts.FtsTracker;
import com.brilabex.aura.search.fts.FullTextSearch;
import com.brilabex.aura.search.fts.SearchTrackingData;
import com.brilabex.aura.search.fts.data.SearchResult;
import com.brilabex.aura.search.fts.data.SimpleSearchResult;
import com.brilabex.aura.search.model.FullTextMultipleResultsAdapter;
import com.brilabex.aura.search.model.FullTextResultsAdapter;
import com.brilabex.aura.views.PoiDetailView;
import com.brilabex.aura.views.font_specials.SToolbar;
import com.brilabex.aura.views.helper.DividerFirstOffsetItemDecoration;

import cz.talriria.bor3.offlinemaps.R;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractMultipleResultsFragment extends AbstractScreenFragment implements BackPressedListener,
		MapClickListener, MapMoveListener, FullTextResultsAdapter.OnClickListener, PoiDetailView.ReopenStrategy {

	/**
	 * Protected so subclasses can reach the detail sheet; assigned in setupPoiDetailBottomSheet.
	 */
	protected PoiDetailView mPoiDetailView;
	/**
	 * Read from the arguments only when a result list was passed; performActionOnSelection uses it
	 * to name a home or work location.
	 */
	protected MemoItem.EMemoType mLocationType;

	private BottomSheetBehavior<View> mBottomSheetBehavior;
	private BottomSheetBehavior<PoiDetailView> mPoiDetailBehavior;

	private RecyclerView mResultsList;
	private FullTextMultipleResultsAdapter mAdapter;
	private DividerFirstOffsetItemDecoration mItemDecoration;
	private View mViewGradient;

	private ArrayList<SearchResult> mSearchResults;
	private String mSearchString;

	/**
	 * True until the first drag, map move or map click; while true the results sheet peeks at half
	 * the screen height, and afterwards at the height the adapter reports. It only ever goes from
	 * true to false.
	 */
	private boolean mUseInitialPeekHeight = true;
	private boolean mIsMapSelsFeaturesActive;
	/**
	 * Set on the first move event of a gesture and cleared by onMapMoveDone, so one gesture
	 * collapses the sheet at most once.
	 */
	private boolean mIsMapMoving;
	/**
	 * Last stable results-sheet state (collapsed or expanded) saved when the sheet is hidden; 0
	 * means nothing was saved, since no BottomSheetBehavior state constant is 0.
	 */
	private int mResultsBottomSheetState;
	/**
	 * Pixel height that onSlide scales to push the first list item down as the sheet nears full
	 * expansion.
	 */
	private int mToolbarSize;

    @Override
    protected void onSetupToolbar(SToolbar toolbar) {
        super.onSetupToolbar(toolbar);

        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.searchTextView);
        toolbarTitle.setText(mSearchString);
        // Tapping the toolbar hands the current query to the result callback and then goes home.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callCallbackAndGoHome(mSearchString);
            }
        });
        // Same logic as onBackPressed: with the detail sheet hidden it leaves with an empty query,
        // otherwise it closes the detail and brings the list back.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPoiDetailBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
                    callCallbackAndGoHome("");
                } else {
                    hidePoiDetail();
                    showResultsBottomSheet();
                }
            }
        });
        toolbar.inflateMenu(R.menu.fts_search_result_menu, UiUtils.getColor(toolbar.getContext(), R.color.slate_gray));
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_clear) {
                    // The clear action pops the back stack through the entry tagged
                    // fragment_search_tag, and the item is still passed on to
                    // onOptionsItemSelected afterwards.
                    Fragments.clearBackStack(getActivity(), "fragment_search_tag", true, Fragments.POP_INCLUSIVE | Fragments.POP_ALL_IF_MISSING);
                }
                return onOptionsItemSelected(item);
            }
        });
    }

    /**
     * The callback is optional; performHomeAction runs whether or not one is found.
     */
    private void callCallbackAndGoHome(String searchString) {
        FTSResultFragmentResultCallback callback = retrieveCallback(FTSResultFragmentResultCallback.class, true);
        if (callback != null) {
            callback.onFTSResultFragmentResult(searchString);
        }
        performHomeAction();
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The base layer stays hidden for the fragment's whole life and is shown again in
		// onDestroy.
		Fragments.hideLayer(getActivity(), R.id.layer_base);

		// The flag is read once here and reused in onDestroy, so hiding the map results is paired
		// with showing them even if the flag changes meanwhile.
		mIsMapSelsFeaturesActive = BrilabexFeatures.FEATURE_SHOW_MAPSELS_ON_MAP.isActive();

		Bundle bundle = getArguments();
		mSearchString = bundle.getString("searchString", "");
		mSearchResults = bundle.getParcelableArrayList("ftsSearchResults");
		// Without a result list the adapter and location type stay unset.
		if (mSearchResults != null) {
			mLocationType = bundle.getParcelable("location_type");

			mAdapter = new FullTextMultipleResultsAdapter(mSearchResults);
			mAdapter.setOnClickListener(this);

			// Each result is reduced to id, position, color, category and selection type for
			// drawing on the map; onMapClicked later matches a clicked selection's data against
			// these same item ids.
			if (mIsMapSelsFeaturesActive) {
				List<SimpleSearchResult> simpleSearchResults = new ArrayList<>();
				for (SearchResult sr : mSearchResults) {
					int color = sr.getColor();
					long id = sr.getItemId();
					LongPosition position = sr.getSelection().getPosition();
					int categoryId = sr.getCategoryId();
					int selType = sr.getSelType();
					simpleSearchResults.add(new SimpleSearchResult(id, position, color, categoryId, selType));
				}
				PoiManager.nativeShowSimpleSearchResultsOnMap(simpleSearchResults);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(getFragmentLayoutRes(), container, false);
	}

	protected abstract int getFragmentLayoutRes();

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Read before the sheets are set up because the slide callback uses it.
		mToolbarSize = getResources().getDimensionPixelSize(R.dimen.mapToolbarHeightWithMargins);
		setupResultsBottomSheet(view);
		setupPoiDetailBottomSheet(view);

		mResultsList = (RecyclerView) view.findViewById(R.id.resultsList);
		mResultsList.setLayoutManager(new LinearLayoutManager(getContext()));

		mItemDecoration = new DividerFirstOffsetItemDecoration(ContextCompat.getDrawable(getContext(),
				R.drawable.divider_search), 0);
		mResultsList.addItemDecoration(mItemDecoration);
		mResultsList.setAdapter(mAdapter);
		// Without an item animator the notifyItemChanged(0) issued on every slide step rebinds the
		// first row directly instead of running a change animation.
		mResultsList.setItemAnimator(null);

		mViewGradient = view.findViewById(R.id.multipleResultsGradient);

		MapControlsManager.nativeUnlockVehicle();

		((NaviNativeActivity) getActivity()).registerBackPressedListener(this);
		MapEventsReceiver.registerMapMoveListener(this);
		BubbleEventsReceiver.registerMapClickListener(this);

		MapControlsManager.nativeShowPin(null);
	}

	private void setupResultsBottomSheet(View view) {
		View bottomSheet = view.findViewById(R.id.searchBottomSheet);
		mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
		setPeekHeight();

		mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
			@Override
			public void onStateChanged(View bottomSheet, int newState) {
				// Gradient is fully opaque when expanded and transparent when collapsed or hidden;
				// between those, onSlide sets its alpha to the slide offset.
				switch (newState) {
					case BottomSheetBehavior.STATE_EXPANDED:
						mViewGradient.setAlpha(1f);
						break;
					case BottomSheetBehavior.STATE_COLLAPSED:
					case BottomSheetBehavior.STATE_HIDDEN:
						mViewGradient.setAlpha(0f);
						break;
				}
			}

			@Override
			public void onSlide(View bottomSheet, float slideOffset) {
				// The first drag, or a slide while collapsed, switches once from the half-screen
				// peek to the adapter's peek height.
				if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_DRAGGING ||
						mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
					checkPeekHeight();
				}
				mViewGradient.setAlpha(slideOffset);
				// The first-row offset stays 0 up to a slide offset of 0.8 and then grows linearly
				// to the full toolbar size at 1.0; for example with a 168 px toolbar and offset
				// 0.9, (0.9 - 0.8) * 5 = 0.5 gives 84 px.
				mItemDecoration.setPxOfFirstOffset(slideOffset > 0.8 ? (int) (mToolbarSize * (slideOffset - 0.8) * (1 / (1 - 0.8))) : 0);
				// Rebinding row 0 applies the new offset to the first item.
				mResultsList.getAdapter().notifyItemChanged(0);
			}
		});
	}

	private void setupPoiDetailBottomSheet(View view) {
		mPoiDetailView = (PoiDetailView) view.findViewById(R.id.poiBottomSheet);
		// The detail view consults shouldReopenSelection, which here always returns true.
		mPoiDetailView.setReopenStrategy(this);

		mPoiDetailBehavior = BottomSheetBehavior.from(mPoiDetailView);
		// Icon and text come from the subclass, and a click runs the subclass's action on the
		// selection currently shown.
		mPoiDetailView.setupMainButton(getButtonIconRes(), getButtonTextRes(), new PoiDetailView.OnButtonClickedListener() {
			@Override
			public void onClicked(MapSelection selection) {
				performActionOnSelection(selection, getButtonAction());
			}
		});
	}

	/**
	 * Home/work selection reports the location to an optional SelectLocationResultCallback; every
	 * other action goes to the activity as a PoiDetailFragmentResultCallback and then pops the
	 * back stack through the full_text_search entry.
	 */
	protected void performActionOnSelection(MapSelection mapSelection, PoiDetailActions action) {
		if (action == PoiDetailActions.ACTION_SETTING_HOME_WORK) {

			SelectLocationResultCallback callback = retrieveCallback(SelectLocationResultCallback.class, false);
			if (callback != null) {
				String name = null;
				// The name stays null for location types other than home and work.
				switch (mLocationType) {
					case memoHome:
						name = ResourceManager.getCoreString(getActivity(), R.string.anui_dashboard_home);
						break;
					case memoWork:
						name = ResourceManager.getCoreString(getActivity(), R.string.anui_dashboard_work);
						break;
				}
				callback.onLocationResult(mapSelection, mLocationType, 0, name);
			}
		} else {
			if (action == PoiDetailActions.ACTION_DRIVE_TO) {
				// Driving to a result marks it for tracking before the screen is left.
				FtsTracker.setLastResultNavigatingAndWantsFinalPosition(getContext());
			}

			Activity activity = getActivity();
			PoiDetailFragmentResultCallback callback = (PoiDetailFragmentResultCallback) activity;
			if (callback != null) {
				callback.onPoiDetailFragmentResult(action, mapSelection);
			}
			Fragments.clearBackStack(activity, "full_text_search", true, Fragments.POP_INCLUSIVE);
		}
	}

	protected abstract int getButtonIconRes();

	protected abstract int getButtonTextRes();

	protected abstract PoiDetailActions getButtonAction();

	/**
	 * Returns true only on the first call, when it switches to the adapter's peek height; every
	 * later call returns false, which collapseResultsBottomSheet relies on.
	 */
	private boolean checkPeekHeight() {
		boolean changed = false;
		if (mUseInitialPeekHeight) {
			mUseInitialPeekHeight = false;
			setPeekHeight();
			changed = true;
		}
		return changed;
	}

	private void setPeekHeight() {
		int peekHeight;
		if (mUseInitialPeekHeight) {
			DisplayMetrics metrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Half the current screen height, e.g. 1920 px tall gives a 960 px peek.
			peekHeight = (int) (metrics.heightPixels * .5);
		} else {
			peekHeight = mAdapter.getPeekHeight();
		}

		mBottomSheetBehavior.setPeekHeight(peekHeight);
	}

	private void showResultsBottomSheet() {
		mBottomSheetBehavior.setHideable(false);
		// Restores the saved state, or collapsed when none was saved; making the sheet
		// non-hideable keeps the user from swiping it away.
		mBottomSheetBehavior.setState(mResultsBottomSheetState != 0 ?
				mResultsBottomSheetState : BottomSheetBehavior.STATE_COLLAPSED);
	}

	private void hideResultsBottomSheet() {
		int sheetState = mBottomSheetBehavior.getState();
		// Only stable states are saved, so a dragging or settling state is never restored.
		if (sheetState == BottomSheetBehavior.STATE_COLLAPSED || sheetState == BottomSheetBehavior.STATE_EXPANDED) {
			mResultsBottomSheetState = sheetState;
		}
		// The sheet must be hideable before it can be set to hidden.
		mBottomSheetBehavior.setHideable(true);
		mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
	}

	private void collapseResultsBottomSheet() {
		// Acts only while the sheet is visible and only on the first interaction, because
		// checkPeekHeight flips its flag; later map moves or clicks leave the sheet alone.
		if (mBottomSheetBehavior != null && mBottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN && checkPeekHeight()) {
			// expand and collapse again so the sheet settles at the new peek height
			mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
			mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
			// Recorded so a later show restores collapsed rather than an older saved state.
			mResultsBottomSheetState = BottomSheetBehavior.STATE_COLLAPSED;
		}
	}

	private void showPoiDetail(SearchResult result) {
		// Tracking runs asynchronously with the query, the result's tracking title and type,
		// country code, position and its index in the list (-1 from indexOf if absent); the
		// tracker is called when the data arrives.
		FullTextSearch.collectTrackingDataAsync(getContext(), mSearchString, result.getTrackingTitle(),
				result.getTrackingType(), "result", result.getIso(), result.getSelection().getPosition(),
				mSearchResults.indexOf(result), new ObjectHandler.ResultListener<SearchTrackingData>() {
					@Override
					public void onResult(SearchTrackingData result) {
						FtsTracker.trackSearchResult(getContext(), result);
					}
				});

		mPoiDetailView.toggleSelection(new PoiDetailView.Data(result.getTitle(), result.getSelection(), result.getAddress(),
				result.getDetail(), result.getOnlineType()));
	}

	private void hidePoiDetail() {
		// Made hideable first so the detail sheet can actually close.
		mPoiDetailBehavior.setHideable(true);
		mPoiDetailView.closeSheet();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Recomputes the peek for the new screen size: half the new height while still on the
		// initial peek, otherwise the adapter's value.
		setPeekHeight();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		MapControlsManager.nativeShowPin(null);

		MapEventsReceiver.unregisterMapMoveListener(this);
		BubbleEventsReceiver.unregisterMapClickListener(this);
		((NaviNativeActivity) getActivity()).unregisterBackPressedListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Uses the flag captured in onCreate so markers are removed only when they were added.
		if (mIsMapSelsFeaturesActive) {
			PoiManager.nativeHideSimpleSearchResults();
		}
		Fragments.showLayer(getActivity(), R.id.layer_base);
	}

	@Override
	public void onSearchResultClick(SearchResult result, int adapterPosition) {
		// The results sheet is hidden first so its collapsed or expanded state is saved before the
		// detail opens.
		hideResultsBottomSheet();
		showPoiDetail(result);
		MapControlsManager.nativeSetWantedPosition(result.getSelection().getPosition());
	}

	/**
	 * Nothing to do on this screen.
	 */
	@Override
	public void onOpenMapsClick() {

	}

	@Override
	public boolean onBackPressed() {
		if (mPoiDetailBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
			callCallbackAndGoHome("");
		} else {
			hidePoiDetail();
			showResultsBottomSheet();
		}
		// Always consumes the back press, either leaving the screen or returning from the detail
		// to the list.
		return true;
	}

	@Override
	public void onMapClicked(String label, MapSelection selection) {
		// A click whose selection data equals a result's item id opens that result's detail (first
		// match wins); anything else, including a null selection, falls through to collapsing the
		// list.
		if (mBottomSheetBehavior != null && mPoiDetailBehavior != null && selection != null) {
			long id = selection.getData();
			for (SearchResult result : mSearchResults) {
				if (result.getItemId() == id) {
					hideResultsBottomSheet();
					showPoiDetail(result);
					return;
				}
			}
		}
		collapseResultsBottomSheet();
	}

	@Override
	public void onMapMove() {
		// Move events arrive repeatedly during a gesture; the flag limits the collapse attempt to
		// the first one until onMapMoveDone.
		if (!mIsMapMoving) {
			mIsMapMoving = true;
			collapseResultsBottomSheet();
		}
	}

	@Override
	public void onMapMoveDone() {
		mIsMapMoving = false;
	}

	@Override
	public boolean shouldReopenSelection(MapSelection selection) {
		// Every selection is reopened on this screen.
		return true;
	}
}
