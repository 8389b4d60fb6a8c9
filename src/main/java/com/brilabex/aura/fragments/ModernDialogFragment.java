package com.brilabex.aura.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * Dialog without a title whose layout scrolls. On a configuration change (the activity handles
 * rotation itself) the layout is inflated again for the new configuration: the subclass saves its
 * state into a Bundle first and gets it back in onViewCreated.
 */
public abstract class ModernDialogFragment extends DialogFragment {

    private ScrollView mRootView;

    public ModernDialogFragment() {
        setStyle(STYLE_NO_TITLE, 0);
    }

    protected abstract int getLayoutId();

    /** Binds the freshly inflated layout; state is the saved instance or the configuration-change state. */
    protected abstract void onViewCreated(ScrollView rootView, Bundle savedInstanceState);

    /** Saves what the re-inflated layout needs; called before a configuration change re-inflates it. */
    protected void onConfigurationChangedSaveInstance(ScrollView rootView, Bundle outState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = new ScrollView(inflater.getContext());
        mRootView.setFillViewport(true);
        inflater.inflate(getLayoutId(), mRootView, true);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewCreated(mRootView, savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mRootView == null || getContext() == null) {
            return;
        }
        final Bundle state = new Bundle();
        onConfigurationChangedSaveInstance(mRootView, state);
        mRootView.removeAllViews();
        LayoutInflater.from(getContext()).inflate(getLayoutId(), mRootView, true);
        onViewCreated(mRootView, state);
    }

    @Override
    public void onDestroyView() {
        mRootView = null;
        super.onDestroyView();
    }
}
