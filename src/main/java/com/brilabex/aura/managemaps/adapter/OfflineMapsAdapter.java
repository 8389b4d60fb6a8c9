/*
 * Binds a list of offline map entries to RecyclerView rows, and shows one non-clickable
 * placeholder row when the list is empty. getItemCount, getItemViewType and onBindViewHolder all
 * test for an empty list, so the placeholder is reported, inflated and left unbound consistently.
 * For map rows, binding picks a flag image, the title and one of two switcher pages based on
 * whether the entry is being modified or updated. The inner ViewHolder reads the adapter's
 * listener at click time and passes it the row's switcher and adapter position.
 */
package com.brilabex.aura.managemaps.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.settings.model.LanguagesAdapter;
import com.brilabex.aura.store.data.OfflineMapEntry;
import com.brilabex.aura.tracker.TrackerUtils;
import com.brilabex.aura.views.viewgroup.ModernViewSwitcher;

import cz.talriria.bor3.offlinemaps.R;

import java.util.List;

public class OfflineMapsAdapter extends RecyclerView.Adapter<OfflineMapsAdapter.ViewHolder>{

    private final Context mContext;
    private final List<OfflineMapEntry> mOfflineMaps;
    /**
     * Stays null until setOnItemClickListener is called, and clicks are ignored while it is null.
     */
    private OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(ModernViewSwitcher switcher, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected ImageView mFlag;
        protected ImageView mActionIcon;
        protected TextView mTitle;
        protected ModernViewSwitcher mSwitcher;
        protected ProgressBar mProgressBar;
        protected TextView mSize;

        /**
         * Placeholder rows are built with clickable false, so they get no click listener at all.
         */
        public ViewHolder(View itemView, boolean clickable) {
            super(itemView);

            if (clickable) {
                itemView.setClickable(true);
                itemView.setOnClickListener(this);
            } else {
                itemView.setClickable(false);
                itemView.setOnClickListener(null);
            }

            mFlag = (ImageView) itemView.findViewById(R.id.mapRowFlag);
            mTitle = (TextView) itemView.findViewById(R.id.mapRowText);
            mActionIcon = (ImageView) itemView.findViewById(R.id.mapRowActionIcon);
            mSwitcher = (ModernViewSwitcher) itemView.findViewById(R.id.mapRowSwitcher);
            mProgressBar = (ProgressBar) itemView.findViewById(R.id.mapRowProgressBar);
            mSize = (TextView) itemView.findViewById(R.id.mapRowSize);


        }

        @Override
        public void onClick(View v) {
            // The position can be NO_POSITION while a removal or layout is pending, and the guard
            // keeps -1 from reaching the listener.
            int position = getAdapterPosition();
            if (mItemClickListener != null && position != RecyclerView.NO_POSITION)
                mItemClickListener.onItemClick(mSwitcher, position);
        }

    }

    public OfflineMapsAdapter(List<OfflineMapEntry> offlineMaps, Context context) {
        mContext = context;
        mOfflineMaps = offlineMaps;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;

        // Type 2 is returned only for an empty list, so this layout is inflated for the single
        // placeholder position.
        if (viewType == 2) {
            View emptyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_manage_maps_empty, parent, false);

            holder = new ViewHolder(emptyView, false);
        }
        else {
            holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_manage_maps_row, parent, false), true);

        }

        return holder;
    }

    //region onBindViewHolder

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // When the list is empty, position 0 is the placeholder, and calling get(0) would throw,
        // so nothing is bound.
        if (mOfflineMaps.size() != 0) {
            OfflineMapEntry currEntry = mOfflineMaps.get(position);

                // A positive resource id means a bundled flag drawable exists for the ISO code;
                // otherwise the entry's icon URL is loaded instead.
                int resId = LanguagesAdapter.isoCountryCodeToFlagDrawable(mContext, currEntry.getIso());
                if (resId > 0)
                    Picasso.with(mContext).load(resId).fit().into(holder.mFlag);
                else
                    Picasso.with(mContext).load(currEntry.getIconUrl()).fit().into(holder.mFlag);

            holder.mTitle.setText(currEntry.getName());

            Drawable drawable = null;

            // Holders are recycled, so every branch sets clickability and icon visibility itself
            // rather than inheriting them from a previous entry.
            if (currEntry.isBeingModified()) {
                holder.mSwitcher.switchTo(1);
                holder.itemView.setClickable(true);
                holder.mActionIcon.setVisibility(View.VISIBLE);
                drawable = UiUtils.getVectorDrawableWithColorResTint(mContext, R.drawable.ic_cancel, R.color.screamin_green);
                // A positive value gives a determinate bar (for example 40 shows 40), while zero
                // or less shows an indeterminate bar.
                if (currEntry.getProgress().shortValue() > 0) {
                    holder.mProgressBar.setIndeterminate(false);
                    holder.mProgressBar.setProgress(currEntry.getProgress().shortValue());
                }
                else
                    holder.mProgressBar.setIndeterminate(true);
            }
            else {
                holder.mSwitcher.switchTo(0);

                // While updating, the row takes no clicks and the action icon is hidden but keeps
                // its layout space.
                if (currEntry.isBeingUpdated()) {
                    holder.itemView.setClickable(false);
                    holder.mActionIcon.setVisibility(View.INVISIBLE);
                }
                else {
                    holder.itemView.setClickable(true);
                    holder.mActionIcon.setVisibility(View.VISIBLE);
                    drawable = UiUtils.getVectorDrawableWithColorResTint(mContext, R.drawable.ic_delete, R.color.screamin_green);
                }

                holder.mSize.setText(TrackerUtils.getSizeInMbString(currEntry.getSize()));
            }
            // The drawable stays null only in the updating branch, where the icon is invisible
            // anyway.
            if (drawable != null) {
                holder.mActionIcon.setImageDrawable(drawable);
            }
        }
    }

    //endregion

    // 2 = empty placeholder row, 1 = map row
    @Override
    public int getItemViewType(int position) {
        return mOfflineMaps.size() == 0 ? 2 : 1;
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one row for the placeholder: zero entries give 1, and three
        // entries give 3.
        return mOfflineMaps.size() == 0 ? 1 : mOfflineMaps.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }
}
