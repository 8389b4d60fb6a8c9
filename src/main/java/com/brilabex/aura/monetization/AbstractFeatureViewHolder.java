/*
 * Base holder for a monetization feature row: the constructor calls findViews to bind the title
 * view from the root, and subclasses fill views for a feature in updateContent.
 */
package com.brilabex.aura.monetization;

import android.view.View;

import com.brilabex.aura.views.font_specials.STextView;

import cz.talriria.bor3.offlinemaps.R;

public abstract class AbstractFeatureViewHolder<T extends BasicMonetizationFeature> {

    protected STextView mTitle;

    public AbstractFeatureViewHolder(View rootView) {
        findViews(rootView);
    }

    public void findViews(View rootView) {
        mTitle = (STextView) rootView.findViewById(R.id.titleView);
    }

    public abstract void updateContent(T feature);

}
