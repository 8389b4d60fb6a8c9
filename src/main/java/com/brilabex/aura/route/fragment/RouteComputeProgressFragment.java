package com.brilabex.aura.route.fragment;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.helper.interfaces.RouteEventsListenerAdapter;
import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.views.font_specials.SToolbar;

import cz.talriria.bor3.offlinemaps.R;

/**
 * Base of the screens on which a route is computed: while the engine computes, a progress bar is
 * shown in the toolbar and mComputing is set; the toolbar gets the screen's menu, which is
 * prepared again (onPrepareOptionsMenu) whenever computing starts or ends.
 */
public abstract class RouteComputeProgressFragment extends AbstractScreenFragment {

	protected boolean mComputing;
	private boolean mCanceled;
	private View mProgressBar;

	private final RouteEventsListenerAdapter mComputeProgressListener = new RouteEventsListenerAdapter() {
		@Override
		public void onStartComputingProgress() {
			setComputing(true);
		}

		@Override
		public void onRouteComputeFinishedAll() {
			setComputing(false);
		}

		@Override
		public void onRouteComputeError(String errorString) {
			setComputing(false);
		}
	};

	/** Title of the toolbar, a core string resource; 0 for none. */
	protected int getToolbarTitle() {
		return 0;
	}

	/** Menu of the toolbar; 0 for none. */
	protected int getToolbarMenu() {
		return 0;
	}

	@Override
	protected void onSetupToolbar(SToolbar toolbar) {
		super.onSetupToolbar(toolbar);
		if (toolbar == null) {
			return;
		}
		mProgressBar = toolbar.findViewById(R.id.toolbar_progress);
		final int menu = getToolbarMenu();
		if (menu != 0) {
			toolbar.inflateMenu(menu);
			toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					return onOptionsItemSelected(item);
				}
			});
			toolbar.setOnMenuInvalidateListener(new SToolbar.OnInvalidatedMenuListener() {
				@Override
				public void onMenuInvalidated(Menu menu) {
					onPrepareOptionsMenu(menu);
				}
			});
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mCanceled = false;
		mComputeProgressListener.register();
		setComputing(RouteManager.nativeIsComputing());
	}

	private void setComputing(boolean computing) {
		mComputing = computing;
		if (getView() == null) {
			return;
		}
		if (computing) {
			showProgressBar();
		} else {
			hideProgressBar();
		}
		if (mToolbar != null) {
			mToolbar.invalidateMenu();
		}
	}

	protected void showProgressBar() {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	protected void hideProgressBar() {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.GONE);
		}
	}

	/** True once the screen's view is gone: a compute that ends then is of no use to it. */
	protected boolean isCanceled() {
		return mCanceled || !isAdded();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mComputeProgressListener.unregister();
		mCanceled = true;
		mProgressBar = null;
	}
}
