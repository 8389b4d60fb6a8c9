/*
 * Runs the search screen. Each change of the text field fans out to a full-text, a favorites, a
 * recents and a contacts search. Each search reports through its own callback into shared result
 * fields, and updateResults merges them only once every active search has answered. With empty
 * input the list shows a recents adapter instead, which loads history in batches as the user
 * scrolls to its end. Clicks on results, home/work headers and POI panels open other screens
 * through the Fragments builder, some with this fragment as their result callback. The searches
 * are created in onViewCreated and destroyed in onDestroyView, so every search call assumes a live
 * view.
 */
package com.brilabex.aura.search.fragment;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.Space;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.favorites.fragment.SelectLocationFromMapFragmentNew;
import com.brilabex.aura.favorites.fragment.SelectLocationResultCallbackNew;
import com.brilabex.aura.features.BrilabexFeatures;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.fragments.interfaces.BaseFragmentResultCallback;
import com.brilabex.aura.helper.CustomDialogFragment;
import com.brilabex.aura.helper.EventReceivers.RouteEventsReceiver;
import com.brilabex.aura.helper.ObjectHandler;
import com.brilabex.aura.helper.BrilabexHelper;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.helper.interfaces.BackPressedListener;
import com.brilabex.aura.helper.interfaces.RouteDurationListener;
import com.brilabex.aura.helper.tracker.HomeWorkTracker;
import com.brilabex.aura.managemaps.fragment.OfflineManageMapsFragment;
import com.brilabex.aura.map.MapControlsManager;
import com.brilabex.aura.map.MemoManager;
import com.brilabex.aura.map.PositionInfo;
import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.network.ComponentManager;
import com.brilabex.aura.poi.detail.PoiDetailActions;
import com.brilabex.aura.poi.detail.PoiDetailFragmentResultCallback;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.route.RouteSummary;
import com.brilabex.aura.route.data.RouteNavigateData;
import com.brilabex.aura.route.fragment.RouteSelectionFragment;
import com.brilabex.aura.search.FTSFragmentFactory;
import com.brilabex.aura.search.HomeWorkHelper;
import com.brilabex.aura.search.fts.ContactsSearch;
import com.brilabex.aura.search.fts.FavoritesSearch;
import com.brilabex.aura.search.fts.FtsAnalyticsTracker;
import com.brilabex.aura.search.fts.FtsTracker;
import com.brilabex.aura.search.fts.FullTextSearch;
import com.brilabex.aura.search.fts.RecentsSearch;
import com.brilabex.aura.search.fts.SearchTrackingData;
import com.brilabex.aura.search.fts.data.ContactResult;
import com.brilabex.aura.search.fts.data.FavoriteResult;
import com.brilabex.aura.search.fts.data.FullTextResult;
import com.brilabex.aura.search.fts.data.MemoResult;
import com.brilabex.aura.search.fts.data.RecentResult;
import com.brilabex.aura.search.fts.data.SearchResult;
import com.brilabex.aura.search.model.FullTextResultsAdapter;
import com.brilabex.aura.search.model.RecentResultsAdapter;
import com.brilabex.aura.search.model.poi.PoiItem;
import com.brilabex.aura.search.view.SearchEditText;
import com.brilabex.aura.utils.ShortcutDialog;
import com.brilabex.aura.views.font_specials.SToolbar;
import com.brilabex.aura.views.helper.DividerFirstOffsetItemDecoration;
import com.brilabex.aura.views.viewgroup.ModernViewSwitcher;

import cz.talriria.bor3.offlinemaps.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

/**
 * One instance serves as the text watcher, the back and route-duration listener, the click
 * listener of both adapters, and the result callback of the location-selection and result-list
 * screens it opens, so most of its behaviour enters through these interface methods.
 */
public class FullTextSearchFragment extends AbstractScreenFragment implements TextWatcher, SelectLocationResultCallbackNew, BackPressedListener,
        RouteDurationListener, FTSResultFragmentResultCallback, FullTextResultsAdapter.OnClickListener,
        RecentResultsAdapter.OnClickListener {

    /**
     * Request code passed to startActivityForResult for speech recognition; onActivityResult
     * handles only results carrying this code.
     */
    private static final int FTS_SPEECH_RECOGNITION_CODE = 342;

    /**
     * The two view switchers: the icon switcher shows index 0 normally and index 1 while a search
     * is pending, and the buttons switcher shows index 0 for empty text and index 1 once text is
     * present.
     */
    private ModernViewSwitcher mInputIconsSwitcher;
    private ModernViewSwitcher mInputButtonsSwitcher;
    private View mClearFocusView;
    private SearchEditText mEdit;
    private FullTextResultsAdapter mResultsAdapter;
    private RecyclerView mRecycler;

    private FullTextSearch mFullTextSearch;
    private FavoritesSearch mFavoritesSearch;
    private RecentsSearch mRecentsSearch;
    private ContactsSearch mContactsSearch;

    /**
     * Per-query results, one field for each search. Null means that search has not answered the
     * current text yet: resetResults nulls all four on every non-empty change, and updateResults
     * merges only when each search that exists has a non-null field.
     */
    private List<SearchResult> mFtsResults;
    private FavoriteResult[] mFavsResults;
    private List<RecentResult> mRecentsResults;
    private ContactResult[] mContactsResults;

    private HomeWorkHelper mHomeWorkHelper;
    /**
     * Makes the hamburger-to-arrow animation play only on the first view creation of this
     * instance; later recreations jump straight to the arrow.
     */
    private boolean mWasLoadedBefore;
    private boolean mStartVoiceSearch;
    private boolean mSelectFromMapSearch = false;
    private boolean mSettingStart;
    private boolean mHasInstalledMap = true;
    private MemoItem.EMemoType mLocationType;
    /**
     * Text handed back by the result-list screen through onFTSResultFragmentResult; onStart puts
     * it into the field once and then clears it.
     */
    private String mPrefilledText;
    private RecentResultsAdapter mRecentResultsAdapter;
    private LinearLayoutManager mRecyclerLayoutManager;
    /**
     * Starts one below SCROLL_STATE_IDLE, a value no real scroll state takes, meaning no
     * scroll-state change has been seen yet. onScrolled checks it, so onScrolled calls made before
     * any scroll-state change do not page in history.
     */
    private int mScrollState = RecyclerView.SCROLL_STATE_IDLE - 1;

    /**
     * Created on first use in animateRecyclerIn and reused by later calls.
     */
    private ValueAnimator mRecyclerInAnimator;
    private RecyclerView.ItemAnimator mRecyclerRecentsAnimator;
    private DrawerArrowDrawable mHamburgerArrowDrawableIcon;
    private FtsAnalyticsTracker mFtsAnalyticsTracker;

    /**
     * Shared property holders for the list's entry animation: alpha from 0 to 1 and translationY
     * from -250 px to 0.
     */
    private final PropertyValuesHolder mAlpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);
    private final PropertyValuesHolder mSlide = PropertyValuesHolder.ofFloat("translationY", -250, 0);

    /**
     * Installs a DrawerArrowDrawable at progress 0, the hamburger shape; onViewCreated later moves
     * it to 1, the arrow. The navigation click goes through performHomeAction, so leaving by the
     * toolbar arrow is logged as an exit.
     */
    @Override
    protected void onSetupToolbar(SToolbar toolbar) {
        if (toolbar != null) {
            Context context = toolbar.getContext();
            mHamburgerArrowDrawableIcon = new DrawerArrowDrawable(context);
            mHamburgerArrowDrawableIcon.setColor(UiUtils.getColor(context, R.color.azure_radiance));
            mHamburgerArrowDrawableIcon.setProgress(0);
            toolbar.setNavigationIcon(mHamburgerArrowDrawableIcon);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FullTextSearchFragment.this.performHomeAction();
                }
            });
        }
    }

    /**
     * Reads the launch arguments and builds the two adapters before any view exists. The flags
     * read here decide, for the rest of the fragment's life, whether typing starts searches and
     * which screen a chosen result opens.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the argument is absent the native installed-map count is used instead. Any count
        // above zero enables searching; zero makes onTextChanged ignore non-empty text.
        mHasInstalledMap = getArguments().getInt("INSTALLED_MAP_COUNT", ComponentManager.nativeGetInstalledMapCount()) > 0;

        mFtsAnalyticsTracker = new FtsAnalyticsTracker(getContext());
        mFtsAnalyticsTracker.setSource(getArguments().getString("INFINARIO_SOURCE", null));
        mFtsAnalyticsTracker.setMapInstalled(mHasInstalledMap);

        mResultsAdapter = new FullTextResultsAdapter(getContext());
        mResultsAdapter.setHasStableIds(true);
        mResultsAdapter.setOnClickListener(this);

        final Bundle arguments = getArguments();
        if (arguments != null) {
            // Missing keys read as false, so a plain launch is the normal search, not
            // select-from-map or set-as-start.
            mSelectFromMapSearch = arguments.getBoolean("select_from_map_search");
            mSettingStart = arguments.getBoolean("setting_start");
            mLocationType = (MemoItem.EMemoType) arguments.getParcelable("location_type");
            mStartVoiceSearch = arguments.getBoolean("start_voice_search");
        }
        // In select-from-map mode the base layer is brought forward and the map pin is cleared
        // with a null argument before the search opens.
        if (mSelectFromMapSearch) {
            Fragments.showLayer(getActivity(), R.id.layer_base);
            MapControlsManager.nativeShowPin(null);
            NaviNativeActivity.hideKeyboard(getView());
        }

        // The recents adapter receives both flags at construction; they are not updated
        // afterwards.
        mRecentResultsAdapter = new RecentResultsAdapter(getContext(), mHasInstalledMap, mSelectFromMapSearch);
        mRecentResultsAdapter.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_full_text_search, container, false);
    }

    /**
     * Starts the analytics session and applies any text handed back by the result-list screen.
     * Setting the text fires onTextChanged, so the search for that text runs again, and the
     * selection puts the cursor after the last character.
     */
    @Override
    public void onStart() {
        super.onStart();
        mFtsAnalyticsTracker.searchStart();
        if (mPrefilledText != null) {
            mEdit.setText(mPrefilledText);
            mEdit.setSelection(mPrefilledText.length());
            mPrefilledText = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Forwards configuration changes only to the recents adapter.
        mRecentResultsAdapter.onConfigurationChanged(newConfig);
    }

    /**
     * Builds the list, the four searches, the text field and its buttons, and registers this
     * fragment as back and route-duration listener. Each registration and search made here is
     * undone in onDestroyView.
     */
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mHomeWorkHelper = HomeWorkHelper.getInstance(getContext());

        // Registered here and unregistered in onDestroyView, so duration updates reach the
        // home/work headers only while the view exists.
        RouteEventsReceiver.registerRouteDurationListener(this);

        mRecycler = (RecyclerView) view.findViewById(R.id.recycler);
        mClearFocusView = view.findViewById(R.id.clearFocus);
        mRecyclerLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecycler.setLayoutManager(mRecyclerLayoutManager);
        // The toolbar height with margins is passed to the divider decoration as its offset.
        final int rightMargin = getResources().getDimensionPixelSize(R.dimen.mapToolbarHeightWithMargins);
        mRecycler.addItemDecoration(new DividerFirstOffsetItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider_search), rightMargin));
        // Scroll handling: any state other than idle hides the keyboard and clears focus. A
        // downward scroll marks the session as scrolled for analytics, and once a scroll state has
        // been seen each scroll checks whether more history should load.
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                mScrollState = newState;
                if (mScrollState != RecyclerView.SCROLL_STATE_IDLE) {
                    NaviNativeActivity.hideKeyboard(view.getWindowToken());
                    mEdit.clearFocus();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    mFtsAnalyticsTracker.setScrolled(true);
                }
                if (mScrollState != RecyclerView.SCROLL_STATE_IDLE - 1) {
                    loadNextRecentsIfNeeded(true);
                }
            }
        });
        // The field starts empty, so the recents adapter is shown first.
        mRecycler.setAdapter(mRecentResultsAdapter);
        // Saved before onTextChanged replaces it with null, so it can be restored when the text is
        // cleared.
        mRecyclerRecentsAnimator = mRecycler.getItemAnimator();

        // Full-text search exists only when available; elsewhere a null search counts as already
        // answered in updateResults and turns result clicks into a plain keyboard hide.
        if (BrilabexHelper.isFTSAvailable())
            mFullTextSearch = new FullTextSearch(mFulltextCallback);

        mFavoritesSearch = new FavoritesSearch(mFavoritesCallback);
        mRecentsSearch = new RecentsSearch(mRecentsCallback);
        // The empty query takes the empty-string branch of mRecentsCallback, which fills the
        // recents adapter with this first batch of up to 10.
        mRecentsSearch.search("", 10);
        mContactsSearch = new ContactsSearch(mContactsCallback);

        mEdit = (SearchEditText) view.findViewById(R.id.edit);
        mEdit.addTextChangedListener(this);
        mEdit.requestFocus();
        NaviNativeActivity.showKeyboard(mEdit);

        mEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // IME search acts only when there are results. With the prototype feature and more
                // than one result it opens the result list, except in select-from-map mode.
                // Otherwise it opens the first result. The action is always consumed.
                if (mResultsAdapter.getItemCount() > 0 && actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (BrilabexFeatures.FEATURE_FULL_TEXT_SEARCH_RESULT_PROTOTYPE.isActive() && mResultsAdapter.getItemCount() > 1 && !mSelectFromMapSearch) {
                        Bundle args = new Bundle();
                        args.putString("searchString", mEdit.getText().toString());
                        args.putParcelableArrayList("ftsSearchResults", mResultsAdapter.getResults());
                        if (mSelectFromMapSearch) {
                            args.putParcelable("location_type", mLocationType);
                        }

                        // This fragment is set as the callback, so the result-list screen can
                        // return its search string through onFTSResultFragmentResult; the overlay
                        // layer is replaced and the step goes on the back stack.
                        Fragments.getBuilder(getActivity(), R.id.layer_overlay)
                                .forClass(mSelectFromMapSearch ? SelectLocationFromMapFragmentNew.class : FTSFragmentFactory.getFTSResultsFragment())
                                .withTag("full_text_search_result")
                                .setData(args)
                                .setCallback(FullTextSearchFragment.this)
                                .addToBackStack(true).replace();
                    } else {
                        // Opens the adapter's first item as position 0; if that item is null,
                        // onSearchResultClick only hides the keyboard.
                        onSearchResultClick(mResultsAdapter.getFirstItem(), 0);
                    }
                }
                return true;
            }
        });

        mEdit.setOnKeyboardIsHidingListener(new SearchEditText.OnKeyboardIsHidingListener() {
            @Override
            public void onKeyboardIsHiding() {
                mEdit.clearFocus();//Clear focus only after keyboard fully hides
            }
        });

        // Fades and slides the list in each time the view is created.
        animateRecyclerIn();

        // Animates from 0 to 1 over 350 ms only on the first creation without saved state; the
        // flag is set first, so recreating the view skips the animation.
        if (savedInstanceState == null && !mWasLoadedBefore) {
            mWasLoadedBefore = true;
            ValueAnimator hamburgerValueAnimator = ValueAnimator.ofFloat(0, 1);
            hamburgerValueAnimator.setDuration(350);
            hamburgerValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mHamburgerArrowDrawableIcon.setProgress((float) animation.getAnimatedValue());
                }
            });
            hamburgerValueAnimator.start();
        } else {
            mHamburgerArrowDrawableIcon.setProgress(1);//Just show the cancel arrow view
        }

        // Tapping the icon area focuses the field and shows the keyboard again after a scroll has
        // hidden it.
        mInputIconsSwitcher = (ModernViewSwitcher) view.findViewById(R.id.iconSwitcher);
        mInputIconsSwitcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEdit.requestFocus();
                NaviNativeActivity.showKeyboard(mEdit);
            }
        });
        mInputButtonsSwitcher = (ModernViewSwitcher) view.findViewById(R.id.inputButtonsSwitcher);
        final View speechRecognizeButton = mInputButtonsSwitcher.findViewById(R.id.recognitionButton);
        // Voice input needs both a recognizer on the device and the feature flag. The intent asks
        // for the free-form model and at most one result, which onActivityResult reads as the
        // first match.
        if (SpeechRecognizer.isRecognitionAvailable(getContext()) && BrilabexFeatures.FEATURE_FULL_TEXT_SEARCH_VOICE_RECOGNITION.isActive()) {
            final Intent recognitionIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            recognitionIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            recognitionIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
            speechRecognizeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFtsAnalyticsTracker.voiceSearchStart();
                    NaviNativeActivity.hideKeyboard(v.getWindowToken());
                    startActivityForResult(recognitionIntent, FTS_SPEECH_RECOGNITION_CODE);
                }
            });
            // Voice search starts by itself once, on the first view creation after the argument is set.
            if (mStartVoiceSearch) {
                // The flag is cleared before launching, so a later view recreation does not start
                // recognition again.
                mStartVoiceSearch = false;
                startActivityForResult(recognitionIntent, FTS_SPEECH_RECOGNITION_CODE);
            }
        } else {
            mInputButtonsSwitcher.removeView(speechRecognizeButton);
            // Keeps a child at index 0 of the buttons switcher, so the switchTo(0) and switchTo(1)
            // calls in onTextChanged still have two views to move between.
            mInputButtonsSwitcher.addView(new Space(getContext()), 0);//Need to have some view or will not switch to next one
        }

        mInputButtonsSwitcher.findViewById(R.id.clearButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text routes through the empty branch of onTextChanged, which brings
                // back the recents list.
                mEdit.setText("");
                mFtsAnalyticsTracker.clearButtonClicked();
            }
        });

        ((NaviNativeActivity) getActivity()).registerBackPressedListener(this);
    }

    /**
     * Undoes the setup of onViewCreated. The pending history-load runnable is removed first,
     * because it would call nextResults on the recents search that is destroyed next.
     */
    @Override
    public void onDestroyView() {
        RouteEventsReceiver.unregisterRouteDurationListener(this);
        // Each search is destroyed only if it was created; full-text search may never have
        // existed.
        mRecycler.removeCallbacks(mLoadNextHistoryRunnable);

        if (mFullTextSearch != null) {
            mFullTextSearch.destroy();
        }
        if (mFavoritesSearch != null) {
            mFavoritesSearch.destroy();
        }
        if (mRecentsSearch != null) {
            mRecentsSearch.destroy();
        }
        if (mContactsSearch != null) {
            mContactsSearch.destroy();
        }

        //Moves focus away from the edit text
        mClearFocusView.requestFocus();

        // The keyboard is hidden and the back listener unregistered before the superclass tears
        // the view down.
        NaviNativeActivity.hideKeyboard(getView());
        ((NaviNativeActivity) getActivity()).unregisterBackPressedListener(this);
        super.onDestroyView();
    }

    /**
     * Cancels a pending progress-indicator switch, then tells an attached
     * BaseFragmentResultCallback, if any, that this fragment has finished.
     */
    @Override
    public synchronized void onDestroy() {
        mInputIconsSwitcher.removeCallbacks(mSearchProgressRunnable);

        final BaseFragmentResultCallback callback = retrieveCallback(BaseFragmentResultCallback.class);
        if (callback != null) {
            callback.onFragmentFinished(true);
        }

        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //ignore
    }

    /**
     * Every change first cancels a pending progress switch. Empty text resets both switchers,
     * restores the saved item animator and the recents adapter, and reloads the first 10 history
     * entries. Non-empty text with a map installed shows the full-text adapter, clears old results
     * and starts every existing search with the same string. Non-empty text without an installed
     * map changes nothing else.
     */
    @Override
    public synchronized void onTextChanged(CharSequence s, int start, int before, int count) {
        int textSize = s.length();
        mFtsAnalyticsTracker.setSearchSize(textSize);

        mInputIconsSwitcher.removeCallbacks(mSearchProgressRunnable);
        if (textSize == 0) {
            mInputButtonsSwitcher.switchTo(0);
            mInputIconsSwitcher.switchTo(0);
            mRecentResultsAdapter.clearItems();
            mRecycler.setItemAnimator(mRecyclerRecentsAnimator);
            mRecycler.setAdapter(mRecentResultsAdapter);
            if (mRecentsSearch != null) {
                mFtsAnalyticsTracker.setScrolled(false);
                mRecentsSearch.search("", 10);
            }
        } else if (mHasInstalledMap) {
            // The progress icon appears only if no merged results arrive within 250 ms;
            // updateResults and the next keystroke remove this runnable.
            mInputIconsSwitcher.postDelayed(mSearchProgressRunnable, 250);//minimum 250ms before showing progress bar
            mInputButtonsSwitcher.switchTo(1);
            // The adapter and a null item animator are set only when switching from recents, so
            // later keystrokes keep the same adapter and scrolled state.
            if (mRecycler.getAdapter() != mResultsAdapter) {
                mFtsAnalyticsTracker.setScrolled(false);
                mRecycler.setItemAnimator(null);
                mRecycler.setAdapter(mResultsAdapter);
            }
            // Must run before the searches start: their callbacks fill these fields, and nulling
            // afterwards would discard answers that arrive in between.
            resetResults();
            String stringToSearch = s.toString();
            if (mFullTextSearch != null) {
                // The query carries the last valid position when one exists; otherwise it is sent
                // without a position.
                LongPosition pos = PositionInfo.nativeGetLastValidPosition();
                mFtsAnalyticsTracker.searchingStart();
                if (pos != null) {
                    mFullTextSearch.search(stringToSearch, pos);
                } else {
                    mFullTextSearch.search(stringToSearch);
                }
            }
            if (mFavoritesSearch != null) {
                mFavoritesSearch.search(stringToSearch);
            }
            if (mRecentsSearch != null) {
                mRecentsSearch.search(stringToSearch);
            }
            if (mContactsSearch != null) {
                mContactsSearch.search(stringToSearch);
            }

            // The adapter gets the same string the searches were given.
            mResultsAdapter.setStringBeingSearched(stringToSearch);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        //ignore
    }

    /**
     * Merges the four result sets once each search that exists has answered; until then it returns
     * without touching the adapter. Order is favorites, recents, contacts, then full-text results.
     * Because the recents callback appends batches, a later batch for the same text reruns this
     * merge with the longer list.
     */
    private void updateResults() {
        if ((mFullTextSearch == null || mFtsResults != null) &&
                (mFavoritesSearch == null || mFavsResults != null) &&
                (mRecentsSearch == null || mRecentsResults != null) &&
                (mContactsSearch == null || mContactsResults != null)) {

            final ArrayList<SearchResult> list = new ArrayList<>();
            //Favs and recents can be duplicated so filter them out from one another and retain favs above recents
            if (mFavsResults != null && mRecentsResults != null) {
                Set<MemoResult> memoResultsSet = new LinkedHashSet<>();
                Collections.addAll(memoResultsSet, mFavsResults);
                memoResultsSet.addAll(mRecentsResults);
                list.addAll(memoResultsSet);
            } else {
                if (mFavsResults != null)
                    Collections.addAll(list, mFavsResults);
                if (mRecentsResults != null)
                    list.addAll(mRecentsResults);
            }

            if (mContactsResults != null)
                Collections.addAll(list, mContactsResults);
            if (mFtsResults != null)
                list.addAll(mFtsResults);
            // Results are in, so a pending progress switch is cancelled before it can show.
            mInputIconsSwitcher.removeCallbacks(mSearchProgressRunnable);
            final FragmentActivity activity = getActivity();
            if (activity != null) {
                // runOnUiThread runs the update at once on the UI thread or posts it there from
                // another thread. If the fragment is detached and has no activity, the merged list
                // is dropped.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mResultsAdapter.setResults(list);
                        mInputIconsSwitcher.switchTo(0);
                        mResultsAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    private void resetResults() {
        mFtsResults = null;
        mFavsResults = null;
        mRecentsResults = null;
        mContactsResults = null;
    }

    /**
     * Copies the full-text results into a mutable list, removes nulls and FullTextResult items
     * whose id type is 7 or 6, then stores the list and triggers the merge. The searched string is
     * not compared with the current text.
     */
    private final FullTextSearch.ResultsInterface mFulltextCallback = new FullTextSearch.ResultsInterface() {
        @Override
        public void onResults(String searchedString, SearchResult[] results, boolean completed) {
            mFtsResults = new ArrayList<>(Arrays.asList(results));
            ListIterator<SearchResult> iterator = mFtsResults.listIterator();
            while (iterator.hasNext()) {
                SearchResult item = iterator.next();
                if (shouldRemoveItem(item)) {
                    iterator.remove();
                }
            }
            updateResults();
            mFtsAnalyticsTracker.searchingStop();
        }

        private boolean shouldRemoveItem(SearchResult item) {
            boolean remove = false;
            if (item == null) {
                remove = true;
            } else if (item instanceof FullTextResult) {
                FullTextResult ftsItem = (FullTextResult) item;
                if (ftsItem.getId().getType() == 7 ||
                        ftsItem.getId().getType() == 6) {
                    remove = true;
                }
            }
            return remove;
        }
    };

    private final FavoritesSearch.ResultsInterface mFavoritesCallback = new FavoritesSearch.ResultsInterface() {
        @Override
        public void onResults(String searchedString, FavoriteResult[] results, boolean completed) {
            mFavsResults = results;
            updateResults();
        }
    };

    private final RecentsSearch.ResultsInterface mRecentsCallback = new RecentsSearch.ResultsInterface() {
        @Override
        public void onResults(String searchedString, RecentResult[] results, boolean completed) {
            // A null batch leaves the has-history flag unchanged.
            if (results != null)
                mFtsAnalyticsTracker.setHasHistory(results.length > 0);
            // The empty query belongs to the recents list: the new batch is added after the items
            // already shown, so paging appends, and equal entries are dropped. Entries with sel
            // type 14 are removed while a work header is shown, and sel type 10 while a home
            // header is shown. Since && binds tighter than ||, each type is tested only against
            // its own header.
            if (TextUtils.isEmpty(searchedString)) {
                final FragmentActivity activity = getActivity();
                if (activity != null) {
                    final Set<RecentResult> resultsSet = new LinkedHashSet<>();
                    resultsSet.addAll(mRecentResultsAdapter.getItems());//don't discard old ones
                    Collections.addAll(resultsSet, results);

                    Iterator<RecentResult> iterator = resultsSet.iterator();
                    while (iterator.hasNext()) {
                        RecentResult result = iterator.next();
                        if (result.getSelType() == 14 &&
                                mRecentResultsAdapter.hasHeaderWork() || result.getSelType() == 10 &&
                                mRecentResultsAdapter.hasHeaderHome()) {
                            iterator.remove();
                        }
                    }

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing the progress flag here lets loadNextRecentsIfNeeded trigger
                            // the next page again.
                            mRecentResultsAdapter.setShowLoadingProgress(false);
                            mRecentResultsAdapter.setItems(resultsSet);
                            mRecentResultsAdapter.notifyDataSetChanged();
                            //Make sure to post this update otherwise wont measure all the views to calculate number of visible items correctly
                            mRecycler.post(new Runnable() {
                                @Override
                                public void run() {
                                    loadNextRecentsIfNeeded(false);//edge case where you have too many guesses/homeworks and doesnt fill page
                                }
                            });
                        }
                    });
                }
            } else {
                // For a typed query each batch is appended to the per-query list; it is created on
                // the first batch after resetResults nulled it.
                if (mRecentsResults == null)
                    mRecentsResults = new ArrayList<>();
                Collections.addAll(mRecentsResults, results);
                updateResults();
            }

        }
    };

    private final ContactsSearch.ResultsInterface mContactsCallback = new ContactsSearch.ResultsInterface() {
        @Override
        public void onResults(String searchedString, ContactResult[] results, boolean completed) {
            mContactsResults = results;
            updateResults();
        }
    };

    /**
     * Saves through HomeWorkHelper that the home header should not be shown; run by the confirm
     * button of the hide dialog.
     */
    private final Runnable mHideHomeRunnable = new Runnable() {
        @Override
        public void run() {
            final Context context = getContext();
            HomeWorkHelper.getInstance(context).setShouldShowHome(context, false);
        }
    };

    /**
     * Same as above for the work header.
     */
    private final Runnable mHideWorkRunnable = new Runnable() {
        @Override
        public void run() {
            final Context context = getContext();
            HomeWorkHelper.getInstance(context).setShouldShowWork(context, false);
        }
    };

    /**
     * Requests the next 50 history entries from whichever RecentsSearch the field holds when it
     * runs. It is posted with a 250 ms delay by loadNextRecentsIfNeeded and removed in
     * onDestroyView.
     */
    private final Runnable mLoadNextHistoryRunnable = new Runnable() {
        @Override
        public void run() {
            mRecentsSearch.nextResults(50);
        }
    };

    /**
     * Switches the icon area to index 1, the progress view, when a search takes longer than the
     * delay set in onTextChanged.
     */
    private final Runnable mSearchProgressRunnable = new Runnable() {
        @Override
        public void run() {
            mInputIconsSwitcher.switchTo(1);
        }
    };

    /**
     * Adapter positions include header rows, so the header count is subtracted for tracking: with
     * 2 headers, position 5 is reported as result 3 out of itemCount minus 2.
     */
    @Override
    public void onRecentResultClick(SearchResult result, int adapterPosition) {
        goToSearchResult(result);
        final int headerSize = mRecentResultsAdapter.getHeadersCount();
        int resultPosition = adapterPosition - headerSize;
        collectTrackingData(result.getTrackingTitle(), result.getSelection().getPosition(), result.getTrackingType(), "history", null, resultPosition);
        mFtsAnalyticsTracker.searchExit("to poi detail");
        mFtsAnalyticsTracker.onResultClicked(resultPosition, mRecentResultsAdapter.getItemCount() - headerSize, "history");
    }

    @Override
    public void onRecentResultLongClick(final SearchResult result, View view) {
        // The single menu entry removes the entry from native history and from the adapter, then
        // checks whether the shorter list needs the next page.
        showPopupMenu(view, R.menu.search_popupmenu_recent, new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                boolean handled = false;
                switch (item.getItemId()) {
                    case R.id.remove_recent:
                        MemoManager.nativeRemoveMemoHistory(getContext(), result.getSelection().getPosition());
                        mRecentResultsAdapter.removeItem(result);
                        loadNextRecentsIfNeeded(false);//edge case where you remove too many history items and infinite scroll
                        handled = true;
                        break;
                }
                return handled;
            }
        });
    }

    /**
     * Opens the fragment, tag and arguments the POI item itself supplies, replacing the overlay
     * layer.
     */
    @Override
    public void onPoiPanelClick(PoiItem poiItem) {
        mFtsAnalyticsTracker.poiPanelClicked(poiItem.getInfinarioName());
        Fragments.getBuilder(getActivity(), R.id.layer_overlay)
                .forClass(poiItem.getFragment())
                .withTag(poiItem.getFragmentTag())
                .addToBackStack(true)
                .setData(poiItem.getBundle())
                .replace();
    }

    /**
     * Adds the offline maps screen on the dashboard layer rather than replacing, so this fragment
     * stays underneath on the back stack.
     */
    @Override
    public final void onOpenMapsClick() {
        NaviNativeActivity.hideKeyboard(getView());
        Fragments.getBuilder(getActivity(), R.id.layer_dashboard)
                .forClass(OfflineManageMapsFragment.class)
                .withTag("fragment_manage_maps_offline")
                .addToBackStack(true)
                .add();
        mFtsAnalyticsTracker.searchExit("to maps");
    }

    /**
     * With no home set, opens map selection for a home location, whose result returns through
     * onLocationResult; with a home set, starts driving there at once.
     */
    @Override
    public void onHomeClick() {
        final MemoItem home = mHomeWorkHelper.getHome();
        mFtsAnalyticsTracker.searchExit("to home/work");
        if (home == null) {
            goToSelectionMap(MemoItem.EMemoType.memoHome);
            HomeWorkTracker.trackGoingToSet(getContext(), "home");
        } else {
            goToRouteSelection(home, "home");
            HomeWorkTracker.trackNavigate(getContext(), "home", "search");
        }
    }

    /**
     * The edit/clear menu is offered only when a home location exists.
     */
    @Override
    public void onHomeLongClick(View v) {
        if (mHomeWorkHelper.getHome() != null) {
            showPopupMenu(v, R.menu.search_popupmenu_home_work, new HomeWorkMenuClickListener(MemoItem.EMemoType.memoHome));
        }
    }

    /**
     * Same as onHomeClick for the work location.
     */
    @Override
    public void onWorkClick() {
        final MemoItem work = mHomeWorkHelper.getWork();
        mFtsAnalyticsTracker.searchExit("to home/work");
        if (work == null) {
            goToSelectionMap(MemoItem.EMemoType.memoWork);
            HomeWorkTracker.trackGoingToSet(getContext(), "work");
        } else {
            goToRouteSelection(work, "work");
            HomeWorkTracker.trackNavigate(getContext(), "work", "search");
        }
    }

    @Override
    public void onWorkLongClick(View v) {
        if (mHomeWorkHelper.getWork() != null) {
            showPopupMenu(v, R.menu.search_popupmenu_home_work, new HomeWorkMenuClickListener(MemoItem.EMemoType.memoWork));
        }
    }

    /**
     * Builds the tracking title from the memo's data and original text joined by ", ": "Main St 5"
     * and "Home" give "Main St 5, Home", and an empty part is left out without a stray comma.
     * Index -1 marks a pick made outside the result list. The host activity must implement
     * PoiDetailFragmentResultCallback, since it is cast directly. After the drive-to action, the
     * back stack is popped up to and including "full_text_search".
     */
    private void goToRouteSelection(MemoItem result, String resultType) {
        String data = result.getStrData();
        String text = result.getStrOrigText();

        MapSelection selection = new MapSelection(result.getLongPosition().toNativeLong(), MapSelection.SEL_TYPE_MEMO, result.getId());
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(data)) {
            sb.append(data);
        }
        if (!TextUtils.isEmpty(text)) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(text);
        }

        collectTrackingData(sb.toString(), result.getLongPosition(), resultType, "hint", null, -1);

        FtsTracker.setLastResultNavigatingAndWantsFinalPosition(getContext());
        Activity activity = getActivity();
        PoiDetailFragmentResultCallback callback = (PoiDetailFragmentResultCallback) activity;
        if (callback != null) {
            callback.onPoiDetailFragmentResult(PoiDetailActions.ACTION_DRIVE_TO, selection);
        }
        Fragments.clearBackStack(activity, "full_text_search", true, Fragments.POP_INCLUSIVE);
    }

    /**
     * Opens map selection for the given memo type with this fragment as callback, so the picked
     * place arrives in onLocationResult.
     */
    private void goToSelectionMap(MemoItem.EMemoType type) {
        Bundle args = new Bundle();
        args.putParcelable("location_type", type);
        Fragments.getBuilder(getActivity(), R.id.layer_overlay)
                .forClass(SelectLocationFromMapFragmentNew.class)
                .withTag("fragment_select_from_map_tag")
                .addToBackStack(true)
                .setData(args)
                .setCallback(this)
                .replace();
    }

    @Override
    public void onHomeCancel(int adapterPosition) {
        showCancelHomeWorkDialog(adapterPosition, R.string.anui_search_fts_homework_hide_home, R.string.anui_search_fts_homework_dialog_body_home,
                mHideHomeRunnable, "home");
    }

    @Override
    public void onWorkCancel(int adapterPosition) {
        showCancelHomeWorkDialog(adapterPosition, R.string.anui_search_fts_homework_hide_work, R.string.anui_search_fts_homework_dialog_body_work,
                mHideWorkRunnable, "work");
    }

    /**
     * The confirm button persists the hide through the runnable and recounts headers before
     * notifyItemRemoved, so the adapter's count already reflects the removed row when the list
     * animates it away.
     */
    private void showCancelHomeWorkDialog(final int adapterPosition, int title, int body, final Runnable hideHomeOrWorkRunnable, final String type) {
        new CustomDialogFragment.Builder(getContext())
                .title(title)
                .body(body)
                .positiveButton(R.string.anui_search_fts_dialog_hide, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hideHomeOrWorkRunnable.run();
                        mRecentResultsAdapter.recountHeaders();
                        mRecentResultsAdapter.notifyItemRemoved(adapterPosition);
                        HomeWorkTracker.trackDismissed(getContext(), type);
                    }
                })
                .negativeButton(R.string.anui_button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).build().showAllowingStateLoss("search_fts_cancel_home_work");
    }


    @Override
    public void onSearchResultClick(SearchResult item, int adapterPosition) {
        // Acts only when full-text search exists and the item is non-null; otherwise it just hides
        // the keyboard. A favorite that is a route goes to route selection instead of a detail
        // screen.
        if (mFullTextSearch != null && item != null) {
            String resultType = item.getTrackingType();
            String resultISO = item.getIso();
            collectTrackingData(item.getTrackingTitle(), item.getSelection().getPosition(), resultType, "hint", resultISO, adapterPosition);
            mFtsAnalyticsTracker.searchExit("to poi detail");
            mFtsAnalyticsTracker.onResultClicked(adapterPosition, mResultsAdapter.getItemCount(), "suggestions");
            if (item instanceof FavoriteResult) {
                FavoriteResult routeResult = (FavoriteResult) item;
                if (routeResult.isRoute()) {
                    goToRouteSelection(routeResult);
                    return;
                }
            }

            goToSearchResult(item);
        } else {
            NaviNativeActivity.hideKeyboard(getView());
        }
    }

    /**
     * Picks the target screen in order: select-from-map mode, then set-as-start mode, then the
     * factory's result fragment. In select-from-map mode the callback this fragment itself
     * retrieved is passed on, so the location result skips this fragment.
     */
    private void goToSearchResult(SearchResult item) {
        Bundle args = new Bundle();
        args.putString("title", item.getTitle());
        args.putParcelable("search_result", item);
        args.putString("infinario_source", "search");
        if (mSelectFromMapSearch) {
            args.putBoolean("select_from_map_search", true);
            args.putParcelable("location_type", mLocationType);
        }

        Fragments.FragmentBuilder builder = Fragments.getBuilder(getActivity(), R.id.layer_overlay);
        builder.forClass(mSelectFromMapSearch ? SelectLocationFromMapFragmentNew.class
                : mSettingStart ? SetAsStartResultFragment.class : FTSFragmentFactory.getFTSResultFragment())
                .withTag("full_text_search_result")
                .setData(args)
                .addToBackStack(true)
                .setCallback(mSelectFromMapSearch
                        ? retrieveCallback(SelectLocationResultCallbackNew.class, false)
                        : this)
                .replace();
    }

    /**
     * Clears stored waypoints and cancels the native route before popping any earlier
     * route-selection entry. It then replaces the base layer with route selection for the
     * favorite's itinerary, without adding that step to the back stack.
     */
    private void goToRouteSelection(FavoriteResult result) {
        Activity activity = getActivity();
        if (activity != null) {
            RouteNavigateData.getInstance(activity).clearRouteWaypoints(activity);
            RouteSummary.nativeCancelRoute();
            Fragments.clearBackStack(activity, "fragment_route_selection_tag", true);
            Bundle args = new Bundle();
            args.putString("itinerary", result.getItinerary());
            args.putString("source", "search");
            Fragments.getBuilder(activity, R.id.layer_base)
                    .forClass(RouteSelectionFragment.class)
                    .withTag("fragment_route_selection_tag")
                    .setData(args)
                    .replace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reports a voice length of 0 when recognition is cancelled or returns no match. Otherwise
        // the first match is written into the field, which starts a search through onTextChanged.
        if (requestCode == FTS_SPEECH_RECOGNITION_CODE) {
            int voiceSearchSize = 0;
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                if (matches != null && !matches.isEmpty()) {
                    String text = matches.get(0).toString();
                    voiceSearchSize = text.length();
                    mEdit.setText(text);
                    mEdit.setSelection(text.length());
                }
            }
            mFtsAnalyticsTracker.voiceSearchExit(voiceSearchSize);
        }
    }

    /**
     * Stores the new duration and refreshes each header whose destination matches; a destination
     * that is both home and work refreshes both.
     */
    @Override
    public void onRouteDurationReady(RouteDurationResult result) {
        mHomeWorkHelper.updateRouteDuration(result);

        if (mHomeWorkHelper.isHome(result.getDestination())) {
            mRecentResultsAdapter.notifyHomeDurationChanged();
        }

        if (mHomeWorkHelper.isWork(result.getDestination())) {
            mRecentResultsAdapter.notifyWorkDurationChanged();
        }
    }

    /**
     * Only logs the exit and returns false, so the press is reported as not handled.
     */
    @Override
    public boolean onBackPressed() {
        mFtsAnalyticsTracker.searchExit("cancel (back arrow)");
        return false;
    }

    @Override
    public void performHomeAction() {
        mFtsAnalyticsTracker.searchExit("cancel (back arrow)");
        super.performHomeAction();
    }

    /**
     * Loads the next history page only if all of these hold: the recents list is shown, the
     * recents search exists and is not completed, no load is already in progress, and the last
     * adapter item is visible. The progress flag blocks repeated triggers until mRecentsCallback
     * clears it. When called from scrolling and the user is not dragging, the list is scrolled to
     * its last item first.
     */
    private void loadNextRecentsIfNeeded(boolean letUserDragRecyclerUp) {
        if (mRecycler.getAdapter() == mRecentResultsAdapter && mRecentsSearch != null && !mRecentsSearch.isCompleted() &&
                !mRecentResultsAdapter.isShowingLoadingProgress() &&
                mRecyclerLayoutManager.findLastVisibleItemPosition() == mRecentResultsAdapter.getItemCount() - 1) {
            mRecentResultsAdapter.setShowLoadingProgress(true);
            if (letUserDragRecyclerUp && mScrollState != RecyclerView.SCROLL_STATE_DRAGGING) {
                //override any scroll so scrollToPosition does not keep putting recycler back to last visible position
                mRecycler.stopScroll();
                mRecycler.smoothScrollToPosition(mRecentResultsAdapter.getItemCount() - 1);
            }
            mRecycler.postDelayed(mLoadNextHistoryRunnable, 250);
        }
    }

    /**
     * Uses the current field text as the query and sends the tracking record once the asynchronous
     * collection finishes.
     */
    private void collectTrackingData(String resultTitle, LongPosition resultPosition, String resultType, String searchSource, String resultISO, int resultIndex) {
        FullTextSearch.collectTrackingDataAsync(getContext(), mEdit.getText().toString(), resultTitle, resultType,
                searchSource, resultISO, resultPosition, resultIndex, new ObjectHandler.ResultListener<SearchTrackingData>() {
                    @Override
                    public void onResult(SearchTrackingData result) {
                        FtsTracker.trackSearchResult(getContext(), result);
                    }
                });
    }

    /**
     * Only stored here; onStart applies it when this fragment becomes visible again.
     */
    @Override
    public void onFTSResultFragmentResult(String searchString) {
        mPrefilledText = searchString;
    }

    /**
     * Replaces any stored memo of this type with the chosen place. For home or work it refreshes
     * the helper and adds the new entry to recents with its own sel type; any other type adds no
     * recent. Headers are then recounted and the back stack is cleared to "full_text_search".
     */
    @Override
    public void onLocationResult(MapSelection mapSelection, MemoItem.EMemoType type, int orderId, String name) {
        MemoManager.nativeRemoveAllMemoByType(getActivity(), type);
        MemoManager.nativeAddPlugin(getActivity(), mapSelection.getPosition(), name, type);
        MemoItem newHomeWork = null;
        switch (type) {
            case memoHome:
                mHomeWorkHelper.refreshHome();
                newHomeWork = mHomeWorkHelper.getHome();
                break;
            case memoWork:
                mHomeWorkHelper.refreshWork();
                newHomeWork = mHomeWorkHelper.getWork();
                break;
        }
        if (newHomeWork != null) {
            MemoManager.nativeAddRecent(newHomeWork.getLongPosition(), newHomeWork.getStrData(), 0, newHomeWork.getSelType());
        }
        mRecentResultsAdapter.recountHeaders();
        mRecentResultsAdapter.notifyDataSetChanged();
        Fragments.clearBackStack(getActivity(), "full_text_search", true);
    }

    /**
     * Applies the location with order id 0, then offers a shortcut dialog for the same place.
     */
    @Override
    public void onLocationResult(MapSelection mapSelection, MemoItem.EMemoType type, String name, String action) {
        onLocationResult(mapSelection, type, 0, name);
        ShortcutDialog dialog = new ShortcutDialog(getContext(), name, type, mapSelection.getPosition(), "search entry screen item", action);
        dialog.show();
    }

    /**
     * Every call restarts the shared animator, so the list again fades from 0 and slides from -250
     * px.
     */
    private void animateRecyclerIn() {
        if (mRecyclerInAnimator == null) {
            mRecyclerInAnimator = ObjectAnimator.ofPropertyValuesHolder(mRecycler, mAlpha, mSlide);
            mRecyclerInAnimator.setInterpolator(new DecelerateInterpolator());
            mRecyclerInAnimator.setDuration(350);
        }
        mRecyclerInAnimator.start();
    }

    /**
     * Each inflated title is replaced by what ResourceManager.getCoreString returns for it before
     * the popup shows.
     */
    private void showPopupMenu(View v, int menuResId, PopupMenu.OnMenuItemClickListener clickListener) {
        PopupMenu popup = new PopupMenu(getContext(), v, Gravity.START, 0, R.style.SearchPopupMenu);
        popup.inflate(menuResId);
        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); ++i) {
            MenuItem menuItem = menu.getItem(i);
            menuItem.setTitle(ResourceManager.getCoreString(menuItem.getTitle()));
        }
        popup.setOnMenuItemClickListener(clickListener);
        popup.show();
    }

    /**
     * Menu for a set home or work header, bound to one memo type. Clearing removes the stored
     * memos of that type, resets the headers and list, and starts a fresh RecentsSearch from its
     * first 10 entries; mLoadNextHistoryRunnable reads the field, so later pages use the new
     * search.
     */
    private class HomeWorkMenuClickListener implements PopupMenu.OnMenuItemClickListener {

        private final MemoItem.EMemoType mMemoType;

        HomeWorkMenuClickListener(MemoItem.EMemoType memoType) {
            mMemoType = memoType;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            boolean handled = true;
            switch (item.getItemId()) {
                case R.id.edit_home_work:
                    goToSelectionMap(mMemoType);
                    break;
                case R.id.clear_home_work:
                    MemoManager.nativeRemoveAllMemoByType(getContext(), mMemoType);
                    mRecentResultsAdapter.recountHeaders();
                    mRecentResultsAdapter.clearItems();
                    animateRecyclerIn();
                    if (mRecentsSearch != null) {
                        mRecentsSearch.destroy();
                        mRecentsSearch = new RecentsSearch(mRecentsCallback);
                        mFtsAnalyticsTracker.setScrolled(false);
                        mRecentsSearch.search("", 10);
                    }
                    break;
                default:
                    handled = false;
                    break;
            }
            return handled;
        }
    }
}
