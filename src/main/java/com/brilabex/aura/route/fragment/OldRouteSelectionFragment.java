/*
 * Drives the older route selection screen: a car or pedestrian toggle, a toolbar start button and
 * a column of overview, traffic, speed camera and share buttons. Changing the toggle stores the
 * mode in the shared base field and asks the native router to recompute, while onComputingStarted
 * and onComputingFinished disable and re-enable the controls around each computation. The
 * overview, traffic and speed camera buttons each log an analytics event and open
 * RouteOverviewFragment with a matching filter, and on return the map is placed again unless a
 * demo is running. The share button either opens ShareRouteFragment or, without a licence, offers
 * a monetization snackbar. View fields are assigned in onViewCreated and onSetupToolbar, so the
 * later callbacks rely on those running first.
 */
package com.brilabex.aura.route.fragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.analytics.AnalyticsInterface;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.BrilabexAnalyticsLogger;
import com.brilabex.aura.analytics.providers.RouteInfoInfinarioProvider;
import com.brilabex.aura.analytics.providers.SimpleRouteInfoInfinarioProvider;
import com.brilabex.aura.fragments.interfaces.BaseFragmentResultCallback;
import com.brilabex.aura.helper.FlurryHelper;
import com.brilabex.aura.helper.BrilabexHelper;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.license.LicenseInfo;
import com.brilabex.aura.monetization.MonetizationManager;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.route.DemoManager;
import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.route.data.SpeedCamItem;
import com.brilabex.aura.route.data.TrafficItem;
import com.brilabex.aura.route.overview.RouteOverviewFragment;
import com.brilabex.aura.share.ShareRouteFragment;
import com.brilabex.aura.views.SAutoCloseButton;
import com.brilabex.aura.views.SInfoButton;
import com.brilabex.aura.views.SToggleButtonGroup;
import com.brilabex.aura.views.STrafficInfoButton;
import com.brilabex.aura.views.ToggleViewGroup;
import com.brilabex.aura.views.font_specials.SToolbar;

import cz.talriria.bor3.offlinemaps.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OldRouteSelectionFragment extends RouteSelectionBaseFragment {

    /**
     * The toggle group is typed by compute mode, so the selected toggle's value goes straight to
     * the recompute call.
     */
    private SToggleButtonGroup<RouteManager.RouteComputeMode> mDriveWalkContainer;
    /**
     * The overview, traffic, speed camera and share buttons are all looked up inside this
     * container.
     */
    private ViewGroup mRightContainer;
    private ImageButton mBtnRouteOverview;
    private SAutoCloseButton mStartButton;
    private STrafficInfoButton mTrafficButton;
    private SInfoButton mSpeedCamButton;
    private View mShareButton;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_old_route_selection;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Activity activity = getActivity();

        // drive walk swap
        mDriveWalkContainer = (SToggleButtonGroup<RouteManager.RouteComputeMode>) view.findViewById(R.id.driveWalkToggle);
        mRightContainer = (ViewGroup) view.findViewById(R.id.rightButtonsContainer);

        // The base field is updated before the recompute so that other code reading
        // mRouteComputeMode sees the mode being computed.
        mDriveWalkContainer.addSelectionChangeListener(new ToggleViewGroup.StateChangeListener<RouteManager.RouteComputeMode>() {
            @Override
            public void onSelectionChanged(RouteManager.RouteComputeMode newState) {
                mRouteComputeMode = newState;
                RouteManager.nativeRouteRecompute(newState);
            }
        });
        // Shows the mode already held by the base class; the itinerary check at the end of this
        // method may replace it.
        mDriveWalkContainer.setSelected(mRouteComputeMode);

        mBtnRouteOverview = (ImageButton) mRightContainer.findViewById(R.id.routeInfoOverviewButton);
        mBtnRouteOverview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle param = new Bundle();
                param.putString("eventName", "Route selection to overview");
                // The category string matches the filter opened below, here "all" for the full
                // overview.
                param.putSerializable("attributes", prepareLogEventForCategory("all"));
                BrilabexAnalyticsLogger.logEvent(v.getContext(), AnalyticsInterface.EventType.LIVE_SERVICES, param);

                goToRouteOverview(RouteOverviewFragment.Filter.ALL);
            }
        });

        mTrafficButton = (STrafficInfoButton) mRightContainer.findViewById(R.id.trafficButton);
        mTrafficButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle param = new Bundle();
                param.putString("eventName", "Route selection to overview");
                param.putSerializable("attributes", prepareLogEventForCategory("traffic"));
                BrilabexAnalyticsLogger.logEvent(v.getContext(), AnalyticsInterface.EventType.LIVE_SERVICES, param);
                goToRouteOverview(RouteOverviewFragment.Filter.TRAFFIC);
            }
        });

        if ("omn".equals("voucher") && LicenseInfo.nativeHasOsmProduct()) {
            mRightContainer.removeView(mTrafficButton);
        }

        mSpeedCamButton = (SInfoButton) mRightContainer.findViewById(R.id.speedCamButton);
        mSpeedCamButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle param = new Bundle();
                param.putString("eventName", "Route selection to overview");
                param.putSerializable("attributes", prepareLogEventForCategory("speedcams"));
                BrilabexAnalyticsLogger.logEvent(v.getContext(), AnalyticsInterface.EventType.LIVE_SERVICES, param);
                goToRouteOverview(RouteOverviewFragment.Filter.SPEEDCAMS);
            }
        });

        mShareButton = mRightContainer.findViewById(R.id.shareButton);
        mShareButton.setOnClickListener(new View.OnClickListener() {
            // One animator per share button, kept in this listener, created on the first sharing
            // result and reused for later ones.
            private ObjectAnimator mShareAnimator;

            @Override
            public void onClick(final View view) {
                // The cast assumes the share view is an SInfoButton; a missing licence marks the
                // tap as locked.
                final boolean locked = !((SInfoButton) view).hasLicence();
                // The event is tracked before branching, so locked and unlocked taps are both
                // logged with the locked flag.
                InfinarioAnalyticsLogger.getInstance(activity).track("Glympse", new SimpleRouteInfoInfinarioProvider() {
                    @Override
                    public void fillAttributes(Map<String, Object> attributes) {
                        super.fillAttributes(attributes);
                        attributes.put("source", "route selection");
                        attributes.put("locked", locked);
                    }
                });
                // Locked: a long snackbar whose action requests monetization, tagged with the
                // snackbar as its source.
                if (locked) {
                    Context context = view.getContext();
                    String learnMore = ResourceManager.getCoreString(context, R.string.anui_routeOverview_learnMore);
                    Snackbar.make(view, ResourceManager.getCoreString(context, R.string.anui_monetization_share_snackbar), Snackbar.LENGTH_LONG)
                            .setAction(learnMore, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final Bundle args = new Bundle();
                                    args.putString("source", "LocationShare snackbar");
                                    MonetizationManager.nativeRequestMonetization(args);
                                }
                            })
                            .show();
                } else {
                    // Unlocked: the share screen is added on the overlay layer with back-stack
                    // support, and its result drives the pulsing state of this button.
                    Fragments.getBuilder(activity, R.id.layer_overlay)
                            .forClass(ShareRouteFragment.class)
                            .withTag("share_route_fragment")
                            .addToBackStack(true)
                            .setCallback(new BaseFragmentResultCallback() {
                                @Override
                                public void onFragmentFinished(boolean sharing) {
                                    // Sharing starts the pulse; stopping cancels it and resets
                                    // alpha to 1 because a cancelled ObjectAnimator leaves the
                                    // property at its current animated value. The selected state
                                    // mirrors sharing either way.
                                    if (sharing) {
                                        if (mShareAnimator == null)
                                            mShareAnimator = getShareAnimator(view);
                                        mShareAnimator.start();
                                    } else {
                                        if (mShareAnimator != null)
                                            mShareAnimator.cancel();
                                        view.setAlpha(1.f);
                                    }
                                    view.setSelected(sharing);
                                }
                            })
                            .add();
                }
            }

            private ObjectAnimator getShareAnimator(View target) {
                // A single target value animates from the current alpha, so from 1 it fades to 0.3
                // over 550 ms and back over 550 ms, repeating until cancelled.
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(target, "alpha", .3f);
                objectAnimator.setDuration(550);
                objectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
                objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                return objectAnimator;
            }
        });

        // getArguments must not be null here. When there is no waypoint and an itinerary string is
        // present, the toggle is set from the router's mode instead.
        Bundle arguments = getArguments();
        if (!arguments.containsKey("waypoint") && arguments.getString("itinerary") != null) {
            mDriveWalkContainer.setSelected(mRouter.getComputeMode());
        }
    }

    @Override
    protected void onSetupToolbar(SToolbar toolbar) {
        super.onSetupToolbar(toolbar);
        // The start button lives in the toolbar, so it is set up only once the toolbar exists.
        setupStartButton();
    }

    private void setupStartButton() {
        // Called again from onStartChanged. Each call replaces the click listener and the text.
        mStartButton = (SAutoCloseButton) mToolbar.findViewById(R.id.startButton);
        mStartButton.setVisibility(View.VISIBLE);
        mStartButton.setCoreText(mUseDemonstration ? R.string.anui_demonstration_preview : R.string.anui_routeSelection_start);
        mStartButton.setDayTextColor();
        mStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The demo branch starts a demonstration with fixed arguments and runs navigation
                // at once; otherwise the GPS check comes first.
                if (mUseDemonstration) {
                    DemoManager.nativeDemonstrateStart(0, view.getContext());
                    DemoManager.nativeSetDemoSpeed(100);
                    runNavigation(true);
                } else {
                    checkGPS();
                }
            }
        });
    }

    @Override
    protected void showTrafficAndSpeedCams(boolean show) {
        // Traffic and speed camera buttons are always shown or hidden together.
        UiUtils.makeViewVisible(mTrafficButton, show, true);
        UiUtils.makeViewVisible(mSpeedCamButton, show, true);
    }

    @Override
    protected void updateTrafficButtonInfo(TrafficItem trafficItem) {
        // The null check skips the update while mTrafficButton has not been assigned.
        if (mTrafficButton != null) {
            mTrafficButton.updateInfo(trafficItem);
        }
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void onSpeedCamsReady(ArrayList<SpeedCamItem> camItems) {
        // Three cameras give "3x"; %d is formatted with the default locale, hence the lint
        // suppression.
        mSpeedCamButton.updateInfo(String.format("%d%s", camItems.size(), "x"));
    }

    @Override
    public void onConnectionChanged(Boolean bConnection) {
        // Traffic and share depend on a connection and follow its state.
        mTrafficButton.setEnabled(bConnection);
        mShareButton.setEnabled(bConnection);
    }

    @Override
    public void onComputingStarted() {
        enableButtons(false);
    }

    @Override
    public void onComputingFinished() {
        super.onComputingFinished();
        // The super call runs first; the start button's countdown is enabled only while GPS is on,
        // then the controls are re-enabled.
        mStartButton.enableCountDown(BrilabexHelper.isGPSEnabled());
        enableButtons(true);
    }

    private void enableButtons(boolean enable) {
        mStartButton.setEnabled(enable);
        mDriveWalkContainer.setEnabled(enable);
        // setEnabled on a ViewGroup does not cascade to its children, so among the right-side
        // buttons only the overview button is switched explicitly.
        mRightContainer.setEnabled(enable);
        mBtnRouteOverview.setEnabled(enable);
    }


    /**
     * Does nothing when the fragment has no activity. mPlaceMap stays false while the overview
     * overlay is shown.
     */
    private void goToRouteOverview(RouteOverviewFragment.Filter defaultFilter) {
        final Activity activity = getActivity();

        if (activity != null) {
            mPlaceMap = false;
            Bundle args = new Bundle();
            args.putParcelable("filter", defaultFilter);
            if (mTraffic != null) {
                // The traffic delay is passed only when traffic data is already known.
                args.putInt("traffic_delay", mTraffic.getDelay());
            }
            InfinarioAnalyticsLogger.getInstance(getContext()).track("Route info", new RouteInfoInfinarioProvider() {
                @Override
                public void fillAttributes(Map<String, Object> attributes) {
                    super.fillAttributes(attributes);
                    attributes.put("source", "route selection");
                }
            });
            Fragments.getBuilder(activity, R.id.layer_overlay)
                    .forClass(RouteOverviewFragment.class)
                    .withTag("fragment_route_overview_tag")
                    .addToBackStack(true)
                    .setData(args)
                    .setCallback(new BaseFragmentResultCallback() {
                        @Override
                        public void onFragmentFinished(boolean success) {
                            // On return a running demo goes straight to navigation; otherwise map
                            // placement is turned back on and the map is placed again.
                            if (DemoManager.nativeIsDemoRunning()) {
                                runNavigation(true);
                            } else {
                                mPlaceMap = true;
                                placeMap(activity.getResources());
                            }
                        }
                    })
                    .add();
        }
    }

    /**
     * Builds analytics attributes for one category; the key "all" carries the licence status, not
     * the category, before the default Flurry parameters are added.
     */
    private HashMap<String, Object> prepareLogEventForCategory(String category) {
        final HashMap<String, Object> attributes = new HashMap<>();

        attributes.put("category", category);
        attributes.put("all", getLicenceStatus());

        FlurryHelper.addDefaultParams(attributes);


        return attributes;
    }

    private String getLicenceStatus() {
        // A trial that has not expired gives trial_valid, an expired trial gives trial_expired,
        // and anything else gives paid.
        return (LicenseInfo.nativeIsTrial()
                && !LicenseInfo.nativeIsTrialExpired()) ? "trial_valid"
                : LicenseInfo.nativeIsTrialExpired() ? "trial_expired" : "paid";
    }

    @Override
    protected void onStartChanged(boolean isStartFromCurrentLocation) {
        // Any start other than the current location switches to demonstration, and the button is
        // rebuilt to show the matching text and action.
        mUseDemonstration = !isStartFromCurrentLocation;
        setupStartButton();
    }
}
