package com.brilabex.aura.navigate;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilabex.aura.map.data.SignpostItem;

import cz.talriria.bor3.offlinemaps.R;

/**
 * The signpost plate of the navigation screen: one coloured sign per item of the signpost ahead,
 * at most two in portrait and three in landscape. The plate is hidden while there is no signpost.
 */
public class SignPostHolder {

    private static final int MAX_SIGNS_PORTRAIT = 2;
    private static final int MAX_SIGNS_LANDSCAPE = 3;

    private final ViewGroup mPlate;
    private final LayoutInflater mInflater;
    private SignpostItem[] mItems;
    private int mOrientation;

    public SignPostHolder(ViewGroup plate, Context context) {
        mPlate = plate;
        mInflater = LayoutInflater.from(context);
        mOrientation = context.getResources().getConfiguration().orientation;
        mPlate.setVisibility(View.GONE);
    }

    public void updateSignPostItems(SignpostItem[] items) {
        mItems = items;
        mPlate.removeAllViews();
        int max = mOrientation == Configuration.ORIENTATION_LANDSCAPE ? MAX_SIGNS_LANDSCAPE : MAX_SIGNS_PORTRAIT;
        int count = Math.min(items.length, max);
        for (int i = 0; i < count; i++) {
            SignpostItem item = items[i];
            TextView sign = (TextView) mInflater.inflate(R.layout.item_signpost, mPlate, false);
            sign.setText(item.getText());
            sign.setTextColor(item.getTextColor());
            sign.setBackgroundColor(item.getBackgroundColor());
            mPlate.addView(sign);
        }
        mPlate.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    public void onConfigurationChanged(int orientation) {
        mOrientation = orientation;
        if (mItems != null) {
            updateSignPostItems(mItems);
        }
    }
}
