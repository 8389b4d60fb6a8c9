package com.brilabex.aura.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewTreeObserver;

import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.views.font_specials.SToolbar;

import cz.talriria.bor3.offlinemaps.R;

/**
 * Base of the app's screens: sets up the screen's toolbar (R.id.toolbar) when its view is created,
 * leaves the screen on the toolbar's navigation tap and hands out the result callback the screen
 * was opened with (Fragments.FragmentBuilder.setCallback).
 */
public abstract class AbstractFragment extends Fragment {

	protected SToolbar mToolbar;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		final View toolbar = view.findViewById(R.id.toolbar);
		mToolbar = toolbar instanceof SToolbar ? (SToolbar) toolbar : null;
		onSetupToolbar(mToolbar);
	}

	/**
	 * Called from onViewCreated with the screen's toolbar, null when the layout has none. By
	 * default the toolbar's navigation button, where its layout gives one, leaves the screen.
	 */
	protected void onSetupToolbar(SToolbar toolbar) {
		if (toolbar != null && toolbar.getNavigationIcon() != null) {
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					performHomeAction();
				}
			});
		}
	}

	/**
	 * Leaves this screen: pops its back-stack entry when it was opened onto the back stack,
	 * otherwise removes it.
	 */
	public void performHomeAction() {
		final FragmentManager manager = getFragmentManager();
		if (manager == null || !isAdded()) {
			return;
		}
		final String tag = getTag();
		if (Fragments.findBackStackEntry(manager, tag) >= 0) {
			manager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		} else {
			manager.beginTransaction().remove(this).commitAllowingStateLoss();
		}
	}

	public <T> T retrieveCallback(Class<T> type) {
		return retrieveCallback(type, false);
	}

	/**
	 * The result callback this screen was opened with, or null when there is none of that type.
	 * With remove, the callback is handed out only this once.
	 */
	public <T> T retrieveCallback(Class<T> type, boolean remove) {
		return Fragments.getCallback(this, type, remove);
	}

	@SuppressWarnings("deprecation")
	public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
		} else {
			view.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
		}
	}
}
