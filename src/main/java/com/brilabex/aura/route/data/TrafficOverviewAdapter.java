/*
 * Shows a list of TrafficOverview entries in a RecyclerView, one row per entry with its title, its
 * delay as elapsed time and a color strip picked by jam factor. The four colors are resolved once
 * in the constructor, entries are only appended through add, and row clicks hand the adapter
 * position to an optional listener, which callers can map back to an entry with get.
 */
package com.brilabex.aura.route.data;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilabex.aura.helper.UiUtils;

import cz.talriria.bor3.offlinemaps.R;

import java.util.ArrayList;
import java.util.List;

public class TrafficOverviewAdapter extends RecyclerView.Adapter<TrafficOverviewAdapter.TrafficOverviewHolder> {

    private final List<TrafficOverview> mList = new ArrayList<>();
    private final int mLimeade;
    private final int mOrange;
    private final int mBittersweet;
    private final int mCrimson;
    private final ItemClickListener mListener;

    public TrafficOverviewAdapter(Context context, ItemClickListener listener) {
        // Colors are read from resources once here so that binding a row does no lookup.
        mLimeade = UiUtils.getColor(context, R.color.limeade);
        mOrange = UiUtils.getColor(context, R.color.carrot_orange);
        mBittersweet = UiUtils.getColor(context, R.color.bittersweet);
        mCrimson = UiUtils.getColor(context, R.color.crimson);
        mListener = listener;
    }

    @Override
    public TrafficOverviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TrafficOverviewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_traffic_overview_item, parent, false), mListener);
    }

    @Override
    public void onBindViewHolder(TrafficOverviewHolder holder, int position) {
        TrafficOverview traffic = mList.get(position);
        holder.mTitle.setText(traffic.mTitle);
        // formatElapsedTime takes seconds, so a delay of 125 shows as "Delay: 02:05".
        holder.mDelay.setText("Delay: " + DateUtils.formatElapsedTime(traffic.mDelay));

        int colorInt;
        // Jam factor 0, and any value outside 1 to 3 such as 4 or -1, falls through to limeade.
        switch (traffic.mJamFactor) {
            case 1:
                colorInt = mOrange;
                break;
            case 2:
                colorInt = mBittersweet;
                break;
            case 3:
                colorInt = mCrimson;
                break;
            case 0:
            default:
                colorInt = mLimeade;
        }
        holder.mView.setBackgroundColor(colorInt);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void add(TrafficOverview traffic) {
        mList.add(traffic);
        // The new entry is always the last one, so a third add notifies position 2.
        notifyItemInserted(mList.size() - 1);
    }

    public TrafficOverview get(int position) {
        return mList.get(position);
    }

    static class TrafficOverviewHolder extends RecyclerView.ViewHolder {
        private final View mView;
        private final TextView mTitle;
        private final TextView mDelay;

        TrafficOverviewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            // mView is the color strip inside the row, not the row itself, so only the strip gets
            // the jam color.
            mView = itemView.findViewById(R.id.trafficOverviewItemColor);
            mTitle = (TextView) itemView.findViewById(R.id.trafficOverviewItemTitle);
            mDelay = (TextView) itemView.findViewById(R.id.trafficOverviewItemDelay);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getAdapterPosition can return RecyclerView.NO_POSITION, so the listener
                        // may receive -1; a null listener makes clicks do nothing.
                        listener.onItemClicked(getAdapterPosition());
                    }
                }
            });
        }
    }

    public interface ItemClickListener {
        void onItemClicked(int position);
    }
}
