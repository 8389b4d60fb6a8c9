package com.brilabex.aura.settings.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.views.font_specials.SToolbar;

import cz.talriria.bor3.offlinemaps.R;

/**
 * A settings screen: the preferences of the XML in argument "xml" (the main settings when there is
 * none) under a toolbar titled by "title". Changes of the default shared preferences reach
 * onSharedPreferenceChanged while the screen is resumed.
 */
public class SettingsFragment extends AbstractScreenFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final int FIRST_REQUEST_CODE = 100;

    private PreferenceManager mPreferenceManager;
    private PreferenceScreen mPreferenceScreen;
    private ListView mListView;
    private String mTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        final int xmlRes = args != null ? args.getInt("xml", R.xml.settings) : R.xml.settings;
        mTitle = args != null ? args.getString("title") : null;
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = ResourceManager.getCoreString(getContext(), R.string.anui_settings_title);
        }

        // The preferences are built with the activity as their context, so rows can open screens.
        mPreferenceManager = new PreferenceManager(getActivity(), FIRST_REQUEST_CODE);
        mPreferenceScreen = mPreferenceManager.inflateFromResource(getActivity(), xmlRes, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    protected void onSetupToolbar(SToolbar toolbar) {
        super.onSetupToolbar(toolbar);
        if (toolbar != null) {
            toolbar.setTitle(mTitle);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (ListView) view.findViewById(R.id.settingsList);
        mPreferenceScreen.bind(mListView);
    }

    @Override
    public void onResume() {
        super.onResume();
        mPreferenceManager.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        mPreferenceManager.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }

    public Preference findPreferenceByKey(int keyResId) {
        return mPreferenceScreen.findPreference(getString(keyResId));
    }

    /**
     * The view snackbars of this screen are shown in.
     */
    public View getRootView() {
        return getView();
    }

    /**
     * Acts as a tap on the preference with that key, when it is on the list shown.
     */
    protected boolean clickPreference(int keyResId) {
        final Preference preference = findPreferenceByKey(keyResId);
        if (mListView == null || preference == null) {
            return false;
        }
        for (int i = 0; i < mListView.getAdapter().getCount(); i++) {
            if (mListView.getAdapter().getItem(i) == preference) {
                mPreferenceScreen.onItemClick(mListView, null, i + mListView.getHeaderViewsCount(), 0);
                return true;
            }
        }
        return false;
    }
}
