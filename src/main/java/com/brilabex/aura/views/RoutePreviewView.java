/*
 * Shows the controls of a route demo: play/pause, speed change, stop and, when either demo feature
 * flag is active, a cancel-route button in a vertical, extended layout. Clicks go straight to
 * native DemoManager and RouteSummary calls and log analytics events. The icon follows the demo
 * state through the local broadcasts "onDemoStarted" and "onDemoStopped", which a receiver handles
 * only while the view is attached, also notifying an optional listener. The play/pause drawables
 * are loaded only in onAttachedToWindow, so switching the icon relies on the view having been
 * attached first.
 */
package com.brilabex.aura.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.graphics.drawable.AnimatedVectorDrawableCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.AppCompatDrawableManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.RoutePreviewInfinarioProvider;
import com.brilabex.aura.features.BrilabexFeatures;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.route.DemoManager;
import com.brilabex.aura.route.RouteSummary;

import cz.talriria.bor3.offlinemaps.R;

public class RoutePreviewView extends LinearLayout {

	/**
	 * Static play/pause icons for devices without animated vector support, and morph animations
	 * for those with it; onAttachedToWindow fills only the pair its UiUtils check selects.
	 */
	private Drawable mPlayDrawable, mPauseDrawable, mToPlayAnimation, mToPauseAnimation;
	private OnDemoStatusChangedListener mDemoStatusChangedListener;
	/**
	 * Pause state read from native code on each play/pause click; the broadcasts do not update it.
	 */
	private boolean mPaused = false;
	private ImageView mPlayView;
	private IntentFilter mIntentFilter;
	/**
	 * Layout chosen once in init and reused when the children are rebuilt after a configuration
	 * change.
	 */
	private int mLayout;
	private boolean mUseCancelRoute;

	public RoutePreviewView(Context context) {
		super(context);
		init(context);
	}

	public RoutePreviewView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RoutePreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		// Either demo feature flag selects the extended layout, which also holds the cancel-route
		// button that setClickListeners wires only in that case.
		mUseCancelRoute = BrilabexFeatures.FEATURE_DEMO_IN_SEARCH.isActive() || BrilabexFeatures.FEATURE_DEMO_IN_NAVI.isActive();
		if (mUseCancelRoute) {
			mLayout = R.layout.route_preview_view_extended;
			setOrientation(VERTICAL);
		} else {
			mLayout = R.layout.route_preview_view;
		}

		inflate(context, mLayout, this);

		setClickListeners(mUseCancelRoute);

		// The filter is built once here and copied at each attach, so these action names must
		// match the cases in mMessageReceiver.
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("onDemoStarted");
		mIntentFilter.addAction("onDemoStopped");
	}

	private void setClickListeners(boolean useCancelRoute) {
		// Views are looked up again on every call, so after a configuration change mPlayView
		// points at the freshly inflated image.
		View playFrame = findViewById(R.id.previewPlayFrame);
		mPlayView = (ImageView)playFrame.findViewById(R.id.previewPlay);
		View speedUpView = findViewById(R.id.previewSpeedUp);
		View stopFrame = findViewById(R.id.previewStopFrame);

		playFrame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reads the native state rather than trusting the field: if the demo is paused
				// (true), the icon moves to pause via switchPlayPause(false), the demo is unpaused
				// and "preview resumed" is logged; while playing, the reverse happens.
				mPaused = DemoManager.nativeIsDemoPaused();
				switchPlayPause(!mPaused);
				DemoManager.nativeSetDemoPaused(!mPaused);

				String action;
				if (mPaused) {
					action = "preview resumed";
				} else {
					action = "preview paused";
				}
				InfinarioAnalyticsLogger.getInstance(getContext()).track("Route preview", new RoutePreviewInfinarioProvider(action));
			}
		});

		speedUpView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Native code chooses the next speed; this view shows no speed value itself.
				DemoManager.nativeRotateDemoSpeed();
				InfinarioAnalyticsLogger.getInstance(getContext()).track("Route preview", new RoutePreviewInfinarioProvider("speed changed"));
			}
		});

		stopFrame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Shows the play icon at once, before the native stop call.
				switchPlayPause(true);
				DemoManager.nativeDemonstrateStop(getContext());
			}
		});

		if (useCancelRoute) {
			View cancelRouteFrame = findViewById(R.id.previewCancelRoute);
			cancelRouteFrame.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RouteSummary.nativeCancelRoute();
				}
			});
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Registered on attach and unregistered in onDetachedFromWindow, so a detached view gets
		// no demo events.
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMessageReceiver,
                new IntentFilter(mIntentFilter));

		// The branch taken here must match the one in switchPlayPause, which runs the same UiUtils
		// check to decide which pair of drawables it uses.
		if (UiUtils.canHandleAnimatedVectors()) {
			mToPlayAnimation = AnimatedVectorDrawableCompat.create(getContext(), R.drawable.vector_morph_play);
			mToPauseAnimation = AnimatedVectorDrawableCompat.create(getContext(), R.drawable.vector_morph_pause);

            mToPlayAnimation = ResourcesCompat.getDrawable(getResources(), R.drawable.vector_morph_play, null);
            mToPauseAnimation = ResourcesCompat.getDrawable(getResources(), R.drawable.vector_morph_pause, null);
		} else {
			mPlayDrawable = AppCompatDrawableManager.get().getDrawable(getContext(), R.drawable.ic_demo_play);
			mPauseDrawable = AppCompatDrawableManager.get().getDrawable(getContext(), R.drawable.ic_demo_pause);
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Rebuilds the children from mLayout for the new configuration and wires the listeners
		// again on the new views.
		removeAllViews();
		inflate(getContext(), mLayout, this);
		setClickListeners(mUseCancelRoute);
	}

	/**
	 * Sets the drawable first so the started animation runs inside mPlayView; the cast requires an
	 * animated drawable, which only the animated-vector path supplies.
	 */
	private void runAnimation(Drawable animation) {
		mPlayView.setImageDrawable(animation);
		((Animatable)animation).start();
	}

	private void pauseToPlayAnimation() {
		runAnimation(mToPlayAnimation);
	}

	private void playToPauseAnimation() {
		runAnimation(mToPauseAnimation);
	}

	/**
	 * currentlyPaused true means the demo is paused, so the play icon appears; false shows pause.
	 * Example: an "onDemoStarted" broadcast calls this with false, and the icon changes to pause.
	 */
	public void switchPlayPause(boolean currentlyPaused) {
		if (currentlyPaused) {
			if (UiUtils.canHandleAnimatedVectors()) {
				pauseToPlayAnimation();
			} else {
				UiUtils.setImageDrawableWithFade(mPlayView, mPlayDrawable);
			}
		} else {
			if (UiUtils.canHandleAnimatedVectors()) {
				playToPauseAnimation();
			} else {
				UiUtils.setImageDrawableWithFade(mPlayView, mPauseDrawable);
			}
		}
	}

	public void setOnDemoStatusChangedListener(OnDemoStatusChangedListener demoStatusChangedListener) {
		mDemoStatusChangedListener = demoStatusChangedListener;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMessageReceiver);
	}

	private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// On start, reports playing true to the listener if one is set, then updates the icon
			// and logs; on stop, the same with false.
			switch (intent.getAction()) {
				case "onDemoStarted":
					if (mDemoStatusChangedListener != null) {
						mDemoStatusChangedListener.onDemoStatusChanged(true);
					}
					switchPlayPause(false);
					InfinarioAnalyticsLogger.getInstance(context).track("Route preview", new RoutePreviewInfinarioProvider("preview started"));
					break;
				case "onDemoStopped":
					if (mDemoStatusChangedListener != null) {
						mDemoStatusChangedListener.onDemoStatusChanged(false);
					}
					switchPlayPause(true);
					InfinarioAnalyticsLogger.getInstance(context).track("Route preview", new RoutePreviewInfinarioProvider("preview stopped"));
					break;
			}
		}
	};

	/**
	 * Callback for owners that react to the demo starting (true) or stopping (false).
	 */
	public interface OnDemoStatusChangedListener {
		void onDemoStatusChanged(boolean playing);
	}
}
