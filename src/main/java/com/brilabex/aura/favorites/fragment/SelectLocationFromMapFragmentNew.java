/*
 * Fragment that lets the user pick a home, work or favorite location by moving the map under a
 * fixed pin. Once the pin has been laid out, the geo point under its tip becomes a MapSelection
 * with a looked-up address, which is shown in a PoiDetailView bottom sheet. The sheet's main
 * button hands that selection to a SelectLocationResultCallbackNew; favorites go through a naming
 * dialog first. Map move and click listeners are registered in onStart and removed in onStop. The
 * base layer is hidden in onCreate and shown again in onDestroy. Tapping the toolbar search area
 * opens full text search with a reveal transition that starts at the touch point.
 */
package com.brilabex.aura.favorites.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.widget.Space;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.data.ScreenPoint;
import com.brilabex.aura.features.BrilabexFeatures;
import com.brilabex.aura.fragments.AbstractFragment;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.fragments.InputDialogFragment;
import com.brilabex.aura.helper.EventReceivers.BubbleEventsReceiver;
import com.brilabex.aura.helper.EventReceivers.MapEventsReceiver;
import com.brilabex.aura.helper.SToast;
import com.brilabex.aura.helper.BrilabexHelper;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.helper.interfaces.MapClickListener;
import com.brilabex.aura.helper.interfaces.MapMoveListener;
import com.brilabex.aura.map.MapControlsManager;
import com.brilabex.aura.map.MemoManager;
import com.brilabex.aura.map.PositionInfo;
import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.map.fragment.MapFragment;
import com.brilabex.aura.network.ComponentManager;
import com.brilabex.aura.poi.PoiDetailsInfo;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.search.fragment.FTSResultFragmentResultCallback;
import com.brilabex.aura.search.fragment.FullTextSearchFragment;
import com.brilabex.aura.search.fts.data.SearchResult;
import com.brilabex.aura.views.PoiDetailView;
import com.brilabex.aura.views.animation.RevealTransition;
import com.brilabex.aura.views.font_specials.STextView;
import com.brilabex.aura.views.font_specials.SToolbar;
import com.brilabex.aura.views.helper.WndManager;
import com.brilabex.aura.views.viewgroup.ModernViewSwitcher;

import cz.talriria.bor3.offlinemaps.R;

public class SelectLocationFromMapFragmentNew extends AbstractScreenFragment implements
		MapClickListener, MapMoveListener, PoiDetailView.ReopenStrategy {

	/**
	 * Tracks how the current selection was reached, and its string is passed to the result
	 * callback. "browse map" is ignored while the method is "search", or within 500 ms after
	 * "current position" or "previous" was set. Example: set("previous") at t=1000, then a
	 * move-done at t=1300 gives 300 < 500, so the method stays "previous"; a move-done at t=1600
	 * changes it to "browse map".
	 */
	private static class SelectionMethod {
		private long mSetCurrentPositionTimestamp = 0;
		private String mMethod = "current position";

		public String get() {
			return mMethod;
		}

		public void set(String method) {
			// The outer test only blocks "browse map", so every other value is always stored. Once
			// the method is "search", only a value other than "browse map" can replace it.
			if (!"browse map".equals(method) || !(mMethod.equals("search") || isTooSoonAfterCurrent())) {
				// Only these two values restart the 500 ms window that isTooSoonAfterCurrent
				// checks.
				if ("current position".equals(method) || "previous".equals(method)) {
					mSetCurrentPositionTimestamp = System.currentTimeMillis();
				}
                mMethod = method;
			}
		}

		private boolean isTooSoonAfterCurrent() {
			return System.currentTimeMillis() - mSetCurrentPositionTimestamp < 500;
		}
	}

	private final SelectionMethod mSelectionMethod = new SelectionMethod();
	private DrawerArrowDrawable mHamburgerArrowDrawableIcon;
	private MapSelection mSearchSelection;
	private MapSelection mLastSelection;
	private MemoItem.EMemoType mLocationType;
	private ImageView mPinIcon;
	/**
	 * Tip of the pin in screen pixels. It is null until the layout listener in
	 * recalculatePinPosition has seen the pin move, and updateDetail does nothing while it is
	 * null.
	 */
	private ScreenPoint mPinIconScreenPoint;
	private boolean mFromSearchResult;
	private String mTitle;
	private STextView mToolbarHint;
	private PoiDetailView mPoiDetailView;
	/**
	 * Larger of the screen height and width, used as the end radius of the reveal transition into
	 * search.
	 */
	private int mBigRadius;
	/**
	 * Set on each ACTION_DOWN in the toolbar search area and used as the reveal centre. Both stay
	 * 0 until the first touch.
	 */
	private int mSearchYCoordinate;
	private int mSearchXCoordinate;
	private String mLastAddress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Arguments are read without a null check, so the fragment must be created with a Bundle.
		final Bundle data = getArguments();
		SearchResult searchResult = data.getParcelable("search_result");
		if (searchResult != null) {
            mSearchSelection = searchResult.getSelection();
        }
        mLocationType = data.getParcelable("location_type");
        mFromSearchResult = data.getBoolean("select_from_map_search");
        mTitle = data.getString("title");

        // Without a location type the screen leaves at once through performHomeAction.
        if (mLocationType == null) {
            performHomeAction();
        }
		// Paired with showLayer in onDestroy.
		Fragments.hideLayer(getActivity(), R.id.layer_base);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Clears any native map selection before the pin-based selection takes over.
		WndManager.nativeClearMapSelection();
		return inflater.inflate(R.layout.fragment_select_from_map_new, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// With empty arguments the error is only logged, and all view setup, including
		// super.onViewCreated, is skipped.
		if (getArguments().isEmpty()) {
			Log.e(getClass().getCanonicalName(), "Your arguments are bad and you should feel bad.", new Throwable());
		} else {
			super.onViewCreated(view, savedInstanceState);
			setDisplayMetrics();

			mPinIcon = (ImageView) view.findViewById(R.id.pinIcon);
			mPinIcon.setImageResource(getPinImageRes());
			mPoiDetailView = (PoiDetailView) view.findViewById(R.id.poiBottomSheet);
			mPoiDetailView.disablePinControl();
			mPoiDetailView.disableAutoCollapsing();
			mPoiDetailView.setReopenStrategy(this);

			// The pin point is not known yet; the registered layout listener fills it in and then
			// calls updateDetail.
			recalculatePinPosition();

            mPoiDetailView.setupMainButton(getFabImageRes(), getFabTitleRes(), new PoiDetailView.OnButtonClickedListener() {
                @Override
                public void onClicked(MapSelection selection) {
                    // Button clicks do nothing until updateDetail has produced at least one
                    // selection. The selection argument is not used; mLastSelection is sent
                    // instead.
                    if (mLastSelection != null) {
                        if (mLocationType == MemoItem.EMemoType.memoFavorites) {
                            handleFavorite();
                        } else {
                            SelectLocationResultCallbackNew callback = retrieveCallback(SelectLocationResultCallbackNew.class, false);
                            if (callback != null) {
                                String title = null;

                                // title stays null for any type other than home or work.
                                switch (mLocationType) {
                                    case memoHome:
                                        title = ResourceManager.getCoreString(getActivity(), R.string.anui_dashboard_home);
                                        break;
                                    case memoWork:
                                        title = ResourceManager.getCoreString(getActivity(), R.string.anui_dashboard_work);
                                }

                                callback.onLocationResult(mLastSelection, mLocationType, title, mSelectionMethod.get());
                            }
                        }
                    }
                }
            });

			final ModernViewSwitcher inputButtonsSwitcher = (ModernViewSwitcher) view.findViewById(R.id.inputButtonsSwitcher);
			View recognize = inputButtonsSwitcher.findViewById(R.id.recognitionButton);

			// The voice button is kept only when a speech recognizer exists and the feature flag
			// is active.
			if (SpeechRecognizer.isRecognitionAvailable(getContext()) && BrilabexFeatures.FEATURE_FULL_TEXT_SEARCH_VOICE_RECOGNITION.isActive()) {
				Intent recognitionIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				recognitionIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				recognitionIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);

				recognize.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						NaviNativeActivity.hideKeyboard(view.getWindowToken());
						goToFTSSearch(true);
					}
				});
			} else {
				// A Space is put at index 0 in place of the removed button, so the switcher still
				// has a child at that index for switchTo(0).
				inputButtonsSwitcher.removeView(recognize);
				inputButtonsSwitcher.addView(new Space(getContext()), 0);
			}

			inputButtonsSwitcher.findViewById(R.id.clearButton).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Replaces the overlay with the map fragment tagged "fragment_walk_map" and
					// hides the native pin. It then pops the back stack down to and including that
					// tag, or pops everything if the tag is missing.
					Fragments.FragmentBuilder fb = Fragments.getBuilder(getActivity(), R.id.layer_overlay);
					fb.forClass(MapFragment.class).withTag("fragment_walk_map");
					MapControlsManager.nativeShowPin(null);
					fb.replace();
					Fragments.clearBackStack(getActivity(), "fragment_walk_map", true, Fragments.POP_INCLUSIVE | Fragments.POP_ALL_IF_MISSING);
				}
			});

			// Needs mToolbarHint to have been assigned by onSetupToolbar. The hint equals mTitle
			// only when the screen was opened from a search result.
			if (mToolbarHint.getText().equals(mTitle)) {
				inputButtonsSwitcher.switchTo(1);
			} else {
				inputButtonsSwitcher.switchTo(0);
			}

			MemoItem actualMemoItem = getMemoItem();

			// Start position by priority: the search result (mSearchSelection must be non-null
			// here), then the stored home or work item, then the last valid position. If none
			// applies, the map is not moved and the method keeps its default "current position".
			if (mFromSearchResult) {
				MapControlsManager.nativeSetWantedPosition(mSearchSelection.getPosition());
				mSelectionMethod.set("search");
			} else if (actualMemoItem != null) {
				MapControlsManager.nativeSetViewPosition(actualMemoItem.getLongPosition());
				mSelectionMethod.set("previous");
			} else if (PositionInfo.nativeHasLastValidPosition()) {
				MapControlsManager.nativeSetViewPosition(PositionInfo.nativeGetLastValidPosition());
				mSelectionMethod.set("current position");
			}
		}
	}

	/**
	 * Returns null for favorites and for any type other than home or work.
	 */
	private MemoItem getMemoItem() {
		MemoItem actualMemoItem;
		switch (mLocationType) {
			case memoHome:
				actualMemoItem = MemoManager.nativeGetHome();
				break;
			case memoWork:
				actualMemoItem = MemoManager.nativeGetWork();
				break;
			default:
				actualMemoItem = null;
				break;
		}
		return actualMemoItem;
	}

	private void handleFavorite() {
		// An already-favorite position only shows a toast. Otherwise a dialog prefilled with the
		// last looked-up address asks for the favorite's name.
		if (MemoManager.nativeIsItemFavorite(mLastSelection.getPosition())) {
			SToast.makeText(getActivity(), R.string.anui_favorites_already_set, 0).show();
		} else {
			InputDialogFragment setFavouriteDialog = InputDialogFragment.newInstance(getActivity(),
					R.string.anui_favorites_addFavorite, mLastAddress, new InputDialogFragment.DialogFragmentClickListener() {
						@Override
						public void onPositiveButtonClicked(Editable text) {
							String name = text.toString();

							SelectLocationResultCallbackNew callback = retrieveCallback(
									SelectLocationResultCallbackNew.class, false);
							if (callback != null) {
								// Uses the overload that takes 0 and the typed name in place of
								// the title and selection method.
								callback.onLocationResult(mLastSelection, mLocationType, 0, name);
							}
						}
					});
			setFavouriteDialog.showDialog(getActivity());
		}
	}

	@Override
	protected void onSetupToolbar(SToolbar toolbar) {
		// With a null toolbar nothing is set up, and mToolbarHint stays unassigned.
		if (toolbar != null) {
			final Context context = toolbar.getContext();
			mToolbarHint = (STextView) toolbar.findViewById(R.id.textField);

			if (mFromSearchResult) {
				mToolbarHint.setText(mTitle);
			} else {
				mToolbarHint.setText(getSearchBarHintString());
			}

			mHamburgerArrowDrawableIcon = new DrawerArrowDrawable(context);
			mHamburgerArrowDrawableIcon.setColor(UiUtils.getColor(context, R.color.azure_radiance));
			// Progress 1 draws the arrow form instead of the hamburger; onResume sets it again.
			mHamburgerArrowDrawableIcon.setProgress(1);

			toolbar.setNavigationIcon(mHamburgerArrowDrawableIcon);
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Reports an empty result to the FTS callback and leaves.
					callCallbackAndGoHome("");
				}
			});

			// Set an OnMenuItemClickListener to handle menu item clicks
			toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					return onOptionsItemSelected(item);
				}
			});

			View searchContainer = toolbar.findViewById(R.id.searchContainer);

			searchContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Does nothing when full text search is unavailable. When opened from a search
					// result, the current text is sent back instead of opening a new search.
					if (BrilabexHelper.isFTSAvailable()) {
						if (mFromSearchResult) {
							callCallbackAndGoHome(mToolbarHint.getText().toString());
						} else {
							goToFTSSearch(false);
						}
					}
				}
			});
			searchContainer.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					// Returns false so the touch is not consumed and the click listener above
					// still fires; only the press point is recorded.
					if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
						mSearchXCoordinate = (int) motionEvent.getX();
						mSearchYCoordinate = (int) motionEvent.getY();
					}
					return false;
				}
			});
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		//navigating on map
		MapEventsReceiver.registerMapMoveListener(this);

		//moving the map to the clicked position
		BubbleEventsReceiver.registerMapClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		if (mHamburgerArrowDrawableIcon != null) {
			mHamburgerArrowDrawableIcon.setProgress(1);
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		//stop navigating on map
		MapEventsReceiver.unregisterMapMoveListener(this);

		BubbleEventsReceiver.unregisterMapClickListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Restores the layer hidden in onCreate and removes the native pin.
		Fragments.showLayer(getActivity(), R.id.layer_base);
		MapControlsManager.nativeShowPin(null);

		NaviNativeActivity.hideKeyboard(getView());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Orientation or size changes move the pin, so its tip and the reveal radius are computed
		// again.
		recalculatePinPosition();
		setDisplayMetrics();
	}

	@Override
	public void onMapMove() {

	}

	@Override
	public synchronized void onMapMoveDone() {
		// A move-done that follows the initial jump within 500 ms, or any move-done after a
		// search, leaves the method unchanged. The detail is refreshed in every case.
		mSelectionMethod.set("browse map");
		updateDetail();
	}

	/**
	 * Clears the old point first, so updateDetail ignores the map until the new layout is known.
	 */
	private void recalculatePinPosition() {
		mPinIconScreenPoint = null;
		final int oldX = (int) mPinIcon.getX();
		final int oldY = (int) mPinIcon.getY();
		// wait until the pin has been laid out at its new place, then take its tip as the selection point
		mPinIcon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				final int newX = (int) mPinIcon.getX();
				final int newY = (int) mPinIcon.getY();
				// The listener stays attached until the pin has moved on either axis, and
				// mPinIconScreenPoint stays null meanwhile.
				if (oldX != newX || oldY != newY) {
					AbstractFragment.removeOnGlobalLayoutListener(mPinIcon, this);
					// The tip is the bottom centre of the icon. Example: the pin lands at (300,
					// 150) with size 48x64, so the point is (324, 214).
					int xcoord = newX + mPinIcon.getWidth() / 2;
					int ycoord = newY + mPinIcon.getHeight();
					mPinIconScreenPoint = new ScreenPoint(xcoord, ycoord);
					updateDetail();
				}
			}
		});
	}

	private void updateDetail() {
		if (mPinIconScreenPoint != null) {
			// Converts the pin tip to a geo position, builds a selection from it and looks up its
			// address. The address is passed as two of the Data fields.
			LongPosition selectionPos = PositionInfo.nativeScreenToGeo(mPinIconScreenPoint);
			mLastSelection = MapSelection.createSelectionFromPosition(selectionPos);
			mLastAddress = PoiDetailsInfo.nativeGetAddressFromLongposition(selectionPos.toNativeLong());
			mPoiDetailView.toggleSelection(new PoiDetailView.Data(mLastAddress, mLastSelection, mLastAddress, null, 1));
		}
	}

    /**
     * Favorites and any other type fall through to the favorite variant here and in the next two
     * methods.
     */
    private @DrawableRes int getFabImageRes() {
        switch (mLocationType) {
            case memoHome:
                return R.drawable.ic_home;
            case memoWork:
                return R.drawable.ic_work;
            default:
                return R.drawable.ic_favorite;
        }
    }

    private @DrawableRes int getPinImageRes() {
        switch (mLocationType) {
            case memoHome:
                return R.drawable.flag_home;
            case memoWork:
                return R.drawable.flag_work;
            default:
                return R.drawable.flag_pin;
        }
    }

    private @StringRes int getFabTitleRes() {
        switch (mLocationType) {
            case memoHome:
                return R.string.anui_home_work_setAsHomeTitle;
            case memoWork:
                return R.string.anui_home_work_setAsWorkTitle;
            default:
                return R.string.anui_home_work_setFavoriteTitle;
        }
    }

	private CharSequence getSearchBarHintString() {
		int titleResId;
		switch (mLocationType) {
			case memoHome:
				titleResId = R.string.anui_actionBar_searchType_home;
				break;
			case memoWork:
				titleResId = R.string.anui_actionBar_searchType_work;
				break;
			default:
				titleResId = R.string.anui_actionBar_searchType_favorite;
				break;
		}
		return ResourceManager.getCoreString(getContext(), titleResId);
	}

	private void goToFTSSearch(boolean startRecognize) {
		int count = ComponentManager.nativeGetInstalledMapCount();
		RevealTransition transition = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// The reveal grows from the last touch point with radius 10 out to mBigRadius. Below
			// Lollipop the transition is null.
			transition = new RevealTransition(new Point(mSearchXCoordinate, mSearchYCoordinate), 10, mBigRadius, 300);
		}
		Bundle data = new Bundle();
		// Flags the search fragment as a select-from-map search for this location type, and asks
		// it to start voice input when startRecognize is true.
		data.putInt("INSTALLED_MAP_COUNT", count);
		data.putBoolean("select_from_map_search", true);
		data.putParcelable("location_type", mLocationType);
		data.putBoolean("start_voice_search", startRecognize);

		Fragments.getBuilder(getActivity(), R.id.layer_overlay)
				.forClass(FullTextSearchFragment.class)
				.withTag("full_text_search_home_work_fav")
				.addToBackStack(true)
				.setTransition(transition)
				.setData(data)
				.setCallback(retrieveCallback(SelectLocationResultCallbackNew.class, false))
				.replace();
	}

	private void setDisplayMetrics() {
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Example: a 1080x1920 display gives 1920.
		mBigRadius = Math.max(metrics.heightPixels, metrics.widthPixels);
	}

	private void callCallbackAndGoHome(String result) {
		// A missing callback is skipped, but the screen still leaves through performHomeAction.
		FTSResultFragmentResultCallback callback = retrieveCallback(FTSResultFragmentResultCallback.class, true);
		if (callback != null) {
			callback.onFTSResultFragmentResult(result);
		}
		performHomeAction();
	}

	@Override
	public void onMapClicked(String poiInfoString, MapSelection selection) {
		// Only recentres the map on the clicked point; the clicked selection itself is not stored.
		MapControlsManager.nativeSetWantedPosition(selection.getPosition());
	}

	@Override
	public boolean shouldReopenSelection(MapSelection lastSelection) {
		// Always asks the bottom sheet to reopen the last selection.
		return true;
	}
}
