package com.brilabex.aura.settings.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brilabex.aura.settings.data.TwoListItemData;

import cz.talriria.bor3.offlinemaps.R;

import java.util.ArrayList;

/**
 * Rows of a title and its value side by side.
 */
public class TwoListAdapter extends ArrayAdapter<TwoListItemData> {

    public TwoListAdapter(Context context, ArrayList<TwoListItemData> items) {
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_two_list_item, parent, false);
        }
        final TwoListItemData item = getItem(position);
        ((TextView) convertView.findViewById(R.id.twoListTitle)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.twoListValue)).setText(item.getValue());
        return convertView;
    }
}
