/*
 * Backs the feature-switches list: the constructor reads each generated feature flag by reflection
 * into a row model, binding shows the name and state, and a tap flips the switch, the model, the
 * generated static field and the override on the enum constant of the same name.
 */
package com.brilabex.aura.settings.model;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilabex.aura.generated.features.BrilabexFeatures;

import cz.talriria.bor3.offlinemaps.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class FeatureSwitchesRecyclerAdapter extends RecyclerView.Adapter<FeatureSwitchesRecyclerAdapter.ViewHolder> {

    /**
     * Built once in the constructor and never resized; afterwards only the isOn values change.
     */
    private final List<SimpleFeature> mBrilabexFeaturesList;

    public FeatureSwitchesRecyclerAdapter() {
        // Every declared field of BrilabexFeatures becomes a row read as a static boolean. A field
        // that throws IllegalAccessException is skipped, but a non-static or non-boolean field
        // throws out of the constructor.
        Field[] declaredFields = BrilabexFeatures.class.getDeclaredFields();
        mBrilabexFeaturesList = new ArrayList<>();
        for (Field f : declaredFields) {
            String name = f.getName();
            // Example: FEATURE_NEW_SEARCH becomes feature new search, then new search once the
            // prefix is dropped, and New search after the first letter is capitalised.
            String title = name.replaceAll("_", " ").toLowerCase().replace("feature ", "");
            String prettyName = title.substring(0, 1).toUpperCase().concat(title.substring(1));
            try {
                mBrilabexFeaturesList.add(new SimpleFeature(name, prettyName, f.getBoolean(null)));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewHolder view = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_settings_switch_list_item, parent, false));
        view.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch, the model and the static field are flipped together, so a later
                // rebind shows the same state the tap produced.
                view.mSwitchCompat.toggle();
                SimpleFeature simpleFeature = mBrilabexFeaturesList.get(view.getAdapterPosition());
                simpleFeature.isOn = !simpleFeature.isOn;
                try {
                    // getField finds public fields only, and if it or setBoolean throws, the enum
                    // override is skipped because it comes later in the same try block.
                    BrilabexFeatures.class.getField(simpleFeature.feature).setBoolean(null, simpleFeature.isOn);
                    com.brilabex.aura.features.BrilabexFeatures.valueOf(simpleFeature.feature).setOverrideValue(simpleFeature.isOn);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    // no enum constant of that name, which the app would read
                }
            }
        });
        return view;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SimpleFeature item = mBrilabexFeaturesList.get(position);
        holder.mTitle.setText(item.prettyName);
        holder.mSwitchCompat.setChecked(item.isOn);
    }

    @Override
    public int getItemCount() {
        return mBrilabexFeaturesList.size();
    }

    /**
     * Row model keyed by the raw field name, which is also used as the enum constant name when the
     * row is toggled.
     */
    private static class SimpleFeature {
        final String feature;
        final String prettyName;
        boolean isOn;

        SimpleFeature(String feature, String prettyName, boolean isOn) {
            this.feature = feature;
            this.prettyName = prettyName;
            this.isOn = isOn;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mTitle;
        final SwitchCompat mSwitchCompat;

        public ViewHolder(View itemView) {
            super(itemView);
            // The title view is looked up by the design support library's id rather than by one of
            // the app's own ids.
            mTitle = (TextView) itemView.findViewById(android.support.design.R.id.title);
            mSwitchCompat = (SwitchCompat) itemView.findViewById(R.id.switchCompat);
        }
    }
}
