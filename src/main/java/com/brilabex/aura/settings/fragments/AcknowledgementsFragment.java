/*
 * Shows the acknowledgements screen: a toolbar title and a two-column, vertically scrolling
 * staggered grid. The grid is filled from two string-array resources, one of titles and one of
 * license texts, both handed to AcknowledgementsAdapter.
 */
package com.brilabex.aura.settings.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.settings.data.AcknowledgementsAdapter;
import com.brilabex.aura.views.font_specials.SToolbar;

import cz.talriria.bor3.offlinemaps.R;

public class AcknowledgementsFragment extends AbstractScreenFragment {

    @Override
    protected void onSetupToolbar(SToolbar toolbar) {
        super.onSetupToolbar(toolbar);
        toolbar.setTitle(ResourceManager.getCoreString(getActivity(), R.string.anui_settings_info_acknowledgements));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_acknowledgements, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Resources res = getResources();

        // The titles and license texts are read as two separate arrays. How entries are paired
        // between them is left to the adapter.
        String[] titleArray = res.getStringArray(R.array.acknowledgements_titles);
        String[] licArray = res.getStringArray(R.array.acknowledgements_lic);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.acknowledgementsRecycler);
        AcknowledgementsAdapter acknowledgementsAdapter = new AcknowledgementsAdapter(titleArray, licArray);
        recyclerView.setAdapter(acknowledgementsAdapter);
        // The list is fixed once created, so the RecyclerView's own size need not be re-measured
        // as content changes.
        recyclerView.setHasFixedSize(true);
        // Two vertical columns in a staggered grid, so entries of different heights pack without
        // gaps.
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }
}
