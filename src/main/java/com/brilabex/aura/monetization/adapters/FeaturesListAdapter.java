/*
 * Shows a list of MonetizationFeature items as two kinds of rows: an item whose text is empty
 * becomes a disabled header row, and any other item becomes a feature row. getView picks the row
 * type for the position and inflates the matching layout only when no recycled view is given. It
 * stores a view holder in the view's tag and reuses that holder to bind the item. Whether a row is
 * a header is worked out again from the item on every call, so the list's data alone decides the
 * layout.
 */
package com.brilabex.aura.monetization.adapters;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.brilabex.aura.monetization.AbstractFeatureViewHolder;
import com.brilabex.aura.monetization.MonetizationFeature;
import com.brilabex.aura.views.font_specials.STextView;

import cz.talriria.bor3.offlinemaps.R;

import java.util.List;

public class FeaturesListAdapter extends ArrayAdapter<MonetizationFeature> {
    private LayoutInflater mInflater;

    public FeaturesListAdapter(Context context, List<MonetizationFeature> objects) {
        super(context, 0, objects);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Type 0 means header and 1 means feature. Because getViewTypeCount declares two types,
        // the ListView only passes back a convertView of the same type, so the holder cast below
        // always matches the layout.
        final int type = getItemViewType(position);
        if (convertView == null) {
            convertView = getInflatedLayoutForType(type, parent);
            // The holder kept in the tag lets recycled rows skip the findViewById lookups and go
            // straight to binding.
            convertView.setTag(type == 0 ? new FeatureHeaderViewHolder(convertView) : new FeatureViewHolder(convertView));
        }
        AbstractFeatureViewHolder holder = (AbstractFeatureViewHolder) convertView.getTag();
        holder.updateContent(getItem(position));
        return convertView;
    }

    private View getInflatedLayoutForType(int type, ViewGroup parent) {
        final View view;
        switch (type) {
            case 0:
                view = mInflater.inflate(R.layout.monetization_feature_header, parent, false);
                break;
            case 1:
                view = mInflater.inflate(R.layout.monetization_feature_item, parent, false);
                break;
            default:
                view = null;
                break;
        }
        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows are disabled, so the ListView fires no item click for them and click
        // handlers only ever receive feature rows.
        return !isHeader(position);
    }

    @Override
    public int getViewTypeCount() {
        // This count must match the distinct values returned by getItemViewType, which are 0 and
        // 1, or recycled rows could get the wrong layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position)? 0 : 1;
    }

    private boolean isHeader(int position) {
        final MonetizationFeature feature = getItem(position);
        return isHeader(feature);
    }

    private boolean isHeader(MonetizationFeature feature) {
        // A null or empty text counts as a header; any non-empty text makes a feature row.
        return TextUtils.isEmpty(feature.getText());
    }

    private class FeatureViewHolder extends AbstractFeatureViewHolder<MonetizationFeature> {
        private STextView mText;
        private STextView mIcon;

        public FeatureViewHolder(View view) {
            super(view);
        }

        @Override
        public void findViews(View view) {
            super.findViews(view);
            mText = (STextView) view.findViewById(R.id.text);
            mIcon = (STextView) view.findViewById(R.id.icon);
        }

        @Override
        public void updateContent(MonetizationFeature feature) {
            mTitle.setText(feature.getTitle());
            // The text may contain HTML markup, which is rendered as styled spans.
            mText.setText(Html.fromHtml(feature.getText()));
            mIcon.setText(feature.getIcon());
        }
    }

    private class FeatureHeaderViewHolder extends AbstractFeatureViewHolder<MonetizationFeature> {
        public FeatureHeaderViewHolder(View view) {
            super(view);
        }

        @Override
        public void updateContent(MonetizationFeature feature) {
            final boolean hasTitle = !TextUtils.isEmpty(feature.getTitle());
            mTitle.setText(feature.getTitle());
            // A header with an empty title hides the title with GONE so it takes no space and the
            // row acts as a plain separator.
            mTitle.setVisibility(hasTitle ? View.VISIBLE : View.GONE);
        }
    }
}
