package com.brilabex.aura.settings.data;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cz.talriria.bor3.offlinemaps.R;

/**
 * Cards of the software the app uses: its name over its licence text. Titles and licences pair up
 * by position.
 */
public class AcknowledgementsAdapter extends RecyclerView.Adapter<AcknowledgementsAdapter.ViewHolder> {

    private final String[] mTitles;
    private final String[] mLicences;

    public AcknowledgementsAdapter(String[] titles, String[] licences) {
        mTitles = titles;
        mLicences = licences;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_acknowledgement, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.mTitle.setText(mTitles[position]);
        holder.mLicence.setText(position < mLicences.length ? mLicences[position] : null);
    }

    @Override
    public int getItemCount() {
        return mTitles.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mTitle;
        final TextView mLicence;

        ViewHolder(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.acknowledgementTitle);
            mLicence = (TextView) itemView.findViewById(R.id.acknowledgementLicence);
        }
    }
}
