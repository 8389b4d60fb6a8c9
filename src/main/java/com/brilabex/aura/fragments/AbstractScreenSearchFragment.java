/*
 * Provides a base screen whose toolbar search field opens one of several search screens, and which
 * also owns a quick menu, a compass view and a hamburger icon. onCreate fetches the shared route
 * data and favorites helper. onViewCreated must run before any tap handler, because it finds the
 * quick menu, measures the display, builds the toolbar and registers for color scheme broadcasts.
 * A tap on the search field picks the target screen from full-text-search availability, the
 * installed map count and whether a valid route exists. On newer APIs the pick animates as a
 * circular reveal from the touch point. A color scheme change rebuilds the screen as a new
 * instance of its own runtime class, with subclasses supplying the builder data.
 */
package com.brilabex.aura.fragments;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brilabex.aura.actionbar.DrawerIF;
import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.analytics.AnalyticsInterface;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.BrilabexAnalyticsLogger;
import com.brilabex.aura.analytics.providers.SimpleRouteInfoInfinarioProvider;
import com.brilabex.aura.dashboard.navigationDrawer.NavigationDrawer;
import com.brilabex.aura.favorites.FavoriteFeatureDiscovery;
import com.brilabex.aura.fragments.interfaces.BaseFragmentResultCallback;
import com.brilabex.aura.helper.BrilabexHelper;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.helper.interfaces.ColorSchemeChangeListener;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.network.ComponentManager;
import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.route.data.RouteNavigateData;
import com.brilabex.aura.route.fragment.RouteSelectionFragment;
import com.brilabex.aura.search.fragment.FullTextSearchFragment;
import com.brilabex.aura.search.fragment.NoMapSearchFragment;
import com.brilabex.aura.search.fragment.SearchFragment;
import com.brilabex.aura.search.fragment.SearchOnRouteFragment;
import com.brilabex.aura.utils.GuiUtils;
import com.brilabex.aura.views.QuickMenuView;
import com.brilabex.aura.views.UpdateAwareDrawerArrow;
import com.brilabex.aura.views.animation.RevealTransition;
import com.brilabex.aura.views.font_specials.STextView;
import com.brilabex.aura.views.font_specials.SToolbar;

import cz.talriria.bor3.offlinemaps.R;

import java.util.Map;

public abstract class AbstractScreenSearchFragment extends AbstractScreenFragment implements ColorSchemeChangeListener.ColorSchemeBroadcastReceiver {

    /**
     * Larger of the display's pixel height and width, used as the final reveal radius; for a
     * 1080x1920 display it is 1920 in either orientation.
     */
    private int mBigRadius;
    private RouteNavigateData mRouteNavigateData;
    private UpdateAwareDrawerArrow mHamburgerArrowDrawableIcon;
    private View mSearchContainer;
    private FavoriteFeatureDiscovery mFavoriteFeatureDiscovery;
    /**
     * Position of the last ACTION_DOWN on the search container, relative to that view, used as the
     * reveal transition's center.
     */
    private int mSearchXCoordinate, mSearchYCoordinate;
    protected QuickMenuView mQuickMenuView;
    protected View mCompassView;
    /**
     * Shared by the grey layer so tapping outside the quick menu closes it.
     */
    protected View.OnClickListener mCloseQuickMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            closeQuickMenu();
        }
    };
    private ColorSchemeChangeListener.ColorSchemeBroadcastDelegate mColorSchemeDelegate;
    /**
     * Set by onColorSchemeChanged and checked in onResume; nothing in this class clears it.
     */
    private boolean mShouldChangeColorScheme = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFavoriteFeatureDiscovery = new FavoriteFeatureDiscovery(getActivity());
        mRouteNavigateData = RouteNavigateData.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs first because closeQuickMenu dereferences mQuickMenuView without a null check, and
        // the toolbar listeners call it.
        findQuickMenu(view);
        setDisplayMetrics();
        initToolBar(view);
        mCompassView = view.findViewById(R.id.controlCompass);
        // Paired with unregister in onDestroyView, so each view creation registers once.
        mColorSchemeDelegate = new ColorSchemeChangeListener.ColorSchemeBroadcastDelegate().register(view.getContext(), this);
    }

    protected void initToolBar(View parentView) {
        mToolbar = (SToolbar) parentView.findViewById(R.id.toolbar);
        mToolbar.setTitle(R.string.anui_actionBar_search);
        mToolbar.inflateMenu(R.menu.main_menu);

        final Context context = parentView.getContext();

        TypedValue tv = new TypedValue();
        final Resources.Theme theme = context.getTheme();
        // With resolveRefs true, tv.resourceId holds the color resource the theme attribute points
        // to, which UiUtils.getColor then reads.
        theme.resolveAttribute(R.attr.itemPrimaryColor, tv, true);
        int iconColor = UiUtils.getColor(context, tv.resourceId);

        mHamburgerArrowDrawableIcon = new UpdateAwareDrawerArrow(context);
        mHamburgerArrowDrawableIcon.setColor(iconColor);
        // Progress 0 is the resting state that the full-text-search callback animates back to.
        mHamburgerArrowDrawableIcon.setProgress(0);
        mToolbar.setUpdateAwareNavigationIcon(mHamburgerArrowDrawableIcon);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationDrawer.toggleDrawer((DrawerIF) getActivity());
            }
        });

        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                closeQuickMenu();
                // The quick menu is closed before the item is handled, so the bookmark action
                // never opens over an open menu.
                return onOptionsItemSelected(item);
            }
        });

        // findItem returns null if main_menu has no action_bookmark, and tintMenuIcon would then
        // fail on item.getIcon().
        final MenuItem item = mToolbar.getMenu().findItem(R.id.action_bookmark);
        tintMenuIcon(item, iconColor);

        mSearchContainer = mToolbar.findViewById(R.id.searchContainer);
        mSearchContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled so repeated taps can't stack several search fragments;
                // mSearchContainerRunnable re-enables it 500 ms later on every branch.
                mSearchContainer.setEnabled(false);
                closeQuickMenu();
                int installedMapCount = ComponentManager.nativeGetInstalledMapCount();
                // Full-text search wins even with zero maps. Otherwise the order is no maps, then
                // route search with no map selection when a valid route exists, then plain search.
                if (BrilabexHelper.isFTSAvailable()) {
                    goToFTSSearch(installedMapCount);
                } else {
                    // We have no maps
                    if (installedMapCount <= 0) {
                        goToNoMapAvailable();
                    } else if (RouteManager.nativeExistValidRoute()) {
                        goToSearchOnRoute(getActivity(), null);
                    } else {
                        goToSearch();
                    }
                }

                mSearchContainer.postDelayed(mSearchContainerRunnable, 500);
            }
        });

        mSearchContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only the down position is stored, and returning false leaves the event
                // unconsumed so the click listener still fires.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    mSearchXCoordinate = (int) motionEvent.getX();
                    mSearchYCoordinate = (int) motionEvent.getY();
                }

                return false;
            }
        });
    }

    /**
     * Wrapping through DrawableCompat lets the tint apply on pre-Lollipop devices too, and the
     * wrapped drawable replaces the item's icon.
     */
    public void tintMenuIcon(MenuItem item, int color) {
        Drawable normalDrawable = item.getIcon();
        Drawable wrapDrawable = DrawableCompat.wrap(normalDrawable);
        DrawableCompat.setTint(wrapDrawable, color);
        item.setIcon(wrapDrawable);
    }

    private final Runnable mSearchContainerRunnable = new Runnable() {
        @Override
        public void run() {
            mSearchContainer.setEnabled(true);
        }
    };

    protected void initGreyLayer(View view) {
        final View greyLayer = view.findViewById(R.id.greyLayer);
        if (greyLayer != null) {
            greyLayer.setOnClickListener(mCloseQuickMenuClickListener);
            // setOnClickListener makes a view clickable, so this resets it and the layer does not
            // swallow map taps until something enables it.
            greyLayer.setClickable(false);
        }
    }

    protected void findQuickMenu(View view) {
        mQuickMenuView = (QuickMenuView) view.findViewById(R.id.quickMenuBottomSheet);
    }

    /**
     * Throws if findQuickMenu found no quickMenuBottomSheet in the layout.
     */
    protected void closeQuickMenu() {
        mQuickMenuView.close();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both orientations read mapToolbarHeight again because resources resolve against the new
        // configuration. Landscape width falls back to MATCH_PARENT if mapToolbarWidth is not
        // defined for it.
        if (mToolbar != null) {
            final ViewGroup.LayoutParams lp = mToolbar.getLayoutParams();
            if (lp != null) {
                if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    int toolbarLandscapeHeight = (int) getResources().getDimension(R.dimen.mapToolbarHeight);
                    mToolbar.setMinimumHeight(toolbarLandscapeHeight);
                    lp.height = toolbarLandscapeHeight;
                    try {
                        lp.width = (int) getResources().getDimension(R.dimen.mapToolbarWidth);
                    } catch (Resources.NotFoundException ex) {
                        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                } else {
                    int toolbarPortraitHeight = (int) getResources().getDimension(R.dimen.mapToolbarHeight);
                    mToolbar.setMinimumHeight(toolbarPortraitHeight);
                    lp.height = toolbarPortraitHeight;
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                }

                final STextView hint = (STextView) mToolbar.findViewById(R.id.textField);
                // getDimension returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid
                // scaling it twice.
                hint.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.searchBarHintTextSize));
            }
        }

        if (mCompassView != null) {
            final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mCompassView.getLayoutParams();
            // Keeps the left margin, reloads the top and right margins for the new configuration,
            // and forces the bottom margin to 0.
            lp.setMargins(lp.leftMargin, getResources().getDimensionPixelSize(R.dimen.compassMarginTop), getResources().getDimensionPixelSize(R.dimen.compassSideMargins), 0);
        }

        // Rotation swaps width and height, so the reveal radius is recomputed.
        setDisplayMetrics();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        // Only the bookmark item is handled here; every other id falls through to the superclass
        // result.
        if (item.getItemId() == R.id.action_bookmark) {
            goToFavorites();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replays a color scheme change flagged earlier, for example one received while this
        // fragment was not resumed.
        if (mShouldChangeColorScheme) {
            onColorSchemeChanged();
        }
    }

    private void goToNoMapAvailable() {
        // Added over the overlay layer with add() rather than replace(), so any fragment already
        // there stays below it.
        Fragments.getBuilder(getActivity(), R.id.layer_overlay)
                .forClass(NoMapSearchFragment.class)
                .withTag("no_map_search_fragment")
                .addToBackStack(true)
                .add();
    }

    private void goToFTSSearch(int installedMapCount) {
        RevealTransition transition = null;
        // RevealTransition is only built on API 21+, so older devices pass null and get no reveal.
        // It grows from radius 10 at the touch point to mBigRadius over 300 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            transition = new RevealTransition(new Point(mSearchXCoordinate, mSearchYCoordinate),
                    10, mBigRadius, 300L);
        }

        final Bundle data = new Bundle();
        data.putInt("INSTALLED_MAP_COUNT", installedMapCount);
        data.putString("INFINARIO_SOURCE", "search field");

        Fragments.getBuilder(getActivity(), R.id.layer_overlay)
                .forClass(FullTextSearchFragment.class)
                .withTag("full_text_search")
                .addToBackStack(true)
                .setTransition(transition)
                .setData(data)
                .setCallback(new BaseFragmentResultCallback() {
                    @Override
                    public void onFragmentFinished(boolean success) {
                        // Runs whether or not the search succeeded, animating the icon progress
                        // from 1 back to 0 over 350 ms.
                        final ValueAnimator hamburgerValueAnimator = ValueAnimator.ofFloat(1, 0);
                        hamburgerValueAnimator.setDuration(350L);
                        hamburgerValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                mHamburgerArrowDrawableIcon.setProgress((Float) animation.getAnimatedValue());
                            }
                        });
                        hamburgerValueAnimator.start();
                    }
                })
                .replace();
    }

    /**
     * Static so other screens can open route search with their own Activity and map selection.
     * Bundle(1) is only a capacity hint; two entries are stored, and the tooltip is turned off.
     */
    public static void goToSearchOnRoute(Activity activity, MapSelection mapSel) {
        GuiUtils.showNavigationBar(activity);

        Bundle bundle = new Bundle(1);
        bundle.putBoolean("can_show_tooltip", false);
        bundle.putParcelable("map_selection", mapSel);
        Fragments.getBuilder(activity, R.id.layer_overlay)
                .forClass(SearchOnRouteFragment.class)
                .withTag("fragment_search_on_route_tag")
                .addToBackStack(true)
                .setData(bundle)
                .replace();
    }

    private void goToSearch() {
        // Guarantees at least one waypoint exists before the search screen opens, since the search
        // result feeds route selection.
        if (mRouteNavigateData.getWaypointsCount() <= 0)
            mRouteNavigateData.insertNewWaypoint();

        // Captured as a final local so the result callback builds the route selection fragment
        // with this activity.
        final FragmentActivity activity = getActivity();
        final Bundle bundle = new Bundle(1);
        bundle.putBoolean("can_show_tooltip", canShowTooltip());
        InfinarioAnalyticsLogger.getInstance(getContext())
                .track("Search screen", new InfinarioAnalyticsLogger.AttributeProvider() {
                    @Override
                    public void fillAttributes(Map<String, Object> attributes) {
                        attributes.put("source", "search field");
                    }
                });

        Fragments.getBuilder(getActivity(), R.id.layer_overlay)
                .forClass(SearchFragment.class)
                .withTag("fragment_search_tag")
                .addToBackStack(true)
                .setData(bundle)
                .setCallback(new BaseFragmentResultCallback() {
                    @Override
                    public void onFragmentFinished(boolean success) {
                        // On success the base layer is replaced by route selection without a back
                        // stack entry; on failure nothing changes.
                        if (success) {
                            final Bundle routeSelectionBundle = new Bundle();
                            routeSelectionBundle.putString("source", "search");
                            Fragments.getBuilder(activity, R.id.layer_base)
                                    .forClass(RouteSelectionFragment.class)
                                    .setData(routeSelectionBundle)
                                    .withTag("fragment_route_selection_tag")
                                    .replace();
                        }
                    }
                })
                .replace();
    }

    private void setDisplayMetrics() {
        // Requires an attached activity; it is called from onViewCreated and
        // onConfigurationChanged only.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mBigRadius = Math.max(metrics.heightPixels, metrics.widthPixels);
    }

    private final void goToFavorites() {
        // The same tap is logged to both analytics loggers before the favorites screen opens.
        BrilabexAnalyticsLogger.getAnalyticsEvent(getActivity(), AnalyticsInterface.EventType.SEARCH)
                .setName("search")
                .setValue("click", "favorites_from_map")
                .logAndRecycle();

        InfinarioAnalyticsLogger.getInstance(getContext())
                .track("Search screen", new SimpleRouteInfoInfinarioProvider() {
                    @Override
                    public void fillAttributes(Map<String, Object> attributes) {
                        super.fillAttributes(attributes);
                        attributes.put("source", "bookmark icon");

                    }
                });

        mFavoriteFeatureDiscovery.goToFavorites();
    }

    /**
     * Lets each subclass decide whether the plain search screen may show its tooltip.
     */
    protected abstract boolean canShowTooltip();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mColorSchemeDelegate is set in onViewCreated, so this relies on that having run for this
        // view.
        mColorSchemeDelegate.unregister();
    }

    @Override
    public void onColorSchemeChanged() {
        mShouldChangeColorScheme = true;

        final Fragments.FragmentBuilder builder = Fragments.getBuilder(getActivity(), R.id.layer_base);
        // getClass() yields the concrete subclass, so the replacement is the same screen type and
        // not this abstract base.
        builder.forClass(getClass());
        fillFragmentBuilderParams(builder);
        builder.replace();
    }

    /**
     * Subclasses add the data their fresh instance needs before the replace in
     * onColorSchemeChanged.
     */
    protected abstract void fillFragmentBuilderParams(Fragments.FragmentBuilder builder);

    /**
     * Left to subclasses; this class never calls it.
     */
    protected abstract void setUpQuickMenu(View view);
}
