/*
 * Full-screen list of all features with product buttons, opened from a screen's "learn more" link.
 * onViewCreated reads the "title", "source", "items" and "buttons" arguments. It logs a shown
 * event, registers this fragment with a NaviNativeActivity host for back presses, and wires the
 * toolbar, the list clicks and the buttons. The listener is unregistered in onDestroyView. Back,
 * toolbar close and row taps each log a "Monetization list" event, and tapping a row opens
 * FeatureDialogFragment.
 */
package com.brilabex.aura.monetization.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.InfinarioLoggerInterface;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.fragments.interfaces.FragmentResultCallback;
import com.brilabex.aura.helper.interfaces.BackPressedListener;
import com.brilabex.aura.monetization.MonetizationFeature;
import com.brilabex.aura.monetization.MonetizationScreenButtonInterface;
import com.brilabex.aura.monetization.MonetizationScreenProduct;
import com.brilabex.aura.monetization.adapters.FeaturesListAdapter;
import com.brilabex.aura.resources.ResourceManager;

import cz.talriria.bor3.offlinemaps.R;

import java.util.List;
import java.util.Map;

public class FeaturesListFragment extends AbstractScreenFragment implements BackPressedListener {
    /**
     * This holds the tracking code of the screen that opened the list and is used as "screen id"
     * in every event.
     */
    private String mSource;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.monetization_features_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Bundle arguments = getArguments();
        mSource = arguments.getString("source");
        final InfinarioLoggerInterface infinario = InfinarioAnalyticsLogger.getInstance(getActivity());
        infinario.track("Monetization list", new InfinarioAnalyticsLogger.AttributeProvider() {
            @Override
            public void fillAttributes(Map<String, Object> attributes) {
                attributes.put("status", "screen shown");
                attributes.put("screen id", mSource);
            }
        });
        ((NaviNativeActivity) getActivity()).registerBackPressedListener(this);
        // The "%version%" placeholder in the string is replaced by the passed title. With an empty
        // title, neither the toolbar title nor its navigation listener is set.
        String title = ResourceManager.getCoreString(getActivity(), R.string.anui_monetization_allFeatures);
        final String version = arguments.getString("title");
        if (!TextUtils.isEmpty(version)) {
            title = title.replace("%version%", version);
            mToolbar.setTitle(title);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The screen is closed first, then the close event is logged.
                    performHomeAction();
                    infinario.track("Monetization list", new InfinarioAnalyticsLogger.AttributeProvider() {
                        @Override
                        public void fillAttributes(Map<String, Object> attributes) {
                            attributes.put("status", "action taken");
                            attributes.put("action", "close");
                            attributes.put("screen id", mSource);
                        }
                    });
                }
            });
        }
        final ListView mListView = (ListView) view.findViewById(R.id.featuresList);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows are disabled in FeaturesListAdapter, so clicks reach this handler
                // only for feature rows.
                final MonetizationFeature feature = (MonetizationFeature) parent.getAdapter().getItem(position);
                FeatureDialogFragment.newInstance(feature, mSource).show(getFragmentManager(), "dialog");
                infinario.track("Monetization list", new InfinarioAnalyticsLogger.AttributeProvider() {
                    @Override
                    public void fillAttributes(Map<String, Object> attributes) {
                        final String action = feature.getTrackingCode();
                        // A feature without a tracking code is logged as "screen shown" instead of
                        // as an action.
                        if (TextUtils.isEmpty(action)) {
                            attributes.put("status", "screen shown");
                        } else {
                            attributes.put("status", "action taken");
                            attributes.put("action", action);
                        }
                        attributes.put("screen id", mSource);
                    }
                });
            }
        });
        // The list can be null if the opener did not put a "buttons" entry.
        final List<MonetizationScreenProduct> buttons = arguments.getParcelableArrayList("buttons");
        final ViewGroup buttonsWrapper = (ViewGroup) view.findViewById(R.id.buttonsWrapper);
        // The source is passed as an empty string and the screen is always treated as a
        // monetization screen.
        final MonetizationScreenProduct.ScreenData screenData = new MonetizationScreenProduct.ScreenData("", mSource, true, buttons, null);
        final FragmentResultCallback callback = retrieveCallback(FragmentResultCallback.class);
        // The retrieved callback must also implement MonetizationScreenButtonInterface, or this
        // cast throws.
        MonetizationScreenProduct.create(this, (MonetizationScreenButtonInterface) callback, buttonsWrapper, screenData);
        final List<MonetizationFeature> features = arguments.getParcelableArrayList("items");
        // The adapter is set last, so rows appear only after the buttons are built.
        mListView.setAdapter(new FeaturesListAdapter(getActivity(), features));
    }

    @Override
    public boolean onBackPressed() {
        final Context context = getContext();
        InfinarioAnalyticsLogger.getInstance(context).track("Monetization list", new InfinarioAnalyticsLogger.AttributeProvider() {
            @Override
            public void fillAttributes(Map<String, Object> attributes) {
                attributes.put("status", "action taken");
                attributes.put("action", "close");
                attributes.put("screen id", mSource);
            }
        });
        performHomeAction();
        return true;
    }

    @Override
    public void onDestroyView() {
        // This undoes the registration made in onViewCreated, so the activity stops sending back
        // presses to a fragment whose view is gone.
        super.onDestroyView();
        ((NaviNativeActivity) getActivity()).unregisterBackPressedListener(this);
    }
}
