/*
 * Debug settings screen with two buttons: one turns the home and work prompts back on, the other
 * lists every stored search tracking record in a text view. Both handlers are attached in
 * onViewCreated, after onCreateView has inflated the layout.
 */
package com.brilabex.aura.settings.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.search.HomeWorkHelper;
import com.brilabex.aura.search.fts.FtsTracker;
import com.brilabex.aura.search.fts.SearchTrackingData;

import cz.talriria.bor3.offlinemaps.R;

import io.realm.Realm;
import io.realm.RealmResults;

public class SearchDebugSettingsFragment extends AbstractScreenFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_debug_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.debugSettingsResetHomeWork).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                HomeWorkHelper homeWorkHelper = HomeWorkHelper.getInstance(context);
                // Setting both flags back to true undoes any earlier choice to hide the home and
                // work entries.
                homeWorkHelper.setShouldShowHome(context, true);
                homeWorkHelper.setShouldShowWork(context, true);
            }
        });

        final TextView searchTrackingDataText = (TextView) view.findViewById(R.id.debugSettingsSearchTrackingDataText);
        view.findViewById(R.id.debugSettingsShowSearchTrackingData).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Realm realm = FtsTracker.getRealm(getContext());
                // When getRealm yields null the click does nothing, and the text keeps whatever it
                // showed before.
                if (realm != null) {
                    RealmResults<SearchTrackingData> results = realm.where(SearchTrackingData.class).findAll();
                    StringBuilder sb = new StringBuilder();

                    for (SearchTrackingData s : results) {
                        // Each record's toString is followed by a blank line; with no records the
                        // text becomes empty.
                        sb.append(s.toString()).append("\n").append("\n");
                    }

                    searchTrackingDataText.setText(sb.toString());
                    // The records are turned into strings before the Realm is closed, since
                    // results from a closed Realm can no longer be read.
                    realm.close();
                }
            }
        });
    }
}
