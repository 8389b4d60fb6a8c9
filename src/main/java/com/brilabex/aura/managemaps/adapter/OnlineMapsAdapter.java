/*
 * Shows store entries as two kinds of rows: component rows, which are entries of type
 * ComponentEntry, and folder rows for everything else. getItemViewType picks the type with an
 * instanceof test, and the holder stores it in mType so binding knows when the cast to
 * ComponentEntry is valid. Component rows show size, icon, a switcher page and an action icon
 * chosen from the install state, and setActionImage ties the row's clickability to whether an
 * action icon is shown. findEntry lets callers locate a component by id together with its
 * position, so that one row can be refreshed.
 */
package com.brilabex.aura.managemaps.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatDrawableManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.brilabex.aura.store.data.ComponentEntry;
import com.brilabex.aura.store.data.StoreEntry;
import com.brilabex.aura.tracker.TrackerUtils;
import com.brilabex.aura.views.viewgroup.ModernViewSwitcher;

import cz.talriria.bor3.offlinemaps.R;

import java.util.List;

public class OnlineMapsAdapter extends RecyclerView.Adapter<OnlineMapsAdapter.ViewHolder> {
    /**
     * The constructor stores the caller's list reference, and positions index straight into it.
     */
    private List<StoreEntry> mOnlineMaps;

    private Context mContext;

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected ImageView vFlag;
        protected ImageView vActionIcon;
        protected TextView vTitle;
        protected ModernViewSwitcher vSwitcher;
        protected ProgressBar vProgressBar;
        protected TextView vSize;
        /**
         * Holds 2 for component rows or 1 for folder rows, as passed from onCreateViewHolder.
         */
        private int mType;

        public ViewHolder(View itemView, int type, boolean clickable) {
            super(itemView);

            setClickable(clickable);
            mType = type;
            vFlag = (ImageView) itemView.findViewById(R.id.mapRowFlag);
            vActionIcon = (ImageView) itemView.findViewById(R.id.mapRowActionIcon);
            vTitle = (TextView) itemView.findViewById(R.id.mapRowText);
            vSwitcher = (ModernViewSwitcher) itemView.findViewById(R.id.mapRowSwitcher);
            vProgressBar = (ProgressBar) itemView.findViewById(R.id.mapRowProgressBar);
            vSize = (TextView) itemView.findViewById(R.id.mapRowSize);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // The listener field is read at click time, so a listener set after the rows were
                // created still receives clicks.
                mItemClickListener.onItemClick(getAdapterPosition());
            }
        }

        public void setClickable(boolean clickable) {
            if (clickable) {
                itemView.setClickable(true);
                itemView.setOnClickListener(this);
            } else {
                itemView.setClickable(false);
                itemView.setOnClickListener(null);
            }
        }

        /**
         * A null drawable clears the icon and makes the row unclickable, and any other drawable
         * makes it clickable again.
         */
        public void setActionImage(Drawable drawable) {
            vActionIcon.setImageDrawable(drawable);
            setClickable(drawable != null);
        }
    }

    private OnItemClickListener mItemClickListener;

    public OnlineMapsAdapter(Context context, List<StoreEntry> onlineMaps) {
        mContext = context;
        mOnlineMaps = onlineMaps;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        // Case 2 uses the map row layout; every other type gets the folder layout with mType 1,
        // which is clickable from the start.
        switch (viewType) {
            case 2:
                holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_manage_maps_row,
                        parent, false), 2, true);
                break;
            default:
                holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_manage_maps_folder_row,
                        parent, false), 1, true);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Delegates with null payloads, and the three-argument version never reads them.
        onBindViewHolder(holder, position, null);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // Folder rows get only the title; everything after this applies to component rows only.
        StoreEntry currEntry = mOnlineMaps.get(position);

        holder.vTitle.setText(currEntry.getTitle());

        if (holder.mType == 2) {
            // The cast holds because type 2 holders are created only for positions whose entry is
            // a ComponentEntry.
            ComponentEntry compEntry = (ComponentEntry) currEntry;
            holder.vSize.setText(TrackerUtils.getSizeInMbString(compEntry.getComponentSize()));

            Picasso.with(mContext).load(currEntry.getIconUrl()).fit().into(holder.vFlag);

            // The states are checked in order (installed, downloading, uninstalling, then
            // available), and the first match wins.
            if (compEntry.isInstalled()) {
                holder.setActionImage(null);
                holder.vSwitcher.switchTo(0);

            } else if (compEntry.isDownloading()) {
                holder.setActionImage(AppCompatDrawableManager.get().getDrawable(mContext, R.drawable.ic_cancel));
                // Progress is set after the indeterminate flag: an indeterminate bar ignores it.
                if (compEntry.getProgress() > 0) {
                    holder.vProgressBar.setIndeterminate(false);
                }
                else
                    holder.vProgressBar.setIndeterminate(true);
                holder.vProgressBar.setProgress(compEntry.getProgress());
                holder.vSwitcher.switchTo(1);

            } else if (compEntry.isUninstalling()) {
                // Uninstalling shows switcher page 1 with no action icon, so the row cannot be
                // clicked and the progress bar is not changed here.
                holder.setActionImage(null);
                holder.vSwitcher.switchTo(1);

            } else {
                // This is an idle component that is not installed: it shows a download icon and is
                // clickable.
                holder.setActionImage(AppCompatDrawableManager.get().getDrawable(mContext, R.drawable.ic_file_download));
                holder.vSwitcher.switchTo(0);

            }
        }
    }

    @Override
    public int getItemCount() {
        return mOnlineMaps.size();
    }

    // 2 = component row, 1 = folder row
    @Override
    public int getItemViewType(int position) {
        StoreEntry e = mOnlineMaps.get(position);
        return e instanceof ComponentEntry ? 2 : 1;
    }

    /**
     * Returns the first component with this id and its adapter position, or null if none matches.
     * Folder entries are skipped.
     */
    public Pair<ComponentEntry, Integer> findEntry(String id) {
        ComponentEntry temp;
        // Scans linearly: for [folder, compA, compB], findEntry of compB's id skips index 0 and
        // returns (compB, 2). The index is also the adapter position, because getItemCount is the
        // list size.
        for (int i = 0; i < getItemCount(); i++) {
            if (!(mOnlineMaps.get(i) instanceof ComponentEntry)) {
                continue;
            }
            temp = (ComponentEntry) mOnlineMaps.get(i);
            if (temp.getId().equals(id)) {
                return new Pair<>(temp, i);
            }
        }

        return null;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
