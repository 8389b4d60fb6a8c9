package com.brilabex.aura.views.animation;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * Opens a screen with a growing circle: its view is revealed from the given point (in the view's
 * coordinates), radius startRadius to endRadius, over duration ms (API 21 and later; earlier the
 * screen just appears).
 */
public class RevealTransition {

	private final Point mCenter;
	private final int mStartRadius;
	private final int mEndRadius;
	private final long mDuration;

	public RevealTransition(Point center, int startRadius, int endRadius, long duration) {
		mCenter = center;
		mStartRadius = startRadius;
		mEndRadius = endRadius;
		mDuration = duration;
	}

	/** Plays the reveal on the fragment's view when the manager first creates it. */
	public void playOn(final FragmentManager manager, final Fragment fragment) {
		manager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
			@Override
			public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
				if (f == fragment) {
					manager.unregisterFragmentLifecycleCallbacks(this);
					start(v);
				}
			}

			@Override
			public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
				if (f == fragment) {
					manager.unregisterFragmentLifecycleCallbacks(this);
				}
			}
		}, false);
	}

	/** Reveals the view once it is laid out. */
	public void start(final View view) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		if (view.isLaidOut()) {
			reveal(view);
		} else {
			view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
					v.removeOnLayoutChangeListener(this);
					reveal(v);
				}
			});
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void reveal(View view) {
		if (!view.isAttachedToWindow()) {
			return;
		}
		final Animator animator = ViewAnimationUtils.createCircularReveal(view,
				mCenter.x, mCenter.y, mStartRadius, mEndRadius);
		animator.setDuration(mDuration);
		animator.start();
	}
}
