/*
 * Builds one pager page per MonetizationScreen. Each page shows an HTML title and a list of basic
 * features with check or cross markers. Monetization screens get a wrap-height title container,
 * while other screens get a dismiss button and a remote image. A page may also show a "learn more"
 * link, which logs an analytics event and opens FeaturesListFragment over the top layer with that
 * screen's detail features and buttons. Product buttons are built by MonetizationScreenProduct.
 * The constructor stamps the campaign id onto the screens before any page is built, so later
 * tracking events can carry it.
 */
package com.brilabex.aura.monetization.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.monetization.AbstractFeatureViewHolder;
import com.brilabex.aura.monetization.BasicMonetizationFeature;
import com.brilabex.aura.monetization.MonetizationScreen;
import com.brilabex.aura.monetization.MonetizationScreenProduct;
import com.brilabex.aura.monetization.fragments.FeaturesListFragment;
import com.brilabex.aura.monetization.fragments.MonetizationFragment;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.views.font_specials.STextView;

import cz.talriria.bor3.offlinemaps.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MonetizationScreenAdapter extends PagerAdapter {
    private final MonetizationFragment mFragment;
    private final LayoutInflater mInflater;
    private final List<MonetizationScreen> mScreens;
    private final String mSource;
    private final String mCampaignId;

    /**
     * The fragment must already be attached, because its activity supplies the inflater. source
     * goes into every analytics event and into the buttons' screen data.
     */
    public MonetizationScreenAdapter(MonetizationFragment fragment, List<MonetizationScreen> screens, String source, String campaignId) {
        mInflater = LayoutInflater.from(fragment.getActivity());
        mScreens = screens;
        mFragment = fragment;
        mSource = source;
        mCampaignId = campaignId;
        // This runs after mScreens is assigned because it changes the shared screen objects in
        // place.
        setScreensCampaignId();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final View view = mInflater.inflate(R.layout.monetization_screen, container, false);
        final MonetizationScreen screen = mScreens.get(position);
        final STextView title = (STextView) view.findViewById(R.id.titleView);
        title.setText(Html.fromHtml(screen.getTitle()));
        final boolean isMonetization = screen.isMonetization();
        if (isMonetization) {
            final ViewParent dismissButtonParent = title.getParent();
            // Only a ViewGroup has layout params whose height can be set to wrap the title.
            if (dismissButtonParent instanceof ViewGroup) {
                ((ViewGroup) dismissButtonParent).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        } else {
            // This runs every time a non-monetization page is instantiated, not only once per
            // adapter.
            mFragment.setUpNonToolbarVersion();
            final TextView dismissButton = (TextView) view.findViewById(R.id.monetizationDismissButton);
            final Context context = mFragment.getContext();
            dismissButton.setText(ResourceManager.getCoreString(context, R.string.anui_manage_maps_update_button_dismiss));
            dismissButton.setVisibility(View.VISIBLE);
            dismissButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFragment.performHomeAction();
                }
            });
            final ImageView image = (ImageView) view.findViewById(R.id.monetizationImage);
            // fit() delays the load until the ImageView has been measured, and centerInside scales
            // the image down while keeping its aspect ratio.
            Picasso.with(context).load(screen.getImageUrl())
                    .fit().centerInside()
                    .into(image);
        }
        // Each instantiated page gets its own adapter over that screen's basic features.
        final BasicFeatureAdapter adapter = new BasicFeatureAdapter(view.getContext(), mScreens.get(position).getFeatures());
        final ListView featuresList = (ListView) view.findViewById(R.id.featureList);
        featuresList.setAdapter(adapter);
        final STextView learnMoreView = (STextView) view.findViewById(R.id.learnMore);
        final String learnMoreTitle = screen.getMoreButtonTitle();
        // With a null or empty button title the link is hidden, so no learn-more path exists for
        // that screen.
        if (TextUtils.isEmpty(learnMoreTitle)) {
            learnMoreView.setText(null);
            learnMoreView.setVisibility(View.GONE);
        } else {
            learnMoreView.setText(learnMoreTitle);
            learnMoreView.setVisibility(View.VISIBLE);
            learnMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The campaign id attribute is added only when non-empty. setScreensCampaignId
                    // may have set it earlier.
                    InfinarioAnalyticsLogger.getInstance(view.getContext()).track("Monetization main", new InfinarioAnalyticsLogger.AttributeProvider() {
                        @Override
                        public void fillAttributes(Map<String, Object> attributes) {
                            attributes.put("source", mSource);
                            attributes.put("status", "action taken");
                            attributes.put("action", "learn more");
                            if (!TextUtils.isEmpty(screen.getCampaignId())) {
                                attributes.put("campaign id", screen.getCampaignId());
                            }
                            attributes.put("screen id", screen.getTrackingCode());
                        }
                    });

                    final Bundle args = new Bundle();
                    args.putString("title", screen.getTitle());
                    // The "source" key carries the screen's tracking code, not mSource, and the
                    // list fragment logs it as "screen id".
                    args.putString("source", screen.getTrackingCode());
                    // The lists are copied into ArrayLists because putParcelableArrayList takes an
                    // ArrayList. The keys "title", "source", "items" and "buttons" must match what
                    // FeaturesListFragment reads.
                    args.putParcelableArrayList("items", new ArrayList<>(screen.getDetailFeatures()));
                    args.putParcelableArrayList("buttons", new ArrayList<>(screen.getButtons()));
                    // mFragment is set as the callback. FeaturesListFragment casts the callback it
                    // retrieves to MonetizationScreenButtonInterface for its buttons.
                    Fragments.getBuilder(mFragment.getActivity(), R.id.layer_top_overlay)
                            .forClass(FeaturesListFragment.class)
                            .withTag("monetization_features_list")
                            .setData(args)
                            .addToBackStack(true)
                            .setCallback(mFragment)
                            .add();
                }
            });
        }
        final ViewGroup buttonsWrapper = (ViewGroup) view.findViewById(R.id.buttonsWrapper);
        // isMonetization is passed through so the button builder knows which kind of screen it
        // serves.
        final MonetizationScreenProduct.ScreenData screenData = new MonetizationScreenProduct.ScreenData(mSource, screen.getTrackingCode(), isMonetization, screen.getButtons(), null);
        MonetizationScreenProduct.create(mFragment, mFragment, buttonsWrapper, screenData);
        // The page must be added to the container here, and the view itself is returned as the key
        // that isViewFromObject matches.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the page view returned by instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        // A null screen list gives zero pages.
        return mScreens != null ? mScreens.size() : 0;
    }

    private void setScreensCampaignId() {
        // With a null or empty campaign id, each screen keeps its own id.
        if (!TextUtils.isEmpty(mCampaignId)) {
            for (MonetizationScreen screen : mScreens) {
                screen.setCampaignId(mCampaignId);
            }
        }
    }

    /**
     * Shares the outer adapter's inflater, so it is only valid while that adapter exists.
     */
    private class BasicFeatureAdapter extends ArrayAdapter<BasicMonetizationFeature> {
        BasicFeatureAdapter(Context context, List<BasicMonetizationFeature> objects) {
            super(context, 0, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.monetization_simplefeature_item, parent, false);
                convertView.setTag(new BasicFeatureViewHolder(convertView));
            }
            final BasicFeatureViewHolder holder = (BasicFeatureViewHolder) convertView.getTag();
            holder.updateContent(getItem(position));
            return convertView;
        }

        private class BasicFeatureViewHolder extends AbstractFeatureViewHolder<BasicMonetizationFeature> {
            private ImageView mEnabledView;

            BasicFeatureViewHolder(View view) {
                super(view);
            }

            @Override
            public void findViews(View view) {
                super.findViews(view);
                mEnabledView = (ImageView) view.findViewById(R.id.enabledView);
            }

            @Override
            public void updateContent(BasicMonetizationFeature feature) {
                mTitle.setText(Html.fromHtml(feature.getTitle()));
                // hasIcon decides whether the marker is shown at all, and isAvailable picks the
                // check drawable tinted limeade or the x drawable tinted bittersweet.
                mEnabledView.setVisibility(feature.hasIcon() ? View.VISIBLE: View.GONE);
                final boolean isAvailable = feature.isAvailable();
                if (feature.hasIcon()) {
                    final int color;
                    final int drawable;
                    if (isAvailable) {
                        color = R.color.limeade;
                        drawable = R.drawable.ic_circled_check;
                    } else {
                        color = R.color.bittersweet;
                        drawable = R.drawable.ic_circled_x;
                    }
                    // A new tinted drawable is built on every bind, including recycled rows.
                    final Drawable tintedDrawable = UiUtils.getVectorDrawableWithColorResTint(BasicFeatureAdapter.this.getContext(), drawable, color);
                    mEnabledView.setImageDrawable(tintedDrawable);
                }
            }
        }
    }
}
