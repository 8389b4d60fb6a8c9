/*
 * Settings screen that lists the app's feature switches in a vertical RecyclerView with dark
 * dividers, under a feature-switches toolbar title.
 */
package com.brilabex.aura.settings.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.settings.model.FeatureSwitchesRecyclerAdapter;
import com.brilabex.aura.views.font_specials.SToolbar;
import com.brilabex.aura.views.helper.DividerItemDecoration;

import cz.talriria.bor3.offlinemaps.R;

public class FeatureSwitchesFragment extends AbstractScreenFragment {

    @Override
    protected void onSetupToolbar(SToolbar toolbar) {
        super.onSetupToolbar(toolbar);
        toolbar.setTitle(R.string.feature_switches);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feature_switches_settings, container, false);
        Context context = getContext();

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.settingsRecycler);
        // Fixed size holds because the adapter builds its list once in its constructor and never
        // adds or removes rows.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(context, R.drawable.divider_dark)));
        // A new adapter is made each time the view is created, so it rereads the flag fields and
        // shows states toggled on an earlier visit.
        recyclerView.setAdapter(new FeatureSwitchesRecyclerAdapter());

        return view;
    }
}
