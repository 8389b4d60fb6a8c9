/*
 * Shows the no-map layout under a toolbar titled with the search string, with one link that opens
 * map management.
 */
package com.brilabex.aura.search.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.managemaps.fragment.OnlineManageMapsFragment;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.views.font_specials.STextView;
import com.brilabex.aura.views.font_specials.SToolbar;

import cz.talriria.bor3.offlinemaps.R;

/**
 * Fragment shown when the user wants to search but has no maps; offers to open map management.
 */
public class NoMapSearchFragment extends AbstractScreenFragment {

    @Override
    protected void onSetupToolbar(SToolbar toolbar) {
        super.onSetupToolbar(toolbar);
        toolbar.setTitle(R.string.anui_actionBar_search);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		STextView openMaps = (STextView) view.findViewById(R.id.openManageMaps);
		openMaps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Activity activity = getActivity();
                Bundle data = new Bundle();
                data.putString("title", ResourceManager.getCoreString(activity, R.string.anui_settings_map_manage));
                // The management fragment is added on the overlay layer and put on the back stack
                // under the tag "fragment_manage_maps", so back returns here. It gets its title as
                // a "title" argument holding the core string for map management.
                Fragments.getBuilder(activity, R.id.layer_overlay)
                        .forClass(OnlineManageMapsFragment.class)
						.withTag("fragment_manage_maps")
						.setData(data)
						.addToBackStack(true)
						.add();
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout must contain openManageMaps as an STextView, because onViewCreated casts it
		// and attaches the click listener without a null check.
		return inflater.inflate(R.layout.fragment_no_map_search, container, false);
	}
}
